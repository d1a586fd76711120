/*
 * Keeps login and session values in the private SharedPreferences file
 * SHARED_PREFERENCES_FILE_LOGIN, behind a lazily created singleton whose context comes from
 * AppPreferences. Each getter returns its cached field when that field is set, and otherwise reads
 * the stored value, which defaults to an empty string or 0. Each setter updates the field and
 * writes with commit, so the value is saved before the call returns. The init entity is stored as
 * Gson JSON, while the country-code entity is kept only in memory. logout clears the credential
 * fields and then resets the other stores.
 */
package com.sysaza.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.task.country.entity.CountryCodeResponseEntity;
import com.sysaza.webservice.task.init.entity.InitEntity;

import me.leolin.shortcutbadger.ShortcutBadger;

public class SessionPrefs {
    private static SessionPrefs instance;
    private Context context;
    /**
     * Opened once in the constructor; every getter and setter reads or writes through it.
     */
    private SharedPreferences preferences;

    /**
     * These strings are the preference keys. Renaming one makes values saved under the old name
     * unreachable.
     */
    private String countryCodeKey = "SHARED_PREFERENCES_STRING_COUNTRY_CODE";

    private String rawPhoneKey = "SHARED_PREFERENCES_STRING_LOGIN_RAW_PHONE";
    private String phoneKey = "SHARED_PREFERENCES_STRING_LOGIN_PHONE";
    private String rsaPasswordKey = "SHARED_PREFERENCES_STRING_LOGIN_RSA_PASSWORD";

    private String apiTokenKey = "SHARED_PREFERENCES_STRING_API_TOKEN";
    private String loginTokenKey = "SHARED_PREFERENCES_STRING_LOGIN_TOKEN";
    private String memberIdKey = "SHARED_PREFERENCES_STRING_MEMBER_ID";
    private String contactUsEmailKey = "SHARED_PREFERENCES_STRING_CONTACT_US_EMAIL";

    private String rawPhone;
    private String phone;
    private String rsaPassword;

    private String apiToken;
    private String loginToken;
    private String memberId;
    private String contactUsEmail;
    private String countryCode;

    private long lastLoginTimeStamp;
    private String lastLoginTimeStampKey = "SHARED_PREFERENCES_LONG_LAST_LOGIN_TIME_STAMP";

    private int lastCheckDay;
    private String lastCheckDayKey = "SHARED_PREFERENCES_LONG_LAST_LOGIN_DATE";

    private CountryCodeResponseEntity countryCodeEntity;

    private String initEntityKey = "SHARED_PREFERENCES_STRING_JSON_INIT_ENTITY";
    private InitEntity initEntity;

    private SessionPrefs(Context context) {
        this.context = context;

        if (this.preferences == null) {
            this.preferences = context.getSharedPreferences("SHARED_PREFERENCES_FILE_LOGIN", Context.MODE_PRIVATE);    //SharedPreferences name: SHARED_PREFERENCES_FILE_LOGIN
        }

    }

    /**
     * The first call needs AppPreferences to already hold a context, because the constructor calls
     * getSharedPreferences on it.
     */
    public static SessionPrefs getInstance() {
        if (instance == null) {
            instance = new SessionPrefs(AppPreferences.getInstance().getContext());
        }

        return instance;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(memberIdKey, memberId);
        editor.commit();
    }

    public String getApiToken() {
        // An empty cached string counts as not loaded. An empty stored value is therefore looked
        // up again on every call; the same applies to each string getter below.
        if (!StringUtils.isEmpty(apiToken)) {
            return (this.apiToken);
        }

        this.apiToken = this.preferences.getString(this.apiTokenKey, "");

        return (this.apiToken);
    }

    public String getContactUsEmail() {
        if (!StringUtils.isEmpty(contactUsEmail)) {
            return (contactUsEmail);
        }

        contactUsEmail = preferences.getString(contactUsEmailKey, "");

        return (contactUsEmail);
    }

    public String getCountryCode() {
        if (!StringUtils.isEmpty(countryCode)) {
            return (countryCode);
        }

        countryCode = preferences.getString(countryCodeKey, "");

        return (countryCode);
    }

    public CountryCodeResponseEntity getCountryCodeEntity() {
        return countryCodeEntity;
    }

    public InitEntity getInitEntity() {
        // Loaded once per instance. Stored JSON is parsed by Gson, and malformed JSON makes it
        // throw. With no stored JSON, a blank InitEntity is created and cached but not saved.
        if (initEntity == null) {
            String jsonString = preferences.getString(initEntityKey, "");
            if (!StringUtils.isEmpty(jsonString)) {
                Gson gson = new Gson();
                initEntity = gson.fromJson(jsonString, InitEntity.class);
            }
            else {
                initEntity = new InitEntity();
            }
        }

        return initEntity;
    }

