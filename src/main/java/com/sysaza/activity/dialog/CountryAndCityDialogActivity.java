/*
 * A dialog-style screen where the user picks a country, then a city of that country, and the pair
 * is broadcast. The current choice lives in selection, seeded from a JSON intent extra. The
 * country and city lists come from the country-code data cached in SessionPrefs. When that cache
 * lacks either list, the screen loads it from the server, stores it in onCountryCodes, then builds
 * the views; otherwise it builds them at once. Picking a country clears the city and rereads the
 * lists, so applyCountryCodeData must run before the selectors are bound again.
 */
package com.sysaza.activity.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.activity.dialog.entity.SelectCountryAndCityDataEntity;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.country.CountryCodeRequest;
import com.sysaza.webservice.task.country.entity.CityEntity;
import com.sysaza.webservice.task.country.entity.CountryCodeResponseEntity;
import com.sysaza.webservice.task.country.entity.CountryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CountryAndCityDialogActivity extends SessionBaseActivity implements View.OnClickListener, CountryCodeRequest.CountryCodeCallback {
    /**
     * 國碼清單
     */
    private List<CountryEntity> countries;
    /**
     * 城市清單
     */
    private List<CityEntity> cities;

    /**
     * 目前選取的 國碼 與 城市
     */
    private SelectCountryAndCityDataEntity selection = new SelectCountryAndCityDataEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);

        setContentView(R.layout.activity_country_and_city_dialog);
        bindContentView(R.id.activityCountryAndCityDialog_contentContainer);

        readSelectionArgument();
        applyCountryCodeData();
        // Set before the data check, so a tap on the outer frame closes the dialog even while the
        // lists are loading.
        setupMainFrame();

        // 無資料 清單
        if (countries == null || countries.isEmpty() || cities == null || cities.isEmpty()) {
            showLoading();
            requestCountryCodes();
            return;
        }

        // 有暫存資料 清單
        setupViews();
    }


    @Override
    protected void onRetry() {
        showLoading();
        // Repeats the first load: loading state, then the same country-code request.
        requestCountryCodes();
    }


    @Override
    public void onServerError(int code, String message) {
        hideLoading();
        showDialogMessage(code, message);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_in_duration_300, R.anim.activity_alpha_out_duration_300);
    }


    private void readSelectionArgument() {
        String strExtra = getIntent().getStringExtra("STRING_JSON_SELECT_COUNTRY_AND_CITY_DATA_ENTITY");
        // A missing or empty extra leaves the empty selection, which the defaults then fill.
        if (StringUtils.isEmpty(strExtra)) {
            return;
        }

        // The parsed object replaces the default selection whole; country or city fields it leaves
        // null are filled in applyCountryCodeData.
        selection = new Gson().fromJson(strExtra, SelectCountryAndCityDataEntity.class);
    }


    private void applyCountryCodeData() {
        CountryCodeResponseEntity entity = SessionPrefs.getInstance().getCountryCodeEntity();
        if (entity == null) {
            return;
        }

        // 國碼列表
        if (entity.getCountryList() != null && !entity.getCountryList().isEmpty()) {
            countries = entity.getCountryList();
            // Fills only a missing country, so a passed-in or picked country stays; otherwise the
            // first country in the list becomes the default.
            if (selection.getCountryEntity() == null) {
                selection.setCountryEntity(countries.get(0));
            }
        }

        // 城市列表
        Map<String, List<CityEntity>> cityMap = entity.getCityMap();
        if (cityMap != null && !cityMap.isEmpty()) {
            // With no country selected, the cities are looked up under the fixed key "TW".
            String countryCode = selection.getCountryEntity() != null ? selection.getCountryEntity().getCode() : "TW";

            cities = cityMap.get(countryCode);
            // cities is null when the map has no entry for the country; the city then stays null
            // and its label shows blank.
            if (selection.getCityEntity() == null && cities != null) {
                selection.setCityEntity(cities.get(0));
            }
        }
    }


    private void setupViews() {
        bindCountrySelector();
        bindCitySelector();
        setupCancelButton();
        setupDoneButton();
    }


    private void bindCountrySelector() {
        findViewById(R.id.activityCountryAndCityDialog_countryRelativeLayout).setOnClickListener(this);

        TextView countryTextView = findViewById(R.id.activityCountryAndCityDialog_countryTextView);
        // Expects a selected country; applyCountryCodeData sets one whenever the cached country
        // list is non-empty.
        countryTextView.setText(selection.getCountryEntity().getCountryName());
    }


    private void bindCitySelector() {
        findViewById(R.id.activityCountryAndCityDialog_cityRelativeLayout).setOnClickListener(this);

        TextView cityTextView = findViewById(R.id.activityCountryAndCityDialog_cityTextView);
        cityTextView.setText(selection.getCityEntity() != null ? selection.getCityEntity().getCityName() : "");
    }


    private void setupCancelButton() {
        findViewById(R.id.activityCountryAndCityDialog_cancelTextView).setOnClickListener(this);
    }


    private void setupDoneButton() {
        findViewById(R.id.activityCountryAndCityDialog_doneTextView).setOnClickListener(this);
    }


    private void setupMainFrame() {
        findViewById(R.id.activityCountryAndCityDialog_mainFrameLayout).setOnClickListener(this);
    }


    private String[] getCountryLabels() {
        if (countries == null || countries.isEmpty()) {
            return new String[0];
        }

        List<String> list = new ArrayList<>();
        for (CountryEntity entity : countries) {
            // 國碼 國名
            list.add(String.format("%s %s", entity.getDialCode(), entity.getCountryName()));
        }

        String[] result = new String[list.size()];
        list.toArray(result);

        return result;
    }


    private String[] getCityNames() {
        if (cities == null || cities.isEmpty()) {
            return new String[0];
        }

        List<String> list = new ArrayList<>();
        for (CityEntity entity : cities) {
            list.add(entity.getCityName());
        }

        String[] result = new String[list.size()];
        list.toArray(result);

        return result;
    }


    private void showCountryPicker() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                // which is the position in getCountryLabels, built in the same order as countries,
                // so it indexes that list directly.
                selection.setCountryEntity(countries.get(which));
                // The city list and default city follow the newly picked country.
                selection.setCityEntity(null);
                // Looks up the cities of the new country and, because the city was just cleared,
                // selects that country's first city.
                applyCountryCodeData();
                bindCountrySelector();
                bindCitySelector();
            }
        };

        new AlertDialog.Builder(this)
            .setTitle(R.string.peach_string00000056)
            .setItems(getCountryLabels(), listener)
            .show();
    }


    private void showCityPicker() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                // getCityNames keeps the order of cities, so which indexes that list directly.
                selection.setCityEntity(cities.get(which));
                bindCitySelector();
            }
        };

        new AlertDialog.Builder(this)
            .setTitle(R.string.peach_string00000008)
            .setItems(getCityNames(), listener)
            .show();
    }


    private void confirmSelection() {
        // 廣播選取結果
        BroadcastSender.broadcastCountryAndCitySuccess(this, selection);
        finish();
    }


    // <editor-fold defaultstate="collapsed" desc="Request Task">
    private void requestCountryCodes() {
        sendRequest(new CountryCodeRequest(this));
    }
    // </editor-fold>


    @Override
    public void onClick(View v) {
        // Cancel and a tap on the outer frame both close without broadcasting; only the done
        // button sends the selection.
        switch (v.getId()) {
            case R.id.activityCountryAndCityDialog_cancelTextView:
            case R.id.activityCountryAndCityDialog_mainFrameLayout:
                finish();
                break;

            case R.id.activityCountryAndCityDialog_countryRelativeLayout:
                showCountryPicker();
                break;
            case R.id.activityCountryAndCityDialog_cityRelativeLayout:
                showCityPicker();
                break;
            case R.id.activityCountryAndCityDialog_doneTextView:
                confirmSelection();
                break;
        }
    }


    @Override
    public void onRequestError(ErrorType errorType) {
        hideLoading();
        showNetworkError(errorType, false);
    }


    /**
     * 取得
     * @param entity 國碼資料
     */
    @Override
    public void onCountryCodes(CountryCodeResponseEntity entity) {
        // Stored first because applyCountryCodeData reads the lists back from SessionPrefs, not
        // from this argument.
        SessionPrefs.getInstance().setCountryCodeEntity(entity);

        // Leaves the loading state before the views are filled from the fresh data.
        showContent();
        applyCountryCodeData();
        setupViews();
    }
}
