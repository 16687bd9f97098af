/*
 * Holds the helpers the dialog tests share, together with tests for the announcement, the privacy
 * policy and the forced update. The helpers log in, report a role, find views in dialogs and
 * adapter rows, and fill string resources. login and reportRole set up the session through GameApi
 * and AccountStore directly, and the dialogs are then built on the returned activity. held runs
 * concurrent loads while holding the lock on StandIns.sdk(). SizedDownloads supplies a download
 * cursor with byte counts so that UpdateDialog can show progress.
 */
package com.dorrofen.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorrofen.sdk.activity.ProtocolActivity;
import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.entity.ClaimedRecords;
import com.dorrofen.sdk.minterface.GAGameTool;
import com.dorrofen.sdk.minterface.GameApi;
import com.sdk.fengqu.Harness;
import com.sdk.sdkbasepro.views.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Supplier;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SdkDialogsTest {
    /** Starts the app and logs player01 in as LoginRDialog does. */
    static MainActivity login() {
        MainActivity activity = Harness.launch();
        // Setting looping to true first makes at least one attempt happen. Each GameApi.login call
        // gets the next id, and the loop stops once looping has turned false.
        GAGameTool.looping = true;
        for (int id = 0; GAGameTool.looping; id++) {
            GameApi.login("player01", "pass123", 1, "1", id);
        }
        return activity;
    }

    /** The page reports role r1; waits until its claimed awards and day levels are stored. */
    static void reportRole() {
        // Clearing the stored claim and level records first makes the await below wait for values
        // from this report and not from an earlier one.
        AccountStore.saveClaimRecords(new ClaimedRecords(new ArrayList<Integer>()));
        AccountStore.saveLevelRecords(null);
        Harness.reportRole("r1");
        // Award 1 is expected among the claimed records for r1.
        Harness.await(() -> AccountStore.getClaimRecords().isClaimed(1) && AccountStore.getLevelRecords() != null);
    }

    static String text(Dialog dialog, String id) {
        return ((TextView) Harness.view(dialog, id)).getText().toString();
    }

    static <T extends View> T find(View parent, String id) {
        // getIdentifier returns 0 for an unknown name, and findViewById then finds no view and
        // returns null.
        return parent.findViewById(parent.getResources().getIdentifier(id, "id", parent.getContext().getPackageName()));
    }

    static String text(View parent, String id) {
        return ((TextView) find(parent, id)).getText().toString();
    }

    static String fmt(String name, Object... args) {
        // The args must fit the resource's format specifiers, or String.format throws. For
        // example, fmt("exchange_amount_desc", 50f) fills in a float.
        return String.format(Harness.string(name), args);
    }

    static View row(AdapterView<?> list, int position) {
        // Passes no convertView, so every call builds the row from the adapter's current item.
        // Tests call it again after a change and don't keep an old row.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a cash exchange dialog's button until the Alipay auth address has arrived. */
    static void exchange(Dialog dialog) {
        // Each attempt clears the toasts and taps again. await repeats while the latest toast is
        // still no_ali_auth_url.
        Harness.await(() -> {
            ShadowToast.reset();
            Harness.click(dialog, "bt_award_exchange");
            return !Harness.string("no_ali_auth_url").equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /**
     * Runs an action that starts several loads at once while the stand-in holds its answers for a moment. The loads share
     * GAGameTool.looping, so a load whose answer came before another load set the flag would run a second pass.
     */
    static <T> T held(Supplier<T> action) {
        // The action and a 200 ms pause both run inside the lock on StandIns.sdk(). An interrupt
        // during the pause becomes IllegalStateException.
        synchronized (StandIns.sdk()) {
            T result = action.get();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return result;
        }
    }

    static JSONObject app() throws Exception {
        // This is app 1001's entry in the server state, and the tests change its key and update
        // fields in place.
        return StandIns.sdk().state().getJSONObject("apps").getJSONObject("1001");
    }

    static String html(WebView webView) {
        // Reads the data of the WebView's last loadDataWithBaseURL call.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void announcementShowsTheServersTextOrItsError() throws Exception {
        MainActivity activity = login();
        reportRole();
        AnnoDialog dialog = new AnnoDialog(activity);
        dialog.show();
        String text = StandIns.sdk().state().getString("announcement");
        // The WebView must show the state's announcement text unchanged.
        Harness.await(() -> text.equals(html(Harness.view(dialog, "wv_ct"))));
        dialog.dismiss();

        // Once the key is changed, the server's signature error text is what the WebView shows.
        app().put("key", "otherKey");
        AnnoDialog failed = new AnnoDialog(activity);
        failed.show();
        Harness.await(() -> "签名错误".equals(html(Harness.view(failed, "wv_ct"))));
    }

    @Test
    public void privacyPolicyAgreesDisagreesAndOpensBothPages() throws Exception {
        MainActivity activity = login();
        reportRole();
        // A one-element array lets the listener lambdas set the flag.
        boolean[] cancelled = new boolean[1];
        PrivacyPolicyDialog agree = new PrivacyPolicyDialog(activity, activity);
        agree.setOnCancelListener(d -> cancelled[0] = true);
        agree.show();
        // Agreeing dismisses the dialog without a cancel, so the flag stays false.
        Harness.click(agree, "bt_agree");
        assertFalse(agree.isShowing());
        assertFalse(cancelled[0]);

        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity, activity);
        dialog.setOnCancelListener(d -> cancelled[0] = true);
        dialog.show();
        // The policy text is the first child of ll_p's first child.
        TextView policy = (TextView) ((ViewGroup) ((ViewGroup) Harness.view(dialog, "ll_p")).getChildAt(0)).getChildAt(0);
        Spanned text = (Spanned) policy.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Sorting by start position puts the agreement link first and the privacy link second,
        // matching the order of urls.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        assertEquals(2, links.length);
        String[] urls = {app().getJSONObject("config").getString("agreement_url"), app().getJSONObject("config").getString("privacy_url")};
        for (int i = 0; i < 2; i++) {
            // Each link covers a title inside 《》 brackets.
            assertTrue(text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString().matches("《.+》"));
            links[i].onClick(policy);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
            ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
            WebView web = page.findViewById(page.getResources().getIdentifier("webView1", "id", page.getPackageName()));
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }
        // Disagreeing cancels the dialog, which fires the listener.
        Harness.click(dialog, "tv_disagree");
        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
    }

    /** Robolectric's download cursor gives getInt only for the status; this one gives the sizes too, as a device does. */
    @Implements(DownloadManager.class)
    public static class SizedDownloads extends ShadowDownloadManager {
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            Cursor found = super.query(query);
            // An empty result is returned as it is. Otherwise the first row is copied into a
            // cursor with the total size, bytes so far and status columns.
            if (!found.moveToFirst()) {
                return found;
            }
            String[] columns = {DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_STATUS};
            MatrixCursor sized = new MatrixCursor(columns);
            // The sizes are read as long and the status as int.
            sized.addRow(new Object[]{found.getLong(found.getColumnIndex(columns[0])), found.getLong(found.getColumnIndex(columns[1])),
                    found.getInt(found.getColumnIndex(columns[2]))});
            return sized;
        }
    }

    @Test
    @Config(shadows = SizedDownloads.class)
    public void forceUpdateFromInitDownloadsAndHandsTheApkToTheInstaller() throws Exception {
        Harness.reset();
        // Set between reset and start, so the init of this start sees version 1.3.0 with
        // force_update and shows UpdateDialog with no cancel button.
        app().getJSONObject("update").put("version_name", "1.3.0").put("force_update", true);
        MainActivity activity = Harness.start();
        UpdateDialog dialog = Harness.awaitDialog(UpdateDialog.class);
        assertEquals(View.GONE, Harness.view(dialog, "tv_update_cancel").getVisibility());

        // Robolectric numbers downloads from 0, a device from 1: an earlier download takes 0.
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        manager.enqueue(new DownloadManager.Request(Uri.parse("http://sdk-live.example:51880/earlier.apk")));
        // an apk that another app put in shared storage is not the one installed
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A file with the exact name the update uses already exists before the tap, and the
        // install below still points at a file of that name.
        File planted = new File(Environment.getExternalStorageDirectory(), "sfplay/download/" + activity.getPackageName() + "_1.3.0.apk");
        assertTrue(planted.getParentFile().mkdirs() && planted.createNewFile());
        Harness.click(dialog, "tv_update_im");
        ShadowDownloadManager downloads = shadowOf(manager);
        // There are two requests: the earlier one and the update's own.
        assertEquals(2, downloads.getRequestCount());
        // getDownloadTaskId gives the id saved for the update download.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(GAGameTool.getDownloadTaskId(activity)));
        assertEquals(app().getJSONObject("update").getString("download_url"), request.getUri().toString());
        assertEquals(View.VISIBLE, Harness.view(dialog, "bar_container").getVisibility());
        // 25,000,000 of 30,000,000 bytes is 83.3%, shown as 83%.
        request.setTotalSize(30_000_000);
        request.setBytesSoFar(25_000_000);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // Advancing the main looper two seconds runs the dialog's pending progress update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("83%", text(dialog, "tv_progress"));

        // Once the download succeeds, the progress reads 100% and the apk is opened with
        // ACTION_VIEW. The forced dialog stays open, and the saved task id goes back to -1.
        request.setTotalSize(2048);
        request.setBytesSoFar(2048);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("100%", text(dialog, "tv_progress"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().getPath().endsWith(activity.getPackageName() + "_1.3.0.apk"));
        assertTrue(dialog.isShowing());
        assertEquals(-1, GAGameTool.getDownloadTaskId(activity));

        // a download removed from the system's list fails
        Harness.click(dialog, "tv_update_im");
        manager.remove(GAGameTool.getDownloadTaskId(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowToast.showedToast(Harness.string("msg_download_failed")));
        assertEquals(-1, GAGameTool.getDownloadTaskId(activity));
    }
}
