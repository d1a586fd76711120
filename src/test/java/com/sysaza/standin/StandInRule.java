package com.sysaza.standin;

import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.client.OkHttpClientHolder;
import com.sysaza.webservice.task.login.LoginTask;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.OkHttpClient;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in (stubs/server) on port 443 of the standin.address setting with a
 * fresh state before each test and stops it after. The app reaches it through the surefire
 * settings in app/pom.xml (jdk.net.hosts.file and the trust store); use it as
 * {@code @Rule public StandInRule server = new StandInRule();}.
 */
public class StandInRule extends ExternalResource {

    /**
     * Null after setOnline(false), so backend() and the register helpers must only be used while
     * online.
     */
    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start(443);
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Takes the stand-in off the network (the app then meets network errors), or puts it back
     * with a fresh state.
     */
    public void setOnline(boolean online) throws Exception {
        after();
        server = online ? StandInServer.start(443) : null;
    }

    public Backend backend() {
        return server.backend();
    }

    /**
     * Registers a member (+886, the number, gender "0" female or "1" male) through the stand-in's
     * own API: the SMS code, then register.php with the password encrypted as the app does.
     * Returns the login data (memberId, loginToken, token).
     */
    public Map<?, ?> register(String number, String password, String gender) throws Exception {
        Map<String, Object> sent = backend().post(null, "/user/setMobile.php",
                "event", "sendCode", "from", "1", "countryCode", "+886", "number", number);
        String mobile = (String) ((Map<?, ?>) sent.get("data")).get("mobile");
        backend().post(null, "/user/setMobile.php", "event", "chkCode", "from", "1", "mobile", mobile,
                "code", backend().smsCode(mobile));
        // The public key is read by reflection from LoginTask, so the password is encrypted with
        // exactly the key the app uses.
        Field key = LoginTask.class.getDeclaredField("RSA_PUBLIC_KEY");
        key.setAccessible(true);
        // The nickname ends with the number's last three digits, e.g. "0912345678" gives
        // "Member678"; a number shorter than three characters throws here.
        Map<String, Object> answer = backend().post(null, "/user/register.php", "account", mobile,
                "password", StringUtils.rsaEncrypt(password, (String) key.get(null)),
                "nickname", "Member" + number.substring(number.length() - 3), "birthday", "19950610",
                "gender", gender, "cityId", "1");
        return (Map<?, ?>) answer.get("data");
    }

    /**
     * Registers a member and keeps its session as LoginHelper does after a login, so that the
     * app runs as that member. Returns the login data.
     */
    public Map<?, ?> signIn(String number, String gender) throws Exception {
        AppPreferences.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Every member made by signIn gets this same password.
        Map<?, ?> data = register(number, "pa55word", gender);
        SessionPrefs session = SessionPrefs.getInstance();
        // Fills the session fields that later requests depend on; the API token and login token
        // also feed the request's token hash.
        session.setLastLoginTimeStamp(System.currentTimeMillis());
        session.setApiToken((String) data.get("token"));
        session.setLoginToken((String) data.get("loginToken"));
        session.setMemberId((String) data.get("memberId"));
        session.setCountryCode("+886");
        session.setPhone(number);
        return data;
    }

    /**
     * Runs the main looper, where OkHttpWorker posts each answer, until the condition holds
     * (at most 20 s); fails the test otherwise.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 20 s deadline. The condition is checked once more after the loop, so a timeout fails
        // with "timed out".
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle() only runs tasks already due; the short sleep lets worker threads post their
            // answers between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Runs the app's clock on in 100 ms steps, the heartbeat's polls going out and their answers
     * arriving, until the condition holds (at most 20 s).
     */
    public static void awaitBeats(BooleanSupplier condition) throws InterruptedException {
        await(() -> {
            // Each check first moves the looper's clock on by 100 ms, so delayed tasks such as the
            // heartbeat polls come due while the 20 s real-time limit still applies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
