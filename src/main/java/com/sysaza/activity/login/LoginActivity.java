/*
 * Logs a user in with a country dial code, mobile number and password, and routes to home once a
 * login, registration or password reset succeeds. Country codes are fetched on every create. Until
 * they arrive countryCode stays null and the login button stays disabled, because
 * updateLoginButtonState, run on each text change, requires a code, a number and a password of at
 * least four characters. attemptLogin hands the fields last read by that method to LoginHelper,
 * and the login result callbacks close the progress dialog. The activity registers with
 * BroadcastReceiverHelper in onCreate and unregisters in onDestroy, so its update, register and
 * reset listeners fire only between those two calls.
 */
package com.sysaza.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.hni.peach.R;
import com.sysaza.activity.auth.mobile.AuthMobileActivity;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.login.adapter.CountryCodeAdapter;
import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.helper.LoginHelper;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.country.CountryCodeRequest;
import com.sysaza.webservice.task.country.entity.CountryCodeResponseEntity;
import com.sysaza.webservice.task.country.entity.CountryEntity;
import com.sysaza.webservice.task.login.FirstOpenEventTask;
import com.sysaza.webservice.task.login.LoginTask;
import com.sysaza.webservice.task.login.entity.LoginDataEntity;

import java.util.List;

public class LoginActivity extends SessionBaseActivity
        implements View.OnClickListener, TextWatcher, BroadcastReceiverHelper.NeedUpdateAppListener, CountryCodeRequest.CountryCodeCallback,
        LoginTask.LoginCallback, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener,
        BroadcastReceiverHelper.ForgetPasswordListener, BroadcastReceiverHelper.RegisterSuccessListener {

    /**
     * Dial code of the selected country; null until onCountryCodes or a spinner selection sets it.
     */
    private String countryCode;

    /**
     * Set only from the country code response; null before it arrives.
     */
    private List<CountryEntity> countryList;

    /**
     * Snapshots of the input fields, refreshed by updateLoginButtonState and sent by attemptLogin.
     */
    private String mobile, password;

    /**
     * Time of the last back press that showed the exit hint; 0 at start, so the first press always
     * shows the hint.
     */
    private long lastBackPressTime;

    private void initViews() {
        initMobileInput();
        initPasswordInput();
        initForgetPasswordLink();
        initLoginButton();
        initRegisterLink();
    }

    private void initForgetPasswordLink() {
        findViewById(R.id.activityLogin_forgetPasswordTextView).setOnClickListener(this);
    }

    private void initLoginButton() {
        findViewById(R.id.activityLogin_loginTextView).setOnClickListener(this);
    }

    private void initCountrySpinner() {
        Spinner codeSpinner = findViewById(R.id.activityLogin_countryCodeSpinner);
        // Must run after countryList is set, since the adapter is built from it.
        CountryCodeAdapter codeAdapter = new CountryCodeAdapter(this, countryList);

        codeSpinner.setAdapter(codeAdapter);
        codeSpinner.setOnItemSelectedListener(this);
    }

    private void initMobileInput() {
        EditText mobileEditText = findViewById(R.id.activityLogin_mobileEditText);

        // The watcher is added before setText, so filling in the stored phone number already runs
        // a validation pass.
        mobileEditText.addTextChangedListener(this);
        mobileEditText.setText(SessionPrefs.getInstance().getPhone());
    }

    private void initPasswordInput() {
        TextInputEditText passwordEditText = findViewById(R.id.activityLogin_passwordTextInputEditText);

        passwordEditText.setOnEditorActionListener(this);
        passwordEditText.addTextChangedListener(this);
    }

    private void initRegisterLink() {
        findViewById(R.id.activityLogin_registerTextView).setOnClickListener(this);
    }

    private void updateLoginButtonState() {
        mobile = ((EditText) findViewById(R.id.activityLogin_mobileEditText)).getText().toString();
        password = ((EditText) findViewById(R.id.activityLogin_passwordTextInputEditText)).getText().toString();

        // Example: with a code and a mobile number set, the password "abc" gives false because its
        // length is 3, while "abcd" gives true.
        boolean isNext = !StringUtils.isEmpty(countryCode)
                && !StringUtils.isEmpty(mobile)
                && !StringUtils.isEmpty(password)
                && password.length() >= 4;

        TextView loginTextView = findViewById(R.id.activityLogin_loginTextView);

        loginTextView.setEnabled(isNext);
    }

    private void selectCountryCode(int position) {
        // An out-of-range position, a missing list or a null entry leaves countryCode unchanged;
        // with an empty list, position 0 keeps it null.
        if (null != countryList && position < countryList.size()) {
            CountryEntity countryEntity = countryList.get(position);

            if (countryEntity != null) {
                countryCode = countryEntity.getDialCode();
            }
        }
    }

    private void attemptLogin() {
        if (!isDoubleClick()) {
            View loginTextView = findViewById(R.id.activityLogin_loginTextView);

            // The enabled state is checked here because the keyboard send action reaches this
            // method without a button tap, so validation still applies.
            if (loginTextView.isEnabled()) {
                showProgressDialog("", getString(R.string.peach_string00000187));

                LoginHelper.performLogin(this, LoginTask.LoginPasswordType.PASSWORD, countryCode, mobile, password);
            }
        }
    }

    private void fetchCountryCodes() {
        sendRequest(new CountryCodeRequest(this));
    }

    private void autoLogin() {
        // Sends a FirstOpenEventTask built with no callback; no result is handled here.
        FirstOpenEventTask firstOpenEventTask = new FirstOpenEventTask();

        sendRequest(firstOpenEventTask);
    }

    // double tap to exit the application
    private void handleBackPress() {
        // Example: a press at time t shows the hint and stores t; a second press before t + 2000
        // ms finishes, while one after that shows the hint again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, R.string.peach_string00000200, Toast.LENGTH_SHORT).show();

            lastBackPressTime = System.currentTimeMillis();

        } else {
            finish();
        }
    }

    @Override
    public void onNeedUpdateApp() {
        finish();
    }

    @Override
    public void onLoginFailed(int error_code, String error_text) {
        dismissProgressDialog();

        showDialogMessage(error_code, error_text);

        // A failed login clears the session through SessionPrefs.logout, as onLoginError does.
        SessionPrefs.getInstance().logout();
    }

    @Override
    public void onRegisterSuccess(Intent intent) {
        // go to home screen
        IntentNavigator.openHome(this, getIntent(), false);

        // show welcome dialog
        if (intent.getBooleanExtra("OUTPUT_BOOLEAN_REGISTER_IS_MALE", false)) {
            // If the extra is absent it reads as false, so the else branch opens the other welcome
            // screen.
            IntentNavigator.openWelcomeMale(this);
        }
        else {
            IntentNavigator.openWelcomeFemale(this);
        }

        // Finishing after opening home and the welcome screen removes login from the back stack.
        finish();
    }

    @Override
    public void onLoginError(ErrorType errorResult) {
        dismissProgressDialog();

        showNetworkError(errorResult, true);

        SessionPrefs.getInstance().logout();
    }

    //==================================================
    // implement TextWatcher callback
    //==================================================
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onLoginSuccess(LoginDataEntity loginDataEntity, String rawPassword) {
        dismissProgressDialog();

        BroadcastSender.broadcastLoginSuccess(this);

        IntentNavigator.openHome(this, getIntent(), false);

        finish();
    }

    @Override
    public void onServerError(int error_code, String error_text) {

        showDialogMessage(error_code, error_text);
    }

    /**
     * override method
     */
    @Override
    public void finish() {
        super.finish();

        // Uses the same alpha animations as the entry transition in onCreate.
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
    }

    //==================================================
    // implement CountryCodeCallback
    //==================================================
    @Override
    public void onRequestError(ErrorType errorResult) {
        showNetworkError(errorResult, true);
    }

    @Override
    public void onCountryCodes(CountryCodeResponseEntity countryCodeResponseEntity) {

        // The response is saved in SessionPrefs before the local list is taken from it.
        SessionPrefs.getInstance().setCountryCodeEntity(countryCodeResponseEntity);

        countryList = countryCodeResponseEntity.getCountryList();

        // Selecting index 0 directly sets a code before the spinner exists, so the validation pass
        // that follows can enable the button without waiting for a spinner event.
        selectCountryCode(0);
        initCountrySpinner();
        updateLoginButtonState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.activityLogin_forgetPasswordTextView:
                IntentNavigator.openAuthMobile(this, AuthMobileActivity.AuthMobileActionType.FORGET.getAuthMobileActionTypeString());
                break;

            case R.id.activityLogin_loginTextView:
                attemptLogin();
                break;

            case R.id.activityLogin_registerTextView:
                IntentNavigator.openAuthMobile(this, AuthMobileActivity.AuthMobileActionType.REGISTER.getAuthMobileActionTypeString());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
        setContentView(R.layout.activity_login);

        // Registered before any other setup and paired with unregisterListener in onDestroy.
        BroadcastReceiverHelper.registerListener(this);

        initViews();

        // The flag is cleared before the first-open request, so that request and the landing page
        // happen on the first launch only.
        if (AppPreferences.getInstance().isFirstOpenApp()) {
            AppPreferences.getInstance().setFirstOpenApp(false);

            autoLogin();
            IntentNavigator.openLandingPage(this);
        }

        // Country codes are requested on every creation of this activity.
        fetchCountryCodes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BroadcastReceiverHelper.unregisterListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Returning false lets the editor continue its default handling of the action.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            attemptLogin();
        }

        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // Only the country spinner updates the code. The button state is not recomputed here, and
        // the new code is used by the next attemptLogin.
        if (adapterView.getId() == R.id.activityLogin_countryCodeSpinner) {
            selectCountryCode(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and routed to handleBackPress; other keys return false without reaching
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();

            return true;
        }

        return false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateLoginButtonState();
    }

    @Override
    public void onForgetPasswordSuccess() {
        // A completed password reset goes straight to home and removes login from the back stack.
        IntentNavigator.openHome(this, getIntent(), false);
        finish();
    }
}
