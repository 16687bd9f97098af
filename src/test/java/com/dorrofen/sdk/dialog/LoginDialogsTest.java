/*
 * Exercises the login flow from the page's login message through LoginDialog to LoginRDialog:
 * account login, account, quick and phone registration, the agreement pages, customer service, a
 * stopped server and the visitor id. Each test starts with Harness.launch(). welcome sends the
 * page message, taps one welcome button and returns the LoginRDialog that follows. Results are
 * checked three ways: by the latest toast, by the lines sent back to the page (awaitToPage waits
 * for a line starting with a prefix such as "0 {\"code\":0"), and by the accounts stored in
 * StandIns.sdk().state(). UserCenterTest reuses the static helpers.
 */
package com.dorrofen.sdk.dialog;

import static com.sdk.fengqu.Harness.awaitDialog;
import static com.sdk.fengqu.Harness.awaitToPage;
import static com.sdk.fengqu.Harness.click;
import static com.sdk.fengqu.Harness.string;
import static com.sdk.fengqu.Harness.type;
import static com.sdk.fengqu.Harness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrofen.sdk.activity.ProtocolActivity;
import com.dorrofen.sdk.dialog.store.AccountStore;
import com.sdk.fengqu.Harness;
import com.sdk.sdkbasepro.views.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The page's login message, then a welcome dialog button. */
    static LoginRDialog welcome(String button) {
        Harness.page("fengqu.user", "login", "{}");
        click(awaitDialog(LoginDialog.class), button);
        return awaitDialog(LoginRDialog.class);
    }

    /**
     * The cast requires the id to name a TextView.
     */
    static String text(android.app.Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    /**
     * getJSONObject throws JSONException when the state holds no account of that name, which fails
     * the test.
     */
    static JSONObject account(String name) throws Exception {
        return StandIns.sdk().state().getJSONObject("accounts").getJSONObject(name);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void accountLogin() {
        Harness.launch();
        LoginRDialog d = welcome("welcome_account_login");
        type(d, "login_username", "player01");
        type(d, "login_password", "wrong1");
        // Both fields are filled, yet the tap is refused because the agreement (tv_1) has not been
        // ticked.
        click(d, "login_button_1");
        assertEquals(string("please_read_and_agree_to_this_agreement_and_policy"), toast());
        click(d, "tv_1");
        // With the agreement ticked, an empty password gives username_or_pws_nil.
        type(d, "login_password", "");
        click(d, "login_button_1");
        assertEquals(string("username_or_pws_nil"), toast());
        type(d, "login_password", "wrong1");
        click(d, "login_button_1");
        // A wrong password reaches the server: the page gets code 1, and the toast shows the
        // server's message.
        awaitToPage("0 {\"code\":1");
        assertEquals("密码错误", toast());
        type(d, "login_password", "pass123");
        click(d, "login_button_1");
        // The right password answers code 0 with player01's userId.
        assertTrue(awaitToPage("0 {\"code\":0").contains("\"userId\":\"10001\""));

        // after a logout the login dialog offers the history; a picked entry fills both fields
        awaitDialog(MsgDialog.class);
        Harness.page("fengqu.user", "logout", "{}");
        LoginRDialog again = welcome("welcome_account_login");
        // Clearing both fields first proves that the values come from the picked history entry.
        type(again, "login_username", "");
        type(again, "login_password", "");
        // login_imagebutton_2 opens the history list lv, whose first row is player01.
        click(again, "login_imagebutton_2");
        ListView lv = view(again, "lv");
        lv.getAdapter().getView(0, null, lv).performClick();
        assertEquals("player01", text(again, "login_username"));
        assertEquals("pass123", text(again, "login_password"));
        // Picking an entry also hides the list's divider line.
        assertEquals(View.GONE, view(again, "listview_line").getVisibility());
    }

    @Test
    public void accountRegister() throws Exception {
        Harness.launch();
        click(welcome("welcome_phone_register"), "tv_registered_by_account");
        LoginRDialog d = awaitDialog(LoginRDialog.class);
        type(d, "registered_username", "newuser1");
        type(d, "registered_password_1", "secret1");
        type(d, "registered_password_2", "secret2");
        click(d, "tv_1");
        // Different passwords give password_isfail and clear only the confirmation field.
        click(d, "registered_button_1");
        assertEquals(string("password_isfail"), toast());
        assertEquals("", text(d, "registered_password_2"));
        type(d, "registered_password_1", "secret1");
        type(d, "registered_password_2", "secret1");
        click(d, "registered_button_1");
        awaitToPage("0 {\"code\":0");
        // The server stored the password that was typed in both fields.
        assertEquals("secret1", account("newuser1").getString("password"));
    }

    @Test
    public void quickRegister() throws Exception {
        Harness.launch();
        LoginRDialog d = welcome("welcome_quick_register");
        // Quick register fills in a generated name and password, and the test checks that the
        // server stored that pair under that name.
        String name = text(d, "login_username");
        click(d, "tv_1");
        click(d, "login_button_1");
        awaitToPage("0 {\"code\":0");
        assertEquals(text(d, "login_password"), account(name).getString("password"));
    }

    @Test
    public void phoneRegister() throws Exception {
        Harness.launch();
        LoginRDialog d = welcome("welcome_phone_register");
        type(d, "phone_registered_username", "1390000111");
        // A ten-digit number fails the format check with a toast.
        click(d, "bt_get_phone_code");
        assertEquals(string("msg_error_of_phone_format"), toast());
        type(d, "phone_registered_username", "13900001111");
        click(d, "bt_get_phone_code");
        // While the countdown runs, the code button cannot be clicked.
        Harness.await(() -> !view(d, "bt_get_phone_code").isClickable());
        // One second of main-looper time turns the countdown label to 119.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("119", text(d, "bt_get_phone_code"));
        // smsCode gives the code that StandIns.sdk() issued for that phone.
        type(d, "phone_registered_code", StandIns.sdk().smsCode("13900001111"));
        type(d, "phone_registered_password_1", "secret1");
        click(d, "tv_1");
        click(d, "phone_registered_button_1");
        awaitToPage("0 {\"code\":0");
        // The new account is stored under the phone number as its name.
        assertEquals("13900001111", account("13900001111").getString("phone"));
    }

    @Test
    public void agreementPagesAndCustomerService() throws Exception {
        MainActivity main = Harness.launch();
        LoginRDialog d = welcome("welcome_account_login");
        // Each entry holds the link's view id, the config key of its url in app 1001, and the
        // string name of the page title.
        String[][] links = {{"tv_2", "agreement_url", "agreement_title"}, {"tv_4", "privacy_url", "privacy_title"}};
        for (String[] link : links) {
            click(d, link[0]);
            // Tapping a link starts ProtocolActivity. Building it from the recorded intent shows
            // which url its WebView loaded.
            Intent intent = shadowOf(main).getNextStartedActivity();
            ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
            WebView web = page.findViewById(page.getResources().getIdentifier("webView1", "id", page.getPackageName()));
            JSONObject config = StandIns.sdk().state().getJSONObject("apps").getJSONObject("1001").getJSONObject("config");
            assertEquals(config.getString(link[1]), shadowOf(web).getLastLoadedUrl());
            TextView title = page.findViewById(page.getResources().getIdentifier("webview_title", "id", page.getPackageName()));
            assertEquals(string(link[2]), title.getText().toString());
        }
        click(d, "login_customer_service");
        CustomerServiceDialog cs = awaitDialog(CustomerServiceDialog.class);
        assertEquals("客服QQ：800012345（工作日 9:00-18:00）", text(cs, "tv_customer_service"));
        click(cs, "customer_service_close");
        // Closing customer service leaves the login dialog showing.
        assertTrue(view(awaitDialog(LoginRDialog.class), "login_button_1") != null);
    }

    @Test
    public void serverUnreachableAndBackOnWelcome() {
        Harness.launch();
        LoginRDialog d = welcome("welcome_account_login");
        // With StandIns.sdk() stopped, the login request cannot be answered, so the page gets code
        // 1 and the toast reads network_error.
        StandIns.sdk().stop();
        try {
            type(d, "login_username", "player01");
            type(d, "login_password", "pass123");
            click(d, "tv_1");
            click(d, "login_button_1");
            awaitToPage("0 {\"code\":1");
            assertEquals(string("network_error"), toast());
        } finally {
            // Restarted in finally so that a failing assertion does not leave it stopped.
            StandIns.sdk().start();
        }
        // the back key on the welcome dialog cancels the login
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back key returns from LoginRDialog to LoginDialog, and the back key there
        // sends a cancel that the last page line must mention.
        awaitDialog(LoginDialog.class).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Harness.idle();
        assertTrue(Harness.toPage().get(Harness.toPage().size() - 1).contains("取消登录"));
    }

    @Test
    public void visitorIdAndCaptureImage() throws Exception {
        Harness.launch();
        LoginRDialog d = welcome("welcome_account_login");
        // No wait follows, so the visitor account and the AccountStore values must be in place
        // when startCreateVisitorID returns.
        d.startCreateVisitorID();
        JSONObject visitor = account(AccountStore.getUserStore().getVisitorId());
        assertEquals(visitor.getString("password"), AccountStore.getUserStore().getPassword());
        assertEquals(visitor.getString("account_id"), AccountStore.getUserStore().getAccountId());
        File shot = new File(tmp.getRoot(), "shot.jpg");
        // saveCaptureImage writes the decor view to the path and returns true; the file must then
        // be non-empty.
        assertTrue(LoginRDialog.saveCaptureImage(d.getWindow().getDecorView(), shot.getPath()));
        assertTrue(shot.length() > 0);
    }
}
