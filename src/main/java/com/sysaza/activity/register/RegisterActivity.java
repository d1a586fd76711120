/*
 * Runs the first registration form, gathering gender, city, birthday, nickname and a confirmed
 * password into a RegisterDataEntity while showing the session phone number read-only. Every input
 * path (text watchers, the gender dialog, the date picker callback and the city broadcast) ends in
 * updateNextButton. That method copies the three text fields into registerData and enables Next
 * only when the form is complete and the passwords match. Next, or Send on the confirm field,
 * hands registerData to the photo step. City choices and registration success arrive through
 * BroadcastReceiverHelper, registered in onCreate and unregistered in onDestroy.
 */
package com.sysaza.activity.register;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.dialog.entity.SelectCountryAndCityDataEntity;
import com.sysaza.activity.register.entity.RegisterDataEntity;
import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.task.country.entity.CityEntity;

import java.util.Calendar;

public class RegisterActivity extends SessionBaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener,
        TextWatcher, TextView.OnEditorActionListener, BroadcastReceiverHelper.CountryAndCityListener,
        BroadcastReceiverHelper.RegisterSuccessListener {

	/**
	 * Collects the form. Nickname and passwords are copied in only by updateNextButton, so they
	 * are current only after it runs.
	 */
	@NonNull
	private RegisterDataEntity registerData = new RegisterDataEntity();
	/**
	 * The last city choice, handed back to the city dialog each time it opens and replaced by the
	 * JSON that onCitySelected receives.
	 */
	private SelectCountryAndCityDataEntity selectedCity = new SelectCountryAndCityDataEntity();

	private void initBirthday() {
		View birthdayLayout = findViewById(R.id.activityRegister_birthdayRelativeLayout);
		birthdayLayout.setOnClickListener(this);
	}

	/**
	 * The confirm field both re-validates on each edit and handles the Send action from the
	 * keyboard.
	 */
	private void initPasswordCheck() {
		EditText checkPasswordEditText = findViewById(R.id.activityRegister_checkPasswordTextInputEditText);
		checkPasswordEditText.setOnEditorActionListener(this);
		checkPasswordEditText.addTextChangedListener(this);
	}

	private void initCity() {
		View cityLayout = findViewById(R.id.activityRegister_cityRelativeLayout);
		cityLayout.setOnClickListener(this);
	}

	private void initViews() {
		initToolbar();
		initGender();
		initCity();
		initBirthday();
		initNickname();
		initMobile();
		initPassword();
		initPasswordCheck();
		initNextPage();
	}

	private void updateGenderText() {
		String[] genderList = getResources().getStringArray(R.array.gender_list);
		TextView genderTextView = findViewById(R.id.activityRegister_genderTextView);
		// genderType holds the chosen list index as a string, so "1" shows the second entry of
		// gender_list.
		genderTextView.setText(genderList[Integer.parseInt(registerData.getGenderType())]);
	}

	private void initGender() {
		View genderLayout = findViewById(R.id.activityRegister_genderRelativeLayout);
		genderLayout.setOnClickListener(this);
	}

	private void initMobile() {
		TextView mobileTextView = findViewById(R.id.activityRegister_mobileTextView);
		// The phone comes from the session and is only displayed; nothing here copies it into
		// registerData.
		mobileTextView.setText(SessionPrefs.getInstance().getRawPhone());
	}

	private void initNextPage() {
		TextView nextPageTextView = findViewById(R.id.activityRegister_nextPageTextView);
		nextPageTextView.setOnClickListener(this);
	}

	private void initNickname() {
		EditText nicknameEditText = findViewById(R.id.activityRegister_nicknameEditText);
		nicknameEditText.addTextChangedListener(this);
	}

	private void initPassword() {
		EditText passwordEditText = findViewById(R.id.activityRegister_passwordTextInputEditText);
		passwordEditText.addTextChangedListener(this);
	}

	private void initToolbar() {
		Toolbar toolbar = findViewById(R.id.activityRegister_toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.black_1));
		toolbar.setBackgroundColor(getResources().getColor(R.color.white_0));
		setSupportActionBar(toolbar);
	}

	/**
	 * Returns the computed state as well, so onEditorAction can reuse the same check before moving
	 * on.
	 */
	private boolean updateNextButton() {
		boolean nextEnabled;
		EditText nicknameEditText = findViewById(R.id.activityRegister_nicknameEditText);
		registerData.setNickname(nicknameEditText.getText().toString());
		EditText passwordEditText = findViewById(R.id.activityRegister_passwordTextInputEditText);
		registerData.setPassword(passwordEditText.getText().toString());
		EditText checkPasswordEditText = findViewById(R.id.activityRegister_checkPasswordTextInputEditText);
		registerData.setCheckPassword(checkPasswordEditText.getText().toString());
		// Passwords are compared ignoring case, so "Abc1" and "abc1" count as matching.
		nextEnabled = !StringUtils.isEmpty(registerData.getGenderType()) &&
				!StringUtils.isEmpty(registerData.getCityId()) &&
				!StringUtils.isEmpty(registerData.getYearString()) &&
				!StringUtils.isEmpty(registerData.getMonthString()) &&
				!StringUtils.isEmpty(registerData.getDayString()) &&
				!StringUtils.isEmpty(registerData.getNickname()) &&
				!StringUtils.isEmpty(registerData.getPassword()) &&
				!StringUtils.isEmpty(registerData.getCheckPassword()) &&
				StringUtils.isEqualIgnoreCase(registerData.getPassword(), registerData.getCheckPassword());
		TextView nextPageTextView = findViewById(R.id.activityRegister_nextPageTextView);
		nextPageTextView.setEnabled(nextEnabled);
		return nextEnabled;
	}

	private void showBirthdayPicker() {
		hideKeyboard();
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Nothing picked yet opens on January 1, eighteen years before the current year. A stored
		// month is 1-based, while the picker wants 0-based, hence the −1.
		int selectYear = StringUtils.isEmpty(registerData.getYearString()) ? year - 18 : Integer.parseInt(registerData.getYearString());
		int selectMonth = StringUtils.isEmpty(registerData.getMonthString()) ? 0 : Integer.parseInt(registerData.getMonthString()) - 1;
		int selectDay = StringUtils.isEmpty(registerData.getDayString()) ? 1 : Integer.parseInt(registerData.getDayString());
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, this, selectYear, selectMonth, selectDay);
		// The calendar is reused only after today's fields are read. The range runs from the same
		// day and month 80 years back to 18 years back, so a day D of month M in year Y allows
		// D/M/(Y−80) through D/M/(Y−18).
		c.set(year - 80, month, day);
		datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
		c.set(year - 18, month, day);
		datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
		datePickerDialog.show();
	}

	private void showCityPicker() {
		hideKeyboard();
		// The result does not come back through onActivityResult; it arrives as a broadcast
		// handled by onCitySelected.
		IntentNavigator.openCountryAndCityDialog(this, selectedCity);
	}

	private void showGenderPicker() {
		hideKeyboard();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.peach_string00000007).setItems(R.array.gender_list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the 0-based row index in gender_list.
				registerData.setGenderType(String.valueOf(which));
				updateGenderText();
				updateNextButton();
			}
		});
		builder.show();
	}

	private void gotoNextPage() {
		hideKeyboard();
		// Passes the collected data on to the profile photo step.
		IntentNavigator.openRegisterPic(this, registerData);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void finish() {
		super.finish();
		// Mirrors the transition applied in onCreate, so every exit, including back and the
		// toolbar home, animates the same way.
		overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_translate_right_out);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_translate_right_in, R.anim.activity_scale_out);
		setContentView(R.layout.activity_register);
		// Registered before any picker can be opened and paired with the unregister in onDestroy.
		BroadcastReceiverHelper.registerListener(this);
		initViews();
		// Sets the initial enabled state of Next from the fresh data.
		updateNextButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BroadcastReceiverHelper.unregisterListener(this);
	}

	@Override
	public void onRegisterSuccess(Intent intent) {
		// A successful registration finishes this form as well, so it is not left behind the photo
		// step.
		finish();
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
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fires on every edit of the nickname, password and confirm fields.
		updateNextButton();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Send proceeds only when the form is valid. Returning false leaves the action unconsumed.
		if (actionId == EditorInfo.IME_ACTION_SEND && updateNextButton()) {
			gotoNextPage();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Returns early whenever the base class's isDoubleClick reports true, so no picker or
		// navigation starts.
		if (isDoubleClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.activityRegister_genderRelativeLayout:
				showGenderPicker();
				break;
			case R.id.activityRegister_cityRelativeLayout:
				showCityPicker();
				break;
			case R.id.activityRegister_birthdayRelativeLayout:
				showBirthdayPicker();
				break;
			case R.id.activityRegister_nextPageTextView:
				// There is no re-check here; a disabled Next view receives no clicks.
				gotoNextPage();
				break;
		}
	}

	@Override
	public void onCitySelected(Intent data) {
		String jsonCountryAndCity = data.getStringExtra("STRING_JSON_SELECT_COUNTRY_AND_CITY_DATA_ENTITY");
		if (StringUtils.isEmpty(jsonCountryAndCity)) {
			return;
		}
		// Each early return below leaves registerData's city and the city label unchanged.
		selectedCity = new Gson().fromJson(jsonCountryAndCity, SelectCountryAndCityDataEntity.class);
		if (selectedCity == null) {
			return;
		}
		CityEntity cityEntity = selectedCity.getCityEntity();
		if (cityEntity == null) {
			return;
		}
		registerData.setCityId(cityEntity.getCityId());
		TextView cityTextView = findViewById(R.id.activityRegister_cityTextView);
		cityTextView.setText(cityEntity.getCityName());
		updateNextButton();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		registerData.setYearString(String.valueOf(year));
		// DatePicker months are 0-based. The month is shifted and both parts are zero-padded, so
		// month 2 and day 7 become "03" and "07", shown as year/03/07.
		int calibrationMonth = month + 1;
		registerData.setMonthString(calibrationMonth >= 10 ?
				String.valueOf(calibrationMonth) : "0" + calibrationMonth);
		registerData.setDayString(dayOfMonth >= 10 ?
				String.valueOf(dayOfMonth) : "0" + dayOfMonth);
		StringBuilder date = new StringBuilder();
		date.append(registerData.getYearString()).append("/");
		date.append(registerData.getMonthString()).append("/");
		date.append(registerData.getDayString());
		TextView birthdayTextView = findViewById(R.id.activityRegister_birthdayTextView);
		birthdayTextView.setText(date);
		updateNextButton();
	}
}
