/*
 * Runs two-step mobile verification for either registration or password reset, chosen by an intent
 * extra. onCreate reads the action type and any cached country list, then shows the number panel.
 * It fills the country spinner from the cache or fetches codes through CountryCodeRequest. A
 * submitted number sends a GET_CODE AuthMobileTask; on success the activity keeps the returned
 * mobile, starts a 30-second resend countdown and swaps to the code panel. A submitted code sends
 * SEND_CODE; on success it saves phone data to SessionPrefs, opens the register or forgot-password
 * screen and finishes.
 */
package com.sysaza.activity.auth.mobile;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.login.adapter.CountryCodeAdapter;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.country.CountryCodeRequest;
import com.sysaza.webservice.task.country.entity.CountryCodeResponseEntity;
import com.sysaza.webservice.task.country.entity.CountryEntity;
import com.sysaza.webservice.task.login.AuthMobileTask;
import com.sysaza.webservice.task.login.AuthMobileTask.AuthMobileEventActionType;
import com.sysaza.webservice.task.login.entity.MobileCodeEntity;

import java.util.List;

public class AuthMobileActivity extends SessionBaseActivity implements View.OnClickListener, CountryCodeRequest.CountryCodeCallback, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener, AuthMobileTask.AuthMobileCallback {
    /**
     * Set from the intent extra; it picks the toolbar title and which screen follows a verified
     * code.
     */
    private AuthMobileActionType actionType;
    /**
     * Backs the country spinner; it comes from the SessionPrefs cache or from onCountryCodes.
     */
    private List<CountryEntity> countryEntities;
    /**
     * Dial code of the selected country; it stays null until selectCountry finds an entry, and
     * while null requestMobileCode refuses to send.
     */
    private String countryCode;
    /**
     * Number as typed, captured when a code is requested and later saved as the phone in
     * SessionPrefs.
     */
    private String mobileNumber;
    /**
     * Non-null while a countdown runs; onFinish resets it to null, which is what lets the resend
     * tap through in onClick.
     */
    private CountDownTimer resendTimer;
    /**
     * Mobile as returned by the server after GET_CODE; it is sent with the typed code and shown on
     * the code panel.
     */
    private String verifiedMobile;

