package com.sysaza.webservice.task.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysaza.activity.register.entity.RegisterDataEntity;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager;
import com.sysaza.webservice.task.login.entity.LoginDataEntity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The login tasks through RequestManager against the backend stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginAgainstStandInTest {

    @Rule public StandInRule server = new StandInRule();
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        AppPreferences.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void registeredMemberLogsInAndGetsItsLoginToken() throws Exception {
        // Holds an Integer status, a message or an ErrorType, so the assertion shows which path
        // the task took.
        AtomicReference<Object> version = new AtomicReference<>();
        RequestManager.getInstance().enqueue(new VersionControlTask(new VersionControlTask.VersionControlCallback() {
            @Override public void onSuccess(int status) { version.set(status); }
            @Override public void onFailure(int errorId, String msg) { version.set(msg); }
            @Override public void onError(ErrorType errorType) { version.set(errorType); }
        }), "version");
        // The version check must answer with status 0 before any member is registered.
        assertEquals(0, await(version));

        LoginDataEntity registered = register("0912345678", "pa55word");
        // Returns either an entity or the server's message; the cast below fails the test if the
        // login was refused.
        Object login = login("0912345678", "pa55word");

        LoginDataEntity entity = (LoginDataEntity) login;
        assertEquals(registered.getMemberId(), entity.getMemberId());
        assertFalse(entity.getLoginToken().isEmpty());
    }

    @Test
    public void wrongPasswordGetsTheServersMessage() throws Exception {
        register("0987654321", "pa55word");

        // A wrong password reaches onLoginFailed, whose message becomes the result.
        assertEquals("Wrong mobile number or password", login("0987654321", "guess"));
    }

    /** Verifies the number with the stand-in's SMS code, then registers through RegisterTask. */
    private LoginDataEntity register(String number, String password) throws Exception {
        Map<String, Object> sent = server.backend().post(null, "/user/setMobile.php",
                "event", "sendCode", "from", "1", "countryCode", "+886", "number", number);
        String mobile = (String) ((Map<?, ?>) sent.get("data")).get("mobile");
        server.backend().post(null, "/user/setMobile.php", "event", "chkCode", "from", "1", "mobile", mobile,
                "code", server.backend().smsCode(mobile));
        // Stored in the session before RegisterTask runs, because the register data set below
        // carries no number.
        SessionPrefs.getInstance().setRawPhone(mobile);

        RegisterDataEntity data = new RegisterDataEntity();
        data.setPassword(password);
        data.setNickname("Tester");
        // The birthday is given as separate year, month and day strings.
        data.setYearString("1995");
        data.setMonthString("06");
        data.setDayString("10");
        data.setGenderType("1");
        data.setCityId("1");
        File pic = folder.newFile("pic.jpg");
        // A tiny file written only so that RegisterTask has a picture to upload.
        Files.write(pic.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        AtomicReference<Object> result = new AtomicReference<>();
        RequestManager.getInstance().enqueue(new RegisterTask(new RegisterTask.RegisterCallback() {
            @Override public void onSuccess(LoginDataEntity entity, String resultPassword) { result.set(entity); }
            @Override public void onFailure(int errorId, String msg) { result.set(msg); }
            @Override public void onError(ErrorType errorType) { result.set(errorType); }
        }, data, pic), "register");
        // On failure the result holds a String or an ErrorType, so this cast throws and the test
        // fails.
        return (LoginDataEntity) await(result);
    }

    /** The logged-in member's data, or the server's message on failure. */
    private Object login(String number, String password) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        RequestManager.getInstance().enqueue(new LoginTask(new LoginTask.LoginCallback() {
            @Override public void onLoginFailed(int errorId, String msg) { result.set(msg); }
            @Override public void onLoginError(ErrorType type) { result.set(type); }
            @Override public void onLoginSuccess(LoginDataEntity entity, String resultPassword) { result.set(entity); }
        }, LoginTask.LoginPasswordType.PASSWORD, "+886", number, password), "login");
        return await(result);
    }

    /** Runs the main looper, where OkHttpWorker posts its result, until the callback has answered. */
    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        // Waits up to 20 s; a callback that never runs fails the test with "no answer".
        long end = System.currentTimeMillis() + 20_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // The callbacks are delivered on the main looper, which Robolectric only runs when it
            // is idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }
}
