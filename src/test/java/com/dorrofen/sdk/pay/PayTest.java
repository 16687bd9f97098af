/*
 * Drives payment from the game page with Harness.page("fengqu.user", "pay", ...) and checks three
 * things: the results posted back to the page, the order the server receives, and the path taken.
 * That path is either Alipay's PayTask or PayActivity's web gateway, chosen by the server's
 * pay_channel config. Messages to the page begin with an id and a space, and id 1 carries the pay
 * result JSON. PayTask's answer is static, so it is put back to "6001" after every test.
 */
package com.dorrofen.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.dorrofen.sdk.activity.PayActivity;
import com.dorrofen.sdk.dialog.CouponSelectDialog;
import com.sdk.fengqu.Harness;
import com.sdk.sdkbasepro.views.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Set;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The game's request is money 6 for game order G1 of user 10001. The server order shows it as
     * amount 600, and the Alipay order string shows total_amount=6.00.
     */
    private static final String PAY = "{\"serverId\":1,\"roleId\":\"r1\",\"userId\":\"10001\",\"money\":6,\"item\":\"60元宝\","
            + "\"orderNo\":\"G1\",\"currencyType\":\"CNY\",\"orderSign\":\"s\",\"userdata\":\"u\",\"productName\":\"元宝\"}";

    @After
    public void unpaid() {
        PayTask.setAnswerForTest("6001");
    }

    /** Pays and gives the page's pay result message (id 1) that follows. */
    private static JSONObject pay() throws Exception {
        // Counting results before sending lets the wait tell the new result from ones posted
        // earlier in the same test.
        int before = results();
        Harness.page("fengqu.user", "pay", PAY);
        Harness.await(() -> results() > before);
        return lastResult();
    }

    private static JSONObject lastResult() throws Exception {
        String last = null;
        for (String m : Harness.toPage()) {
            // Keeps the newest message with id 1. If there is none, last stays null and the
            // substring below throws.
            last = m.startsWith("1 ") ? m : last;
        }
        // Drops the two-character "1 " prefix, leaving the JSON.
        return new JSONObject(last.substring(2));
    }

    private static int results() {
        int n = 0;
        for (String m : Harness.toPage()) {
            n += m.startsWith("1 ") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void payThroughAlipay() throws Exception {
        Harness.launch();
        Harness.login("player01", "pass123");
        Harness.reportRole("r1");
        // When PayTask answers 6001 the page gets code 1001. Message 2 carries the money as the
        // string "6", and the server order has amount 600 and discount 0.9.
        assertEquals(1001, pay().getInt("code"));
        assertTrue(Harness.awaitToPage("2 ").contains("\"money\":\"6\""));
        JSONObject order = StandIns.sdk().received("pay/order").get(0);
        assertEquals("600", order.getString("amount"));
        assertEquals("0.9", order.getString("discount"));
        assertEquals("G1", order.getString("gameOrderId"));
        assertTrue(PayTask.lastOrder().contains("total_amount=6.00"));

        // With answer 9000 the same payment reports code 0.
        PayTask.setAnswerForTest("9000");
        assertEquals(0, pay().getInt("code"));
    }

    @Test
    public void payWithAHeldCoupon() throws Exception {
        Harness.launch();
        Harness.login("phoneuser", "pass456");
        Harness.reportRole("r2");
        Harness.page("fengqu.user", "pay", PAY);
        Dialog select = Harness.awaitDialog(CouponSelectDialog.class);
        ListView list = Harness.view(select, "lv_sl");
        // phoneuser holds exactly one coupon, so the dialog shows one row. Clicking that row's
        // bt_gain button places the order with the coupon's userCouponId uc9001.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(select.getContext().getResources().getIdentifier("bt_gain", "id", "com.sdk.fengqu")).performClick();
        Harness.await(() -> StandIns.sdk().received("pay/order").size() == 1);
        assertEquals("uc9001", StandIns.sdk().received("pay/order").get(0).getString("userCouponId"));
    }

    @Test
    public void payThroughTheWebGateway() throws Exception {
        Harness.reset();
        // pay_channel 2 is set after reset and before start, so init reads it and payment opens
        // PayActivity.
        StandIns.sdk().state().getJSONObject("apps").getJSONObject("1001").getJSONObject("config").put("pay_channel", 2);
        MainActivity main = Harness.awaitGame(Harness.start());
        Harness.login("player01", "pass123");
        Harness.reportRole("r1");
        Harness.page("fengqu.user", "pay", PAY);
        Intent[] started = new Intent[1];
        // Skips any other started activities until the one for PayActivity turns up. started[0]
        // keeps that intent for its extras.
        Harness.await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && PayActivity.class.getName().equals(started[0].getComponent().getClassName()));
        String sign = started[0].getStringExtra("sign");
        PayActivity gateway = Robolectric.buildActivity(PayActivity.class, started[0]).setup().get();
        WebView web = gateway.findViewById(gateway.getResources().getIdentifier("pay_webview", "id", "com.sdk.fengqu"));
        // The gateway URL is the params extra as data, the sign extra URL-encoded, and RSA as sign
        // type. Its query has exactly those three names, and data holds out_trade_no, total_amount
        // and subject in that order.
        assertEquals("https://web.iapppay.com/pay/gateway?data=" + started[0].getStringExtra("params")
                + "&sign=" + URLEncoder.encode(sign, "utf-8") + "&sign_type=RSA", shadowOf(web).getLastLoadedUrl());
        Uri address = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals(Set.of("data", "sign", "sign_type"), address.getQueryParameterNames());
        assertTrue(address.getQueryParameter("data").matches("out_trade_no=SO\\d+&total_amount=6\\.00&subject=元宝"));
        int before = results();
        // The app-scheme URL is taken over by the web view client, not loaded. Pressing back after
        // that posts a result with code 1002.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startApp"));
        gateway.onBackPressed();
        Harness.await(() -> results() > before);
        assertEquals(1002, lastResult().getInt("code"));

        // Built without extras, PayActivity shows pay_info_error, finishes, and still posts one
        // more result to the page.
        PayActivity bare = Robolectric.buildActivity(PayActivity.class).setup().get();
        assertEquals(Harness.string("pay_info_error"), ShadowToast.getTextOfLatestToast());
        assertTrue(bare.isFinishing());
        Harness.await(() -> results() > before + 1);
    }

    @Test
    public void payBeforeLoginFails() throws Exception {
        Harness.launch();
        // Paying before any login gives code 1002, and no order reaches the server.
        assertEquals(1002, pay().getInt("code"));
        assertFalse(StandIns.sdk().received("pay/order").size() > 0);
    }
}
