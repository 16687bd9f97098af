/*
 * Covers the user center pages reached around login: resetting a forgotten password, binding a
 * phone from the prompt after login, and real-name verification. These pages are dialogs opened by
 * other dialogs, not held by the test, so page finds the showing dialog that contains a given
 * view. code taps the send-code button and reads the issued SMS code from StandIns.sdk(). The
 * results are checked in AccountStore and in the accounts kept in the server state.
 */
package com.dorrofen.sdk.dialog;

import static com.dorrofen.sdk.dialog.LoginDialogsTest.account;
import static com.dorrofen.sdk.dialog.LoginDialogsTest.text;
import static com.dorrofen.sdk.dialog.LoginDialogsTest.toast;
import static com.dorrofen.sdk.dialog.LoginDialogsTest.welcome;
import static com.sdk.fengqu.Harness.await;
import static com.sdk.fengqu.Harness.awaitDialog;
import static com.sdk.fengqu.Harness.awaitToPage;
import static com.sdk.fengqu.Harness.click;
import static com.sdk.fengqu.Harness.string;
import static com.sdk.fengqu.Harness.type;
import static com.sdk.fengqu.Harness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.minterface.GameApi;
import com.sdk.fengqu.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /** The newest showing dialog that holds the view (a user center page). */
    static Dialog page(String id) {
        // found is an array so that the lambda can set it. Later matches overwrite earlier ones,
        // and await repeats until one is found.
        Dialog[] found = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                found[0] = d.isShowing() && view(d, id) != null ? d : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Sends the page's code to the phone and waits until the page says so; gives the code. */
    static String code(Dialog uc, String phone) {
        click(uc, "uc_get_code");
        // Waiting for code_suc makes sure the code has been issued before smsCode reads it.
        await(() -> string("code_suc").equals(toast()));
        return StandIns.sdk().smsCode(phone);
    }

    @Test
    public void forgotPasswordResetsItAndAWrongCodeShowsTheServersMessage() throws Exception {
        Harness.launch();
        LoginRDialog login = welcome("welcome_account_login");
        click(login, "login_button_forgotpassword");
        Dialog uc = page("uc_find");
        type(uc, "uc_username", "phoneuser");
        click(uc, "uc_find");
        // Looking up phoneuser shows its bound phone masked as 138****0000.
        await(() -> text(uc, "uc_bound_phone").contains("138****0000"));
        String code = code(uc, "13800000000");
        // The reset-password code is sent with msg_type 2, and the phone binding below sends 3.
        assertEquals("2", StandIns.sdk().received("sendPhoneCode").get(0).getString("msg_type"));
        // Picks a code that differs from the real one: 111111 when the real one is 000000,
        // otherwise 000000.
        type(uc, "uc_code", code.equals("000000") ? "111111" : "000000");
        type(uc, "uc_password", "newpass9");
        click(uc, "uc_submit");
        await(() -> "验证码错误".equals(toast()));
        // A wrong code leaves the page open.
        assertTrue(uc.isShowing());
        type(uc, "uc_code", code);
        click(uc, "uc_submit");
        await(() -> !uc.isShowing());
        assertEquals(string("uc_reset_password_suc"), toast());

        // After the reset, the old password fails with code 1 and the new one logs in with code 0.
        type(login, "login_username", "phoneuser");
        type(login, "login_password", "pass456");
        click(login, "tv_1");
        click(login, "login_button_1");
        awaitToPage("0 {\"code\":1");
        type(login, "login_password", "newpass9");
        click(login, "login_button_1");
        awaitToPage("0 {\"code\":0");
    }

    @Test
    public void bindPhoneFromThePromptAfterLogin() throws Exception {
        Harness.launch();
        Harness.login("player01", "pass123");
        // tv_bind_phone_im on the prompt opens the phone page.
        click(awaitDialog(MsgDialog.class), "tv_bind_phone_im");
        // closing the page returns to the prompt
        click(page("uc_phone"), "uc_close");
        click(awaitDialog(MsgDialog.class), "tv_bind_phone_im");
        Dialog uc = page("uc_phone");
        type(uc, "uc_phone", "13912345678");
        type(uc, "uc_code", code(uc, "13912345678"));
        assertEquals("3", StandIns.sdk().received("sendPhoneCode").get(0).getString("msg_type"));
        click(uc, "uc_submit");
        await(() -> !uc.isShowing());
        assertEquals("13912345678", AccountStore.getUser().getPhone());
        assertEquals("13912345678", account("player01").getString("phone"));
        // Binding also closes the prompt.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MsgDialog);
    }

    @Test
    public void realNameAfterLoginVerifiesTheAccount() throws Exception {
        Harness.launch();
        Harness.login("player01", "pass123");
        awaitDialog(MsgDialog.class);
        // The real-name page is looked up only after the prompt appears.
        Dialog uc = page("uc_id_number");
        type(uc, "uc_name", "张三");
        type(uc, "uc_id_number", "110101199001011234");
        click(uc, "uc_submit");
        // the server refuses it; GameApi keeps its own fixed text as the message after submitIdentify
        await(() -> GameApi.getMessage() != null && GameApi.getMessage().equals(toast()));
        assertTrue(uc.isShowing());
        assertFalse(AccountStore.getUser().isRealNameVerified());
        // The first id number was refused. This one is accepted and marks the account verified
        // both in AccountStore and in the server state.
        type(uc, "uc_id_number", "11010519491231002X");
        click(uc, "uc_submit");
        await(() -> !uc.isShowing());
        assertTrue(AccountStore.getUser().isRealNameVerified());
        assertTrue(account("player01").getBoolean("verified"));
    }
}
