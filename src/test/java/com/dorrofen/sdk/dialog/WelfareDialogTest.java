/*
 * Walks through the welfare dialog for player01 with role r1. It checks the amount, role and
 * server labels, exchanges coupons, which lowers the amount, and exchanges cash through Alipay
 * authorisation. The cash dialog is opened inside SdkDialogsTest.held so that its loads are
 * answered together, and exchange taps until an auth address has arrived.
 * AuthTask.setAuthorisedUserForTest decides whether authorisation yields a user. The award/cash
 * requests received by StandIns.sdk() are checked at the end. A second test opens and closes the
 * cash dialog with no role reported.
 */
package com.dorrofen.sdk.dialog;

import static com.dorrofen.sdk.dialog.SdkDialogsTest.find;
import static com.dorrofen.sdk.dialog.SdkDialogsTest.fmt;
import static com.dorrofen.sdk.dialog.SdkDialogsTest.row;
import static com.dorrofen.sdk.dialog.SdkDialogsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.AuthTask;
import com.sdk.fengqu.Harness;
import com.sdk.sdkbasepro.views.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class WelfareDialogTest {

    @Test
    public void couponExchangeLowersTheValueAndCashGoesThroughAlipay() throws Exception {
        MainActivity activity = SdkDialogsTest.login();
        SdkDialogsTest.reportRole();
        WelfareDialog dialog = new WelfareDialog(activity);
        dialog.show();
        // The amount starts at 50.
        Harness.await(() -> fmt("exchange_amount_desc", 50f).equals(text(dialog, "tv_exchange_amount")));
        assertEquals(fmt("role_name_desc", "剑客"), text(dialog, "tv_role_name"));
        assertEquals(fmt("role_server_desc", "一区"), text(dialog, "tv_server_name"));

        Harness.click(dialog, "bt_exch_coupon");
        WelfareCouponDialog coupons = Harness.awaitDialog(WelfareCouponDialog.class);
        ListView list = Harness.view(coupons, "lv_cp_list");
        Harness.await(() -> list.getAdapter() != null);
        // Exchanging the first coupon leaves 30, and its button then reads the label formatted
        // with 2.
        find(row(list, 0), "bt_exchange").performClick();
        Harness.await(() -> fmt("exchange_amount_desc", 30f).equals(text(coupons, "tv_award_desc")));
        assertEquals(fmt("welfare_coupon_item_button_lable", 2), text(row(list, 0), "bt_exchange"));
        // After the toast, still only one exchange request has reached the server.
        find(row(list, 1), "bt_exchange").performClick();
        assertTrue(ShadowToast.showedToast(Harness.string("welfare_award_not_enough")));
        assertEquals(1, StandIns.sdk().received("game/role/coupon/exchange").size());
        Harness.click(coupons, "iv_cancel");
        // Closing the coupon dialog carries the new amount, 30, back to the welfare dialog.
        assertEquals(fmt("exchange_amount_desc", 30f), text(dialog, "tv_exchange_amount"));

        WelfareExchangeDialog cash = SdkDialogsTest.held(() -> {
            Harness.click(dialog, "bt_exch_cash");
            return Harness.awaitDialog(WelfareExchangeDialog.class);
        });
        GridView options = Harness.view(cash, "gv_opt");
        Harness.await(() -> options.getAdapter() != null);
        // Picks the first cash option, which is sent below as 20.0.
        find(row(options, 0), "rb_st").performClick();
        SdkDialogsTest.exchange(cash);
        // With no authorised user the authorisation fails, so ali_auth_error_desc shows.
        Harness.await(() -> ShadowToast.showedToast(Harness.string("ali_auth_error_desc")));

        // From here authorisation yields this user id, reset in finally.
        AuthTask.setAuthorisedUserForTest("2088000000000001");
        JSONObject r1 = StandIns.sdk().state().getJSONObject("roles").getJSONObject("r1");
        try {
            // the server's value fell below the pick: its message shows with only the close button
            r1.put("wel_award", 5);
            SdkDialogsTest.exchange(cash);
            MsgDialog refused = Harness.awaitDialog(MsgDialog.class);
            assertEquals("余额不足", text(refused, "tv_content"));
            assertEquals(Harness.string("text_forgot_4"), text(refused, "tv_bind_phone_later"));
            assertEquals(View.GONE, Harness.view(refused, "tv_bind_phone_im").getVisibility());
            Harness.click(refused, "tv_bind_phone_later");
            assertTrue(cash.isShowing() && !refused.isShowing());

            // With 30 in the state the exchange succeeds, and the cash dialog closes.
            r1.put("wel_award", 30);
            SdkDialogsTest.exchange(cash);
            MsgDialog done = Harness.awaitDialog(MsgDialog.class);
            assertEquals(Harness.string("toast_for_cash_suc"), text(done, "tv_content"));
            assertFalse(cash.isShowing());
        } finally {
            AuthTask.setAuthorisedUserForTest(null);
        }
        // Index 1 is the request that succeeded, after the refused one. It carries 20.0 with type
        // 2, server s1 and the authorised user id.
        JSONObject sent = StandIns.sdk().received("award/cash").get(1);
        assertEquals("20.0", sent.getString("amount"));
        assertEquals("2", sent.getString("type"));
        assertEquals("s1", sent.getString("server_id"));
        assertEquals("一区", sent.getString("server_name"));
        assertEquals("2088000000000001", sent.getString("user_id"));
        // 30 minus 20 leaves 10 on the welfare dialog.
        Harness.await(() -> fmt("exchange_amount_desc", 10f).equals(text(dialog, "tv_exchange_amount")));
    }

    @Test
    public void withNoRoleTheCashExchangeOpensAndCloses() {
        MainActivity activity = Harness.launch();
        // Logging out right after launch leaves no role reported.
        Harness.page("fengqu.user", "logout", "{}");
        WelfareDialog dialog = new WelfareDialog(activity);
        dialog.show();
        Harness.click(dialog, "bt_exch_cash");
        Harness.click(Harness.awaitDialog(WelfareExchangeDialog.class), "iv_cancel");
        // Cancelling the cash dialog leaves the welfare dialog open.
        assertTrue(dialog.isShowing());
    }
}