    /**
     * Runs 30000 ms in 1000 ms ticks and starts only when no timer is running, so repeated
     * GET_CODE successes never stack timers.
     */
    private void startResendCountdown() {
        if (this.resendTimer == null) {
            this.resendTimer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left by integer division, e.g. 29500 ms gives 29, which
                    // replaces the ## placeholder in the message.
                    long countdownSec = millisUntilFinished / 1000;
                    String message = AuthMobileActivity.this.getString(R.string.peach_string00000064).replace("##", String.valueOf(countdownSec));
                    TextView resendTextView = (TextView) AuthMobileActivity.this.findViewById(R.id.activityAuthMobile_resendMobileCodeTextView);
                    resendTextView.setTextColor(AuthMobileActivity.this.getResources().getColor(R.color.black_1));
                    resendTextView.setText(message);
                }

                @Override
                public void onFinish() {
                    // Cleared first so that any resend tap after this point passes the timer check
                    // in onClick.
                    AuthMobileActivity.this.resendTimer = null;
                    TextView resendTextView = (TextView) AuthMobileActivity.this.findViewById(R.id.activityAuthMobile_resendMobileCodeTextView);
                    // The blue label and resend text mark that a tap will now request a new code.
                    resendTextView.setTextColor(AuthMobileActivity.this.getResources().getColor(R.color.blue_1));
                    resendTextView.setText(R.string.peach_string00000031);
                }
            }.start();
        }
    }

    private void setContactUsListener() {
        findViewById(R.id.activityAuthMobile_contactUsTextView).setOnClickListener(this);
    }

    private void initView() {
        setupToolbar();
        showGetMobileCodeView();
    }

    private void setGetMobileCodeListener() {
        findViewById(R.id.activityAuthMobile_getMobileCodeTextView).setOnClickListener(this);
    }

    /**
     * Shows the number panel and routes the number field's keyboard action, contact-us and
     * get-code taps to this activity.
     */
    private void showGetMobileCodeView() {
        findViewById(R.id.activityAuthMobile_getMobileCodeLinearLayout).setVisibility(View.VISIBLE);
        setMobileEditorListener();
        setContactUsListener();
        setGetMobileCodeListener();
    }

    private void setMobileCodeEditorListener() {
        ((EditText) findViewById(R.id.activityAuthMobile_mobileCodeEditText)).setOnEditorActionListener(this);
    }

    private void setupCountrySpinner() {
        Spinner countrySpinner = (Spinner) findViewById(R.id.activityAuthMobile_countryCodeSpinner);
        countrySpinner.setAdapter(new CountryCodeAdapter(this, this.countryEntities));
        countrySpinner.setOnItemSelectedListener(this);
    }

    private void setMobileEditorListener() {
        ((EditText) findViewById(R.id.activityAuthMobile_mobileEditText)).setOnEditorActionListener(this);
    }

    private void setMobileText() {
        ((TextView) findViewById(R.id.activityAuthMobile_mobileTextView)).setText(this.verifiedMobile);
    }

    private void setResendListener() {
        findViewById(R.id.activityAuthMobile_resendMobileCodeTextView).setOnClickListener(this);
    }

    private void setSendCodeListener() {
        findViewById(R.id.activityAuthMobile_sendMobileCodeTextView).setOnClickListener(this);
    }

    /**
     * Switches to the code panel: it hides the number panel, shows the verified mobile, and routes
     * the code field, resend and submit taps here.
     */
    private void showSendMobileCodeView() {
        setTitleView();
        findViewById(R.id.activityAuthMobile_getMobileCodeLinearLayout).setVisibility(View.GONE);
        findViewById(R.id.activityAuthMobile_sendMobileCodeLinearLayout).setVisibility(View.VISIBLE);
        setMobileText();
        setMobileCodeEditorListener();
        setResendListener();
        setSendCodeListener();
    }

    private void setTitleView() {
        TextView titleTextView = (TextView) findViewById(R.id.activityAuthMobile_titleTextView);
        titleTextView.setText(getString(R.string.peach_string00000028));
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_verify_code, 0, 0, 0);
    }

    /**
     * Builds the toolbar title from actionType, REGISTER and FORGET each with their own string,
     * and installs the toolbar as the support action bar.
     */
    private void setupToolbar() {
        Toolbar authMobileToolbar = (Toolbar) findViewById(R.id.activityAuthMobile_toolbar);
        String toolbarTitle = "";
        switch (this.actionType) {
            case REGISTER:
                toolbarTitle = getString(R.string.peach_string00000006);
                break;
            case FORGET:
                toolbarTitle = getString(R.string.peach_string00000004);
                break;
        }
        authMobileToolbar.setTitle(toolbarTitle);
        authMobileToolbar.setTitleTextColor(getResources().getColor(R.color.black_1));
        authMobileToolbar.setBackgroundColor(getResources().getColor(R.color.white_0));
        setSupportActionBar(authMobileToolbar);
    }

    private void readIntentData() {
        if (getIntent() != null) {
            // Maps the extra "1" to REGISTER and "2" to FORGET, ignoring case; any other value
            // gives null.
            this.actionType = AuthMobileActionType.getAuthMobileActionType(getIntent().getStringExtra("INPUT_STRING_AUTH_MOBILE_ACTION_TYPE"));
            // Reuses a country list cached by an earlier onCountryCodes so the request can be
            // skipped.
            if (SessionPrefs.getInstance().getCountryCodeEntity() != null) {
                this.countryEntities = SessionPrefs.getInstance().getCountryCodeEntity().getCountryList();
            }
        }
    }

    /**
     * The response arrives in onCountryCodes and failures in onRequestError; no progress dialog is
     * shown for this request.
     */
    private void loadCountryCodes() {
        sendRequest(new CountryCodeRequest(this));
    }

    /**
     * Ignores positions past the list end and null entries, leaving the previous countryCode in
     * place.
     */
    private void selectCountry(int position) {
        if (this.countryEntities != null && position < this.countryEntities.size()) {
            CountryEntity countryEntity = this.countryEntities.get(position);
            if (countryEntity != null) {
                this.countryCode = countryEntity.getDialCode();
            }
        }
    }

    /**
     * Both the dial code and the number must be non-empty; otherwise the field shows an error and
     * no request is sent.
     */
    private void requestMobileCode() {
        EditText mobileEditView = (EditText) findViewById(R.id.activityAuthMobile_mobileEditText);
        this.mobileNumber = mobileEditView.getText().toString();
        if (StringUtils.isEmpty(this.countryCode) || StringUtils.isEmpty(this.mobileNumber)) {
            mobileEditView.setError(getString(R.string.peach_string00000024));
            return;
        }
        showProgressDialog("", getString(R.string.peach_string00000187));
        // For GET_CODE the two task parameters are the dial code, then the typed number.
        startAuthMobileTask(AuthMobileEventActionType.GET_CODE, this.actionType, this.countryCode, this.mobileNumber);
    }

    private void submitMobileCode() {
        EditText mobileCodeEditText = (EditText) findViewById(R.id.activityAuthMobile_mobileCodeEditText);
        String code = mobileCodeEditText.getText().toString();
        if (StringUtils.isEmpty(this.verifiedMobile) || StringUtils.isEmpty(code)) {
            mobileCodeEditText.setError(getString(R.string.peach_string00000028));
            return;
        }
        showProgressDialog("", getString(R.string.peach_string00000187));
        // For SEND_CODE the order is the typed code first, then the server-returned mobile, unlike
        // GET_CODE.
        startAuthMobileTask(AuthMobileEventActionType.SEND_CODE, this.actionType, code, this.verifiedMobile);
    }

    /**
     * Both steps share this helper; param2 and param3 carry different values per event type, and
     * the task reports back through the AuthMobileCallback methods of this activity.
     */
    private void startAuthMobileTask(AuthMobileEventActionType eventActionType, AuthMobileActionType actionType, String param2, String param3) {
        sendRequest(new AuthMobileTask(this, eventActionType, actionType, param2, param3));
    }

    @Override
    public void onSuccess(MobileCodeEntity mobileCodeEntity, AuthMobileEventActionType eventActionType, AuthMobileActionType actionType) {
        // Dismissed for both events before branching on which step succeeded.
        dismissProgressDialog();
        switch (eventActionType) {
            case GET_CODE:
                // Keeps the server's form of the number for the SEND_CODE request and the code
                // panel label.
                this.verifiedMobile = mobileCodeEntity.getMobile();
                // Locks resending for 30 s after every successful code request, resends included.
                startResendCountdown();
                showSendMobileCodeView();
                return;
            case SEND_CODE:
                // Stores the server country code, the number as typed, and the server's mobile
                // form as three separate values.
                SessionPrefs.getInstance().setCountryCode(mobileCodeEntity.getCountryCode());
                SessionPrefs.getInstance().setPhone(this.mobileNumber);
                SessionPrefs.getInstance().setRawPhone(mobileCodeEntity.getMobile());
                switch (actionType) {
                    case REGISTER:
                        IntentNavigator.openRegister(this);
                        break;
                    case FORGET:
                        IntentNavigator.openForgetPassword(this);
                        break;
                }
                // Closes this screen after navigating, so back from the next screen skips
                // verification.
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onError(ErrorType errorType) {
        dismissProgressDialog();
        showNetworkError(errorType, true);
    }

    /**
     * Only shows the status code and message in a dialog; the progress dialog is not dismissed
     * here.
     */
    @Override
    public void onServerError(int statusCode, String msg) {
        showDialogMessage(statusCode, msg);
    }

    @Override
    public void onFailure(int code, String msg) {
        dismissProgressDialog();
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this, msg, 1).show();
    }

    /**
     * Every close, the toolbar home item included, plays the exit animation that mirrors the entry
     * one set in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_translate_right_out);
    }

    /**
     * Shows the network error without touching the progress dialog.
     */
    @Override
    public void onRequestError(ErrorType errorType) {
        showNetworkError(errorType, true);
    }

    /**
     * Caches the response in SessionPrefs so later visits skip the request, then preselects the
     * first country and builds the spinner.
     */
    @Override
    public void onCountryCodes(CountryCodeResponseEntity entity) {
        SessionPrefs.getInstance().setCountryCodeEntity(entity);
        this.countryEntities = entity.getCountryList();
        selectCountry(0);
        setupCountrySpinner();
    }

    @Override
    public void onClick(View view) {
        // isDoubleClick filters rapid repeat taps before any action runs.
        if (!isDoubleClick()) {
            switch (view.getId()) {
                case R.id.activityAuthMobile_resendMobileCodeTextView:
                    // Resending is only allowed once the countdown has finished
                    if (this.resendTimer != null) {
                        return;
                    }
                // A resend falls through to here once the timer is null, reusing whatever number
                // is currently in the field.
                case R.id.activityAuthMobile_getMobileCodeTextView:
                    requestMobileCode();
                    return;
                case R.id.activityAuthMobile_sendMobileCodeTextView:
                    submitMobileCode();
                    return;
                case R.id.activityAuthMobile_contactUsTextView:
                    IntentNavigator.openContactUs(this);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_translate_right_in, R.anim.activity_scale_out);
        setContentView(R.layout.activity_auth_mobile);
        readIntentData();
        initView();
        // An empty or missing cache triggers a fetch, and onCountryCodes then does the spinner
        // setup instead of the code below.
        if (this.countryEntities == null || this.countryEntities.isEmpty()) {
            loadCountryCodes();
            return;
        }
        // The first country becomes the default dial code, so a number can be submitted without
        // touching the spinner.
        selectCountry(0);
        setupCountrySpinner();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 4 is EditorInfo.IME_ACTION_SEND; other keyboard actions are left to default handling.
        if (actionId != 4) {
            return false;
        }
        switch (v.getId()) {
            case R.id.activityAuthMobile_mobileCodeEditText:
                submitMobileCode();
                // Returns false even after handling, so the editor's default behaviour for the
                // action still runs.
                return false;
            case R.id.activityAuthMobile_mobileEditText:
                requestMobileCode();
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long viewId) {
        // Only the country spinner updates the dial code.
        if (adapterView.getId() == R.id.activityAuthMobile_countryCodeSpinner) {
            selectCountry(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item closes the screen through finish, with its exit animation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Names the flow this screen serves; each value carries the string code used in the intent
     * extra.
     */
    public enum AuthMobileActionType {
        REGISTER("1"),
        FORGET("2");

        private String authMobileActionType;

        private AuthMobileActionType(String action) {
            this.authMobileActionType = action;
        }

        public String getAuthMobileActionTypeString() {
            return this.authMobileActionType;
        }

        /**
         * Linear search comparing each value's code with typeString, ignoring case; returns null
         * when none matches.
         */
        public static AuthMobileActionType getAuthMobileActionType(String typeString) {
            for (AuthMobileActionType type : values()) {
                if (StringUtils.isEqualIgnoreCase(type.getAuthMobileActionTypeString(), typeString)) {
                    return type;
                }
            }
            return null;
        }
    }
}