    public int getLastCheckDay() {
        // 0 doubles as the not-loaded marker, so a stored 0 is read from preferences again on each
        // call. getLastLoginTimeStamp works the same way.
        if (lastCheckDay != 0) {
            return (lastCheckDay);
        }

        lastCheckDay = preferences.getInt(lastCheckDayKey, 0);

        return (lastCheckDay);
    }

    public long getLastLoginTimeStamp() {
        if (lastLoginTimeStamp != 0) {
            return (lastLoginTimeStamp);
        }

        lastLoginTimeStamp = preferences.getLong(lastLoginTimeStampKey, 0);

        return (lastLoginTimeStamp);
    }

    public String getPhone() {
        if (!StringUtils.isEmpty(phone)) {
            return (phone);
        }

        phone = preferences.getString(phoneKey, "");

        return (phone);
    }

    public String getRawPhone() {
        if (!StringUtils.isEmpty(rawPhone)) {
            return (rawPhone);
        }

        rawPhone = preferences.getString(rawPhoneKey, "");

        return (rawPhone);
    }

    public String getRsaPassword() {
        if (!StringUtils.isEmpty(rsaPassword)) {
            return (rsaPassword);
        }

        rsaPassword = preferences.getString(rsaPasswordKey, "");

        return (rsaPassword);
    }

    public String getLoginToken() {
        if (!StringUtils.isEmpty(loginToken)) {
            return (loginToken);
        }

        loginToken = preferences.getString(loginTokenKey, "");

        return (loginToken);
    }

    public String getMemberId() {
        if (!StringUtils.isEmpty(memberId)) {
            return (memberId);
        }

        memberId = preferences.getString(memberIdKey, "");

        return (memberId);
    }

    public boolean isLoggedIn() {
        // Only the login token decides this. An api token or member id on its own does not count
        // as logged in.
        return (!StringUtils.isEmpty(getLoginToken()));
    }

    /**
     * The stored phone numbers, country code, contact email and init entity are left in place.
     * Only the fields below are reset.
     */
    public void logout() {
        setRsaPassword("");
        setApiToken("");
        setLoginToken("");
        setMemberId("");
        setLastLoginTimeStamp(0);
        setLastCheckDay(0);

        // The other stores are reset after the local fields are cleared. These getInstance calls
        // create a store if it did not exist yet.
        AppPreferences.getInstance().reset();
        LikeStore.getInstance().reset();
        ProfileStore.getInstance().clear();

        // Removes the unread-count badge from the launcher icon through ShortcutBadger.
        ShortcutBadger.removeCount(context);
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(apiTokenKey, apiToken);
        editor.commit();
    }

    public void setContactUsEmail(String contactUsEmail) {
        this.contactUsEmail = contactUsEmail;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(contactUsEmailKey, contactUsEmail);
        editor.commit();
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(countryCodeKey, countryCode);
        editor.commit();
    }

    public void setCountryCodeEntity(CountryCodeResponseEntity countryCodeEntity) {
        // Held only in memory; it is gone once the process restarts.
        this.countryCodeEntity = countryCodeEntity;
    }

    public void setInitEntity(InitEntity initEntity) {
        this.initEntity = initEntity;

        // A null entity is saved as an empty string, which getInitEntity later turns into a new
        // blank InitEntity.
        String jsonString = "";
        if (initEntity != null) {
            Gson gson = new Gson();
            jsonString = gson.toJson(initEntity);
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(initEntityKey, jsonString);
        editor.commit();
    }

    public void setLastCheckDay(int lastCheckDay) {
        // Writing 0, as logout does, stores the value that the getter treats as not loaded.
        this.lastCheckDay = lastCheckDay;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(lastCheckDayKey, lastCheckDay);
        editor.commit();
    }

    public void setLastLoginTimeStamp(long timeStamp) {
        this.lastLoginTimeStamp = timeStamp;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(lastLoginTimeStampKey, timeStamp);
        editor.commit();
    }

    public void setPhone(String phone) {
        this.phone = phone;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(phoneKey, phone);
        editor.commit();
    }

    public void setRawPhone(String rawPhone) {
        this.rawPhone = rawPhone;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(rawPhoneKey, rawPhone);
        editor.commit();
    }

    public void setRsaPassword(String rsaPassword) {
        this.rsaPassword = rsaPassword;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(rsaPasswordKey, rsaPassword);
        editor.commit();
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(loginTokenKey, loginToken);
        editor.commit();
    }
}
