/*
 * Starts login and logout the way the page does, with fengqu.user messages through Harness. Each
 * test checks what the app answers as message 0 and which dialogs it shows. Every test begins with
 * Harness.launch, so StandIns, the session and the log start fresh.
 */
package com.sdk.fengqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.CheckBox;

import com.dorrofen.sdk.dialog.LoginDialog;
import com.dorrofen.sdk.dialog.LoginRDialog;
import com.dorrofen.sdk.dialog.store.AccountStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Login and logout as the page starts them, through the channel adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Counts every LoginDialog shown so far, dismissed ones included, so each new show raises the
     * count by one.
     */
    private static int loginDialogsShown() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof LoginDialog ? 1 : 0;
        }
        return n;
    }

    @Test
    public void loginSendsTheAccountAndTokenToThePage() throws Exception {
        Harness.launch();
        Harness.login("phoneuser", "pass456");
        // substring(2) drops the "0 " id and its space, leaving only the JSON body.
        JSONObject result = new JSONObject(Harness.awaitToPage("0 ").substring(2));
        assertEquals(0, result.getInt("code"));
        // phoneuser with pass456 is expected to be StandIns' account 10002.
        assertEquals("10002", result.getString("userId"));
        // The session sent to the page must be the token that AccountStore holds for the logged-in
        // user.
        assertEquals(AccountStore.getUser().getToken(), result.getString("session"));
    }

    @Test
    public void failedLoginSendsTheReasonAndASecondLoginMessageIsDropped() throws Exception {
        Harness.launch();
        Harness.page("fengqu.user", "login", "{}");
        // The second login message arrives while the first is still pending and must not open a
        // second LoginDialog.
        Harness.page("fengqu.user", "login", "{}");
        assertEquals(1, loginDialogsShown());
        Harness.click(Harness.awaitDialog(LoginDialog.class), "welcome_account_login");
        Dialog form = Harness.awaitDialog(LoginRDialog.class);
        Harness.type(form, "login_username", "player01");
        Harness.type(form, "login_password", "wrong1");
        ((CheckBox) Harness.view(form, "tv_1")).setChecked(true);
        Harness.click(form, "login_button_1");
        // A refused password still answers message 0, with code 1 and the server's reason in
        // error.
        JSONObject result = new JSONObject(Harness.awaitToPage("0 ").substring(2));
        assertEquals(1, result.getInt("code"));
        assertEquals("密码错误", result.getString("error"));
    }

    @Test
    public void logoutEndsTheSessionAndShowsTheLoginDialogAgain() {
        Harness.launch();
        Harness.login("phoneuser", "pass456");
        // Taking the count after login means the assertion below measures only the dialog that
        // logout opens.
        int shown = loginDialogsShown();
        Harness.page("fengqu.user", "logout", "{}");
        // Logout must clear the stored token.
        assertNull(AccountStore.getUser().getToken());
        assertEquals(shown + 1, loginDialogsShown());
        Harness.awaitDialog(LoginDialog.class);
    }
}
