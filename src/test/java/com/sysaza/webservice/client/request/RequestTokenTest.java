/*
 * Rebuilds the request "token" field by hand and compares it with what LoginTask puts in its form
 * body and LikeDislikeTask in its multipart body. setUp pins the locale, time zone, IMEI and login
 * token so the login headers have fixed values, and tearDown restores the JVM defaults that other
 * tests share. Each test sets the API token, builds the request without sending it, and looks up
 * the field by name.
 */
package com.sysaza.webservice.client.request;

import static org.junit.Assert.assertEquals;

import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.webservice.task.like.LikeDislikeTask;
import com.sysaza.webservice.task.login.LoginTask;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The "token" field of form and multipart posts: md5 of the api token (or the salt when there is
 * none) followed by the values of every field and login header, sorted by key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestTokenTest {

    /**
     * The JVM defaults in force before the test, put back in tearDown so later tests run with the
     * machine's locale and zone.
     */
    private Locale locale;
    private TimeZone timeZone;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        timeZone = TimeZone.getDefault();
        // Login headers: LOCALE "zh_TW", TIMEZONE "28800", PHONEIMEI, LOGINTOKEN, VERSION "1.5.2".
        Locale.setDefault(Locale.TAIWAN);
        // GMT+08:00 is 8 × 3600 = 28800 seconds, which is the TIMEZONE header value.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        AppPreferences.getInstance().setContext(RuntimeEnvironment.getApplication());
        AppPreferences.getInstance().setImei("imei-1");
        SessionPrefs.getInstance().setLoginToken("login-9");
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void formTokenHashesTheSecretAndTheKeySortedValues() throws Exception {
        SessionPrefs.getInstance().setApiToken("secret-1");
        // The callback is null because only buildRequest is called and nothing is sent.
        LoginTask task = new LoginTask(null, LoginTask.LoginPasswordType.RSA_PASSWORD, "886", "912345678", "cipher");

        FormBody body = (FormBody) task.buildRequest().body();

        // Upper-case header keys sort before the lower-case field names.
        String expected = md5("secret-1" + "zh_TW" + "login-9" + "imei-1" + "28800" + "1.5.2"
                + "912345678" + "886" + "cipher");
        assertEquals(expected, formField(body, "token"));
    }

    @Test
    public void multipartTokenUsesTheSaltWithoutAnApiToken() throws Exception {
        // An empty API token counts as none, so the salt takes its place at the start of the
        // hashed text.
        SessionPrefs.getInstance().setApiToken("");
        LikeDislikeTask task = new LikeDislikeTask(null, LikeDislikeTask.LikeDislikeActionType.LIKE, "m2", null);

        MultipartBody body = (MultipartBody) task.buildRequest().body();

        // Same order as the form case: the header values first, then the field values, here "like"
        // and the member id.
        String expected = md5("YOUR_TOKEN_SALT" + "zh_TW" + "login-9" + "imei-1" + "28800" + "1.5.2"
                + "like" + "m2");
        assertEquals(expected, multipartField(body, "token"));
    }

    private static String formField(FormBody body, String name) {
        // Returns the first field with that name; a missing field fails the test.
        for (int i = 0; i < body.size(); i++) {
            if (body.name(i).equals(name)) {
                return body.value(i);
            }
        }
        throw new AssertionError("no field " + name);
    }

    private static String multipartField(MultipartBody body, String name) throws Exception {
        for (MultipartBody.Part part : body.parts()) {
            // A multipart part carries its field name only in its Content-Disposition header, as
            // name="...".
            if (part.headers().get("Content-Disposition").contains("name=\"" + name + "\"")) {
                Buffer buffer = new Buffer();
                // The part body is written into a buffer so it can be read back as UTF-8 text.
                part.body().writeTo(buffer);
                return buffer.readUtf8();
            }
        }
        throw new AssertionError("no part " + name);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x left-pads with zeros because BigInteger drops leading zeros, and the sign argument
        // 1 keeps the digest positive.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
