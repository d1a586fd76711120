/*
 * Decides which web service host the app uses before it launches. If AppPreferences reports the
 * host type as loaded, IntentNavigator.openDebugMode is started with request code 1 and its result
 * picks the host; otherwise the stored host type is applied at once. Applying a host that differs
 * from the last one broadcasts the change and logs the session out. The launch logo screen then
 * opens with the original intent, and this activity finishes.
 */
package com.sysaza.activity.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.webservice.WebServiceHostCenter;

public class AppStartActivity extends AppCompatActivity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (AppPreferences.getInstance().isHostTypeLoaded()) {
      IntentNavigator.openDebugMode(this, 1);
    } else {
      applyHostType(AppPreferences.getInstance().getHostType());
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 1 is handled here, the same value passed to openDebugMode in onCreate.
    if (requestCode == 1) {
      handleHostResult(resultCode, data);
    }
  }

  private void handleHostResult(int resultCode, Intent data) {
    // A cancelled result or missing data ends the activity without opening the launch logo.
    if (resultCode == RESULT_OK && data != null) {
      String hostTypeStr = data.getStringExtra("OUTPUT_STRING_HOST_TYPE");
      applyHostType(WebServiceHostCenter.HostType.getHostType(hostTypeStr));
    } else {
      finish();
    }
  }

  private void applyHostType(WebServiceHostCenter.HostType hostType) {
    if (hostType != AppPreferences.getInstance().getLastHostType()) {
      BroadcastSender.broadcastHostChange(this);
      SessionPrefs.getInstance().logout();
      // Saved after the reset, so a later start with the same host skips the broadcast and the
      // logout.
      AppPreferences.getInstance().setLastHostType(hostType);
    }
    navigateToLaunchLogo();
  }

  private void navigateToLaunchLogo() {
    IntentNavigator.openLaunchLogo(this, getIntent());
    finish();
  }
}
