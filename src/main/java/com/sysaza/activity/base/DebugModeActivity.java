/*
 * Lets the user pick a web service host from three radio buttons and returns the choice to the
 * caller. The choice is kept in selectedHostType as the buttons change. Pressing done saves it in
 * AppPreferences and finishes with RESULT_OK, with the host type string under
 * OUTPUT_STRING_HOST_TYPE, the extra that AppStartActivity reads in handleHostResult.
 */
package com.sysaza.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hni.peach.R;
import com.sysaza.session.AppPreferences;
import com.sysaza.webservice.WebServiceHostCenter;

public class DebugModeActivity extends AppCompatActivity
  implements View.OnClickListener,
  RadioGroup.OnCheckedChangeListener {
  /**
   * DEVELOP is what done saves if no radio button was ever checked.
   */
  private WebServiceHostCenter.HostType selectedHostType = WebServiceHostCenter.HostType.DEVELOP;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_debug_mode);
    initViews();
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.activityDebugMode_doneButton) {
      saveHostTypeAndFinish();
    }
  }

  private void saveHostTypeAndFinish() {
    AppPreferences.getInstance().setHostType(selectedHostType);

    // Leaving with the back button sets no result, so the caller gets RESULT_CANCELED with no data
    // and AppStartActivity finishes.
    Intent intent = new Intent();
    intent.putExtra("OUTPUT_STRING_HOST_TYPE", selectedHostType.getHostTypeString());
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    WebServiceHostCenter.HostType hostType;

    switch (checkedId) {
      case R.id.activityDebugMode_developRadioButton:
        hostType = WebServiceHostCenter.HostType.DEVELOP;
        break;
      case R.id.activityDebugMode_testRadioButton:
        hostType = WebServiceHostCenter.HostType.TEST;
        break;
      case R.id.activityDebugMode_productionRadioButton:
        hostType = WebServiceHostCenter.HostType.PRODUCTION;
        break;
      // Any other id, such as -1 when the group is cleared, keeps the previous selection.
      default:
        return;
    }

    selectedHostType = hostType;
  }

  private void initViews() {
    setupHostRadioGroup();
    setupVersionText();
    setupDoneButton();
  }

  private void setupHostRadioGroup() {
    RadioGroup radioGroup = findViewById(R.id.activityDebugMode_hostRadioGroup);
    radioGroup.setOnCheckedChangeListener(this);
  }

  private void setupVersionText() {
    TextView textView = findViewById(R.id.activityDebugMode_versionTextView);
    textView.setText("版本號: 1.5.2");
  }

  private void setupDoneButton() {
    Button doneButton = findViewById(R.id.activityDebugMode_doneButton);
    doneButton.setOnClickListener(this);
  }
}
