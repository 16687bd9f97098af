/*
 * Calls the GameApi server requests that no screen makes, in the order a game would, and checks
 * what each hands back. The plain HttpCallBack and the HttpCallBack2 stat callback both write one
 * line per answer into a shared queue, and next() takes those lines in order. Other calls are
 * checked against server state that the test edits through StandIns.sdk().state(). The second test
 * swaps Finaldata's app key to see how the server's refusal reaches both callback kinds.
 */
package com.dorrofen.sdk.minterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sdk.fengqu.Harness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import com.dorrofen.sdk.pay.PayParams;

import standin.StandIns;

/**
 * The GameApi calls that no screen makes, called as a game calls them, one after another.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    /**
     * Capacity is 10. Each answer adds "status message", or "complete timestamp" on the success
     * side of HttpCallBack2.
     */
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(10);

    private final HttpCallBack finish = (status, msg) -> results.add(status + " " + msg);

    private final HttpCallBack2<Integer> stat = new HttpCallBack2<Integer>() {
        @Override
        public void complete(Integer timestamp) {
            results.add("complete " + timestamp);
        }

        @Override
        public void error(String status, String msg) {
            results.add(status + " " + msg);
        }
    };

    /**
     * Waits at most 15 seconds and returns null if nothing came, so the following assertEquals
     * fails.
     */
    private String next() throws InterruptedException {
        String result = results.poll(15, TimeUnit.SECONDS);
        Thread.sleep(100); // the loop that answered ends before the next call raises the shared flag
        return result;
    }

    @Test
    public void callsHandOnWhatTheServerHolds() throws Exception {
        Harness.launch();
        GameApi.heartbeat("1", finish);
        assertEquals("0 成功", next());
        GameApi.downline("1", finish);
        assertEquals("0 成功", next());
        Finaldata.setUserName("phoneuser");
        Finaldata.setUserType("1");
        // The user name and type are put in Finaldata before the call, because getIdentify takes
        // only the callback. A successful answer leaves Finaldata valid.
        GameApi.getIdentify(finish);
        assertEquals("0 成功", next());
        assertTrue(Finaldata.isValid());
        GameApi.getRoleStatTime("r1", stat);
        assertTrue(next().startsWith("complete "));
        PayParams order = new PayParams();
        order.init(null, "元宝", "600", "G1", "10001", "item", "一区", "s1", "剑客", "35", "r1", "dev");
        GameApi.ifNeedReportPlatform(order, "toutiao", finish);
        // The callback gets the server's code and the raw JSON: 1000 and need true for this order
        // on the toutiao channel.
        assertEquals("1000 {\"need\":true}", next());

        // An order put into the server state is found by its id and returned as a JSON string. An
        // id the server doesn't hold gives null.
        StandIns.sdk().state().getJSONObject("orders").put("SO7", new JSONObject().put("order_id", "SO7").put("amount", "600"));
        assertEquals("600", new JSONObject(GameApi.queryOrderByOrderId("SO7")).getString("amount"));
        assertEquals(null, GameApi.queryOrderByOrderId("SO8"));

        StandIns.sdk().state().getJSONObject("apps").getJSONObject("1001").getJSONObject("update").put("version_name", "1.3.0");
        // The version name set in the server's update entry is already in SdkConfig when
        // checkUpdate returns.
        GameApi.checkUpdate();
        assertEquals("1.3.0", SdkConfig.getInstance().getVersionName());
    }

    @Test
    public void aWrongAppKeyHandsOnTheRefusal() throws Exception {
        Harness.launch();
        // With a key that differs from the server's, the plain callback and the error side of
        // HttpCallBack2 both get the server's 1001 refusal. The finally restores the key the other
        // tests rely on.
        Finaldata.setAppkey("zzzzzzzz");
        try {
            GameApi.heartbeat("1", finish);
            assertEquals("1001 签名错误", next());
            GameApi.getRoleStatTime("r1", stat);
            assertEquals("1001 签名错误", next());
        } finally {
            Finaldata.setAppkey("k8Dq2xZp");
        }
    }
}
