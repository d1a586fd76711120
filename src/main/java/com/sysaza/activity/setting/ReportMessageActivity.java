/*
 * Screen for writing a report about a member. It reads the member id and report type from a JSON
 * extra on the launching intent, and closes at once if that extra is missing or does not parse.
 * The send button is enabled only while the message is non-empty. A tap sends ReportTask with a
 * progress dialog open. On success it shows a toast, broadcasts the reported member id and closes.
 */
package com.sysaza.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.setting.entity.ReportInputDataEntity;
import com.sysaza.util.StringUtils;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.report.ReportTask;

public class ReportMessageActivity extends SessionBaseActivity implements View.OnClickListener, TextWatcher, ReportTask.Callback
{
    /**
     * Parsed in onCreate. The layout is only built once this is non-null, so later methods can use
     * it directly.
     */
    private ReportInputDataEntity reportInput;

    private void initCloseButton()
    {
        View closeBtn = findViewById(R.id.activityReportMessage_closeImageView);
        closeBtn.setOnClickListener(this);
    }

    private void initViews()
    {
        initCloseButton();
        initMessageField();
        updateSendButton(false);
    }

    private void initMessageField()
    {
        EditText editText = findViewById(R.id.activityReportMessage_reportMessageEditText);
        editText.addTextChangedListener(this);
    }

    private void updateSendButton(boolean enable)
    {
        TextView sentTextView = findViewById(R.id.activityReportMessage_sendReportTextView);
        sentTextView.setOnClickListener(this);
        sentTextView.setEnabled(enable);
    }

    private boolean readInputData()
    {
        Intent intent = getIntent();
        // A missing intent, an empty extra or a null parse result each return false, and onCreate
        // then closes the screen.
        if (intent == null) {
            return false;
        }
        String json = getIntent().getStringExtra("STRING_JSON_REPORT_INPUT_DATA_ENTITY");
        if (StringUtils.isEmpty(json)) {
            return false;
        }
        Gson gson = new Gson();
        // Gson maps the JSON object onto ReportInputDataEntity by field name.
        this.reportInput = gson.fromJson(json, ReportInputDataEntity.class);
        return this.reportInput != null;
    }

    private void submitReport()
    {
        if (isDoubleClick()) {
            return;
        }
        hideKeyboard();
        EditText editText = findViewById(R.id.activityReportMessage_reportMessageEditText);
        // Cannot be empty here, because the disabled button receives no clicks while the field is
        // empty.
        String message = editText.getText().toString();

        // Stays open until onSuccess, onFailure or onError dismisses it.
        showProgressDialog(null, getString(R.string.peach_string00000187));

        sendReport(message);
    }

    private void sendReport(String msg)
    {
        // The member and report type come from the intent; only the message comes from the user.
        sendRequest(new ReportTask(this, reportInput.getMemberId(), reportInput.getReportType(), msg));
    }

    @Override
    public void onError(ErrorType errorType)
    {
        dismissProgressDialog();
        showNetworkError(errorType, true);
    }

    // -- TEXT CHANGE  -------------------------------------------------------------------------------------------------
    @Override
    public void afterTextChanged(Editable s)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Only the message field has this watcher, so s is always its text.
        updateSendButton(s.toString().length() > 0);
    }

    // -- UI  ----------------------------------------------------------------------------------------------------------
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.activityReportMessage_closeImageView:
                finish();
                break;
            case R.id.activityReportMessage_sendReportTextView:
                submitReport();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish()
    {
        super.finish();
        hideKeyboard();
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
    }


    @Override
    public void onFailure(int errorCode, String message)
    {
        dismissProgressDialog();
        showDialogMessage(errorCode, message);
    }


    @Override
    public void onSuccess()
    {
        dismissProgressDialog();
        Toast.makeText(this, R.string.peach_string00000094, Toast.LENGTH_LONG).show();
        // The broadcast carries the id of the reported member.
        BroadcastSender.broadcastReportSuccess(this, reportInput.getMemberId());
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);

        // Input is read before the layout is set. A failed read finishes without building any
        // views.
        if (!readInputData()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_report_message);
        initViews();
    }
}
