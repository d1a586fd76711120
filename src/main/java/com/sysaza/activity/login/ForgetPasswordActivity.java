/*
 * Collects a new password twice, enables the next button only when both entries are non-empty and
 * match, then sends a ForgotPasswordTask for the phone number kept in SessionPrefs. Both text
 * fields report every edit to onTextChanged, which calls updateNextButtonState. That method also
 * copies the first entry into the password field, so submitResetPassword depends on at least one
 * validation pass having run. The button click and the keyboard send action both lead to
 * submitResetPassword. The task reports back through onError, onFailure or onSuccess, and each of
 * them closes the progress dialog opened before the request.
 */
package com.sysaza.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.login.ForgotPasswordTask;
import com.sysaza.webservice.task.login.entity.LoginDataEntity;

public class ForgetPasswordActivity extends SessionBaseActivity
    implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, ForgotPasswordTask.ForgotPasswordCallback {

    /**
     * Copy of the first password field, refreshed on each validation pass and read when the reset
     * request is built.
     */
    private String password;

    /**
     * Only the confirmation field gets the editor action listener, so the keyboard send action is
     * handled from that field alone; both fields get the text watcher.
     */
    private void initCheckPasswordInput() {
        EditText checkPasswordEditText = findViewById(R.id.activityForgetPassword_checkPasswordTextInputEditText);

        checkPasswordEditText.setOnEditorActionListener(this);
        checkPasswordEditText.addTextChangedListener(this);
    }

    private void initViews() {
        initToolbar();
        initPasswordInput();
        initCheckPasswordInput();
        initNextPageButton();
    }

    private void initNextPageButton() {
        findViewById(R.id.activityForgetPassword_nextPageTextView).setOnClickListener(this);
    }

    private void initPasswordInput() {
        EditText pwdEditText = findViewById(R.id.activityForgetPassword_passwordTextInputEditText);

        pwdEditText.addTextChangedListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.activityForgetPassword_toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.black_1));
        toolbar.setBackgroundColor(getResources().getColor(R.color.white_0));

        setSupportActionBar(toolbar);
    }

    /**
     * Reads both fields and enables the next button only if neither is empty and
     * StringUtils.isEqualIgnoreCase reports them equal. It returns the same flag so onEditorAction
     * can decide whether to submit; for example, an empty confirmation leaves the button disabled
     * and returns false.
     */
    private boolean updateNextButtonState() {
        password = ((EditText) findViewById(R.id.activityForgetPassword_passwordTextInputEditText)).getText().toString();

        String checkPassword = ((EditText) findViewById(R.id.activityForgetPassword_checkPasswordTextInputEditText)).getText()
                .toString();

        boolean enable = !StringUtils.isEmpty(password)
                && !StringUtils.isEmpty(checkPassword)
                && StringUtils.isEqualIgnoreCase(password, checkPassword);

        ((TextView) findViewById(R.id.activityForgetPassword_nextPageTextView)).setEnabled(enable);

        return enable;
    }

    private void submitResetPassword() {
        hideKeyboard();
        // The progress dialog stays up until one of the three task callbacks dismisses it.
        showProgressDialog("", getString(R.string.peach_string00000187));
        // The phone number comes from SessionPrefs, not from a field on this screen.
        String mobile = SessionPrefs.getInstance().getRawPhone();

        resetPassword(mobile, password);
    }

    private void resetPassword(String mobile, String rawPassword) {
        ForgotPasswordTask forgotPasswordTask = new ForgotPasswordTask(this, mobile, rawPassword);

        sendRequest(forgotPasswordTask);
    }

    //==================================================
    // implement TextWatcher callback
    //==================================================

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    //==================================================
    // Implement ForgotPasswordCallback
    //==================================================
    @Override
    public void onError(ErrorType errorResult) {
        dismissProgressDialog();

        showNetworkError(errorResult, true);
    }

    @Override
    public void onFailure(int error_code, String error_text) {
        dismissProgressDialog();

        showDialogMessage(error_code, error_text);
    }

    @Override
    public void onSuccess(LoginDataEntity loginDataEntity, String rawPassword) {
        dismissProgressDialog();

        // On success, records the current time and stores the returned tokens, the member id and
        // the submitted password in SessionPrefs, then broadcasts and closes this screen.
        SessionPrefs.getInstance().setLastLoginTimeStamp(System.currentTimeMillis());

        // save session info
        SessionPrefs.getInstance().setApiToken(loginDataEntity.getToken());
        SessionPrefs.getInstance().setLoginToken(loginDataEntity.getLoginToken());
        SessionPrefs.getInstance().setMemberId(loginDataEntity.getMemberId());
        SessionPrefs.getInstance().setRsaPassword(rawPassword);

        BroadcastSender.broadcastForgetPasswordSuccess(this);

        finish();
    }

    /**
     * override method
     */
    @Override
    public void finish() {
        super.finish();

        // Plays the exit transition that pairs with the entry transition set in onCreate.
        overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_translate_right_out);
    }

    @Override
    public void onClick(View v) {
        // Taps caught by isDoubleClick are dropped, so a fast double tap sends one reset request
        // rather than two.
        if (isDoubleClick()) {
            return;
        }

        switch (v.getId()) {

            case R.id.activityForgetPassword_nextPageTextView:
                submitResetPassword();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_translate_right_in, R.anim.activity_scale_out);
        setContentView(R.layout.activity_forget_password);

        initViews();
        // Runs once after the listeners are attached, so the button starts disabled while the
        // fields are empty.
        updateNextButtonState();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard send action does not go through the disabled button, so validation is
        // repeated here before submitting; returning false lets the default editor handling
        // continue.
        if ((actionId == EditorInfo.IME_ACTION_SEND) && updateNextButtonState()) {
            submitResetPassword();
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button closes the screen through the overridden finish, so the exit
            // animation plays.
            case android.R.id.home:
                finish();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateNextButtonState();
    }
}
