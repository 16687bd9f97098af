/*
 * Sends the page's jobs that need no login through the channel adapter and checks where each one
 * lands. That is a log line, GAGameSDK role info, a save_game_role_info request to the server, or
 * a body in the progress log from StandIns.progressLog(). Two helpers search Robolectric's
 * captured log and the uploaded bodies.
 */
package com.sdk.fengqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorrofen.sdk.minterface.GAGameSDK;
import com.sdk.sdkbasepro.utils.Utils;
import com.sdk.sdkbasepro.views.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandIns;

/**
 * The page's jobs through the channel adapter that need no login.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterJobsTest {

    /**
     * Returns true when any message logged under the tag contains the text.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first uploaded body whose Action equals the argument, and throws otherwise so a
     * missing upload fails the test.
     */
    private static JSONObject upload(String action) {
        for (JSONObject body : StandIns.progressLog().received()) {
            if (action.equals(body.optString("Action"))) {
                return body;
            }
        }
        throw new AssertionError("no upload " + action);
    }

    @Test
    public void initRefusedByTheServerNeverStartsTheGame() throws Exception {
        Harness.reset();
        // Changing the key the server holds for app 1001 makes init fail. The game page is then
        // never loaded, so the web view has no URL.
        StandIns.sdk().state().getJSONObject("apps").getJSONObject("1001").put("key", "zzzzzzzz");
        MainActivity activity = Harness.start();
        Harness.await(() -> logged("FqSdk", "初始化失败"));
        assertNull(shadowOf(activity.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void roleReportReachesSetDataAndTheServer() throws Exception {
        Harness.launch();
        // enterServer data is in GAGameSDK's role info at once. It reaches the server as
        // save_game_role_info with flag, role_id and role_level.
        Harness.page("track", "dataReport", "{\"dataType\":\"enterServer\",\"roleId\":\"r1\",\"roleName\":\"剑客\","
                + "\"roleLevel\":\"36\",\"serverId\":\"s1\",\"serverName\":\"一区\",\"userId\":\"10001\"}");
        assertEquals("剑客", GAGameSDK.getRoleInfo().getRoleName());
        Harness.await(() -> StandIns.sdk().received("save_game_role_info").size() == 1);
        JSONObject sent = StandIns.sdk().received("save_game_role_info").get(0);
        assertEquals("enterServer", sent.getString("flag"));
        assertEquals("r1", sent.getString("role_id"));
        assertEquals("36", sent.getString("role_level"));
    }

    @Test
    public void progressUploadsReachTheProgressLog() throws Exception {
        Harness.launch();
        // msg is split on ";" and each part on "=". "a=1" gives a:1, "b" has no value and is
        // dropped, "c=2=9" gives c:2, and "a=3" overwrites a.
        Harness.page("track", "trackUserEvent", "{\"serverId\":5,\"roleId\":\"r1\",\"roleName\":\"剑客\",\"roleLevel\":35,"
                + "\"userId\":\"10001\",\"action\":\"enter_game\",\"msg\":\"a=1;b;c=2=9;a=3\"}");
        ProgressUploadUtils.upload(LoadReport.ON_CREATE);
        Harness.await(() -> StandIns.progressLog().received().size() >= 2);
        JSONObject event = upload("enter_game");
        assertEquals("1001", event.getString("APPID"));
        assertEquals("1001001", event.getString("PID"));
        assertEquals("enter_game", event.getString("Action"));
        assertEquals(5, event.getInt("ServerID"));
        // The expected Sign is recomputed from the body's own UUID and LoginTime, joined with the
        // app id, the server id 5 and the trailing constant as shown.
        assertEquals(Utils.getMd5("1001__" + event.getString("UUID") + "___" + event.getLong("LoginTime") + "_5_PART_KEY_PLACEHOLDER"),
                event.getString("Sign"));
        JSONObject ext = new JSONObject(event.getString("ExtInfo"));
        assertEquals("3", ext.getString("a"));
        assertEquals("2", ext.getString("c"));
        assertFalse(ext.has("b"));
        // The ON_CREATE upload arrives with Action progress_oncreate and an ExtInfo whose v is
        // "1".
        JSONObject progress = upload("progress_oncreate");
        assertEquals("1", new JSONObject(progress.getString("ExtInfo")).getString("v"));
    }

    @Test
    public void refusedPermissionsOfRequest1301AreLogged() {
        MainActivity activity = Harness.launch();
        // Grant results 0 and -1 refuse only the second permission. It is logged by its 1-based
        // position 2 with result -1, and nothing is logged for position 1.
        activity.onRequestPermissionsResult(FqSdk.REQUEST_CODE_OF_PERMISSION,
                new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{0, -1});
        assertTrue(logged("FqSdk", "未获取到授权:2:-1"));
        assertFalse(logged("FqSdk", "未获取到授权:1:"));
    }
}
