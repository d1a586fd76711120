/*
 * Runs the second registration step, which needs a profile photo and then submits the previous
 * step's data with that photo through RegisterTask. registerData arrives as JSON in the launching
 * intent. PhotoPicker delivers the image via the forwarded onActivityResult and onPhotoPicked,
 * which redraws the avatar and enables Next. On success the returned tokens and the RSA-encrypted
 * password go into SessionPrefs, a gender-specific tracking event and a register-success broadcast
 * are sent, and the screen closes. Failures and network errors dismiss the progress dialog and
 * show a message.
 */
package com.sysaza.activity.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.drawee.drawable.ScalingUtils;
import com.google.gson.Gson;
import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.register.entity.RegisterDataEntity;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.helper.PhotoPicker;
import com.sysaza.session.SessionPrefs;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.ui.LinkSpan;
import com.sysaza.util.DisplayUtils;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.task.login.RegisterTask;
import com.sysaza.webservice.task.login.entity.LoginDataEntity;

import java.io.File;

public class RegisterPicActivity extends SessionBaseActivity implements View.OnClickListener, PhotoPicker.PhotoPickListener,
		RegisterTask.RegisterCallback {

	/**
	 * Parsed from the intent extra; stays null when that extra is empty.
	 */
	private RegisterDataEntity registerData;
	private PhotoPicker imageHelper;
	@Nullable
	private Uri imageUri;

	private void initViews() {
		initToolbar();
		updatePhotoView();
		initNextButton();
		initTermsText();
	}

	private void initNextButton() {
		TextView nextPageTextView = findViewById(R.id.activityRegisterPic_nextPageTextView);
		nextPageTextView.setOnClickListener(this);
		// Called again after each pick, so Next becomes enabled once a photo exists.
		nextPageTextView.setEnabled(imageUri != null);
	}

	private void updatePhotoView() {
		FrescoImageView photoFrescoImageView = findViewById(R.id.activityRegisterPic_photoFrescoImageView);
		photoFrescoImageView.setRoundAsCircle(true);
		photoFrescoImageView.setPressedOverlayResId(R.drawable.button_transparent_black_circle);
		photoFrescoImageView.setOnClickListener(this);
		// With no photo, the placeholder is centered inside. With a photo, 6dp padding is applied
		// and the image is center-cropped. loadImage runs last so these settings take effect.
		if (imageUri == null) {
			photoFrescoImageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
			photoFrescoImageView.setImageResId(R.drawable.add_profilepic_btn);
		} else {
			int padding = DisplayUtils.dp2px(this, 6);
			photoFrescoImageView.setPadding(padding, padding, padding, padding);
			photoFrescoImageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
			photoFrescoImageView.setImageUri(imageUri);
		}
		photoFrescoImageView.loadImage();
	}

	private void initTermsText() {
		TextView termsPrivacyTextView = findViewById(R.id.activityRegisterPic_termsPrivacyTextView);
		// Turns two substrings of the terms sentence into links, one opening the privacy policy
		// and one the terms of service.
		LinkSpan.linkify(termsPrivacyTextView, getString(R.string.peach_string00000122),
				this::openPrivacyPage);
		LinkSpan.linkify(termsPrivacyTextView, getString(R.string.peach_string00000405),
				this::openTermsPage);
	}

	private void initToolbar() {
		Toolbar toolbar = findViewById(R.id.activityRegisterPic_toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.black_1));
		toolbar.setBackgroundColor(getResources().getColor(R.color.white_0));
		setSupportActionBar(toolbar);
	}

	private void initData() {
		// The guard keeps a single PhotoPicker with its listener set once.
		if (imageHelper == null) {
			imageHelper = new PhotoPicker(this);
			imageHelper.setListener(this);
		}
		String jsonRegisterData = getIntent().getStringExtra("OUTPUT_STRING_JSON_REGISTER_DATA_ENTITY");
		if (StringUtils.isEmpty(jsonRegisterData)) {
			return;
		}
		registerData = new Gson().fromJson(jsonRegisterData, RegisterDataEntity.class);
	}

	private void submitRegister() {
		// The progress dialog stays up until onSuccess, onFailure or onError dismisses it.
		showProgressDialog("", getString(R.string.peach_string00000187));
		requestRegister();
	}

	private void openImagePicker() {
		imageHelper.showPhotoSourceDialog();
	}

	private void openTermsPage() {
		IntentNavigator.openWebView(this, null, WebServiceHostCenter.getTermsOfServiceUrl(), true, false, false);
	}

	private void openPrivacyPage() {
		IntentNavigator.openWebView(this, null, WebServiceHostCenter.getPrivacyPolicyUrl(), true, false, false);
	}

	private void requestRegister() {
		// The photo is sent as a File built from the Uri's path component.
		sendRequest(new RegisterTask(this, registerData, new File(imageUri.getPath())));
	}

	private void trackRegisterEvent(boolean male) {
		// One of two event tokens is chosen by the gender flag.
		Adjust.trackEvent(new AdjustEvent(male ? "iugayv" : "ejtjr3"));
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_translate_right_out);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_translate_right_in, R.anim.activity_scale_out);
		setContentView(R.layout.activity_register_pic);
		initData();
		initViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (imageHelper != null) {
			// Forwards results to PhotoPicker, which reports the chosen image through
			// onPhotoPicked.
			imageHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activityRegisterPic_photoFrescoImageView:
				openImagePicker();
				break;
			case R.id.activityRegisterPic_nextPageTextView:
				submitRegister();
				break;
		}
	}

	@Override
	public void onSuccess(LoginDataEntity data, String rsaEncryptedPwd) {
		dismissProgressDialog();
		// The session is filled before the broadcast, so receivers see the new tokens and member
		// id.
		SessionPrefs.getInstance().setLastLoginTimeStamp(System.currentTimeMillis());
		SessionPrefs.getInstance().setApiToken(data.getToken());
		SessionPrefs.getInstance().setLoginToken(data.getLoginToken());
		SessionPrefs.getInstance().setMemberId(data.getMemberId());
		SessionPrefs.getInstance().setRsaPassword(rsaEncryptedPwd);
		// The gender comes from the first step's data and drives both the tracking event and the
		// broadcast's flag.
		boolean male = StringUtils.isMale(registerData.getGenderType());
		trackRegisterEvent(male);
		BroadcastSender.broadcastRegisterSuccess(this, male);
		finish();
	}

	@Override
	public void onFailure(int errorCode, String errorMessage) {
		dismissProgressDialog();
		showDialogMessage(errorCode, errorMessage);
	}

	@Override
	public void onPhotoPicked(@NonNull Uri imageUri) {
		// Stores the image before redrawing, since both updatePhotoView and initNextButton read
		// imageUri.
		this.imageUri = imageUri;
		updatePhotoView();
		initNextButton();
	}

	@Override
	public void onError(ErrorType errorType) {
		// Network errors also close the progress dialog opened by submitRegister.
		dismissProgressDialog();
		showNetworkError(errorType, true);
	}
}
