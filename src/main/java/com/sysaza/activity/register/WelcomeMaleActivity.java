/*
 * Shows a welcome screen that closes when its next button is tapped, applying the same pair of
 * alpha transition animations when it opens and when it closes.
 */
package com.sysaza.activity.register;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;

public class WelcomeMaleActivity extends SessionBaseActivity implements View.OnClickListener {

	private void initViews() {
		View nextPageTextView = findViewById(R.id.activityWelcomeMale_nextPageTextView);
		nextPageTextView.setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Putting the animation in finish covers every exit path, including back.
		overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
		setContentView(R.layout.activity_welcome_male);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The next button is the only view wired to this listener.
			case R.id.activityWelcomeMale_nextPageTextView:
				finish();
				break;
		}
	}
}
