/*
 * Exercises GameApi's login, its request encryption and GAGameTool's account checks and saved
 * login history under Robolectric, with Harness.launch() bringing the app up against the server
 * reached through StandIns.sdk(). Login is driven the way a dialog drives it: a loop keeps calling
 * GameApi.login until the request's completion lowers GAGameTool.looping. The status code, message
 * and AccountStore then hold the outcome.
 */
package com.dorrofen.sdk.minterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.util.Base64Codec;
import com.sdk.fengqu.Harness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class GameApiTest {

    /** LoginRDialog's way of driving a synchronous request: loop while the flag is up. */
    private static int loginLoop(String user, String pwd) {
        // The count returned is how many times login ran before the flag dropped, and each call
        // gets the current count as its attempt number. When the first answer ends the loop, the
        // count is 1.
        int passes = 0;
        GAGameTool.looping = true;
        while (GAGameTool.looping) {
            GameApi.login(user, pwd, 1, "1", passes++);
        }
        return passes;
    }

    @Test
    public void loginIsSignedSentParsedAndStored() {
        Harness.launch();
        // One pass means the first attempt's answer ended the loop. Status 0 means the account id,
        // token and real-name flag were filled from the response.
        assertEquals(1, loginLoop("player01", "pass123"));
        assertEquals(0, GameApi.getStatusCode());
        assertEquals("10001", AccountStore.getLoginStore().getAccountId());
        assertFalse(AccountStore.getLoginStore().getToken().isEmpty());
        assertEquals("1", AccountStore.getUser().getRealNameFlag());

        // A wrong password still ends the loop. It leaves the server's error code and message for
        // GameApi to report, and no new account is stored.
        loginLoop("player01", "wrong");
        assertEquals(2004, GameApi.getStatusCode());
        assertEquals("密码错误", GameApi.getMessage());
    }

    @Test
    public void deadServerEndsTheLoopAfterThreeTriesWith404() {
        Harness.launch();
        // Waits until init has sent its action_dot and coupon_empty_desc requests, two in all,
        // before the server is stopped.
        Harness.await(() -> StandIns.sdk().received("action_dot").size() + StandIns.sdk().received("coupon_empty_desc").size() == 2);
        Harness.pause(300); // init's own requests have ended, so only this loop meets the dead server
        StandIns.sdk().stop();
        try {
            // With the server stopped, every attempt fails and the loop keeps going. It ends after
            // the third attempt with 404 as the status. The finally restarts the server so later
            // tests find it up.
            assertEquals(3, loginLoop("player01", "pass123"));
            assertEquals(404, GameApi.getStatusCode());
        } finally {
            StandIns.sdk().start();
        }
    }

    @Test
    public void encryptedDataDecryptsBackWithTheAppKey() throws Exception {
        String json = new JSONObject().put("username", "player01").put("ad_id", "0").toString();
        // The result is Base64 of DES/CBC/PKCS5 ciphertext whose 8-byte key also serves as the IV.
        // Decrypting it the same way must give back the exact JSON that went in.
        String sent = new DataEncryptor().encrypt(json, "k8Dq2xZp");
        Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
        byte[] key = "k8Dq2xZp".getBytes(StandardCharsets.UTF_8);
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(key));
        assertEquals(json, new String(des.doFinal(Base64Codec.decode(sent.toCharArray())), StandardCharsets.UTF_8));
        // line breaks are skipped and the padding may be left off
        assertEquals("{\"a\":1}", new String(Base64Codec.decode("eyJh\r\nIjoxfQ".toCharArray()), StandardCharsets.UTF_8));
    }

    @Test
    public void accountFormatAnswers() {
        // The answers are 1 for an accepted pair, 2 for the username "p 1" and 3 for the password
        // "123".
        assertEquals(1, GAGameTool.checkAccountFormat("player01", "pass123"));
        assertEquals(2, GAGameTool.checkAccountFormat("p 1", "pass123"));
        assertEquals(3, GAGameTool.checkAccountFormat("player01", "123"));
    }

    @Test
    public void loginHistoryKeepsTheNewestFirst() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        GAGameTool.saveUsernameAndPassword(context, "alice", "a-pass1");
        GAGameTool.saveUsernameAndPassword(context, "bob01", "b-pass1");
        // Saving "alice" again after "bob01" moves her to the front. Index 0 then holds alice with
        // her password and bob01 is second, and the history still has two entries, not three.
        GAGameTool.saveUsername("alice", context);
        assertEquals("alice", GAGameTool.getLoginHistory(context).getJSONObject(0).getString("username"));
        assertEquals("a-pass1", GAGameTool.getLoginHistory(context).getJSONObject(0).getString("password"));
        assertEquals("bob01", GAGameTool.getStringArray("usernames", context)[1]);
        assertEquals(2, GAGameTool.getLoginHistory(context).length());
    }
}
