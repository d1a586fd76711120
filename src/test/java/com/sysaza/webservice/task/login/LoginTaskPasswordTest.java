package com.sysaza.webservice.task.login;

import static org.junit.Assert.assertEquals;

import com.sysaza.session.AppPreferences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import okhttp3.FormBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginTaskPasswordTest {

    @Test
    public void passwordSentByLoginDecryptsWithTheServersPrivateKey() throws Exception {
        AppPreferences.getInstance().setContext(RuntimeEnvironment.getApplication());
        LoginTask task = new LoginTask(null, LoginTask.LoginPasswordType.PASSWORD, "886", "912345678", "pa55word");

        FormBody body = (FormBody) task.buildRequest().body();
        String sent = null;
        // Keeps the last field named password; if there is none, sent stays null and decoding it
        // fails the test.
        for (int i = 0; i < body.size(); i++) {
            if (body.name(i).equals("password")) {
                sent = body.value(i);
            }
        }

        // The backend stand-in keeps the private half (PKCS#8, base64) beside itself.
        File keyFile = new File(System.getProperty("user.dir"), "../stubs/server/rsa-private.b64");
        String keyText = new String(Files.readAllBytes(keyFile.toPath()), StandardCharsets.US_ASCII);
        // The MIME decoder skips line breaks in the key file, which the plain decoder would
        // reject.
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(keyText.trim())));
        // Decryption with PKCS#1 v1.5 padding must give back the original text, so the app has to
        // pad the same way.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);

        assertEquals("pa55word", new String(cipher.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8));
    }
}
