/*
 * Drives the whole app inside one Robolectric test thread, acting as the web page towards
 * MainActivity and reading back what the app answers. launch resets StandIns, the session and the
 * log, creates MainActivity, then polls until initGame has loaded GAME_URL; login and reportRole
 * build on it and must come after. The page side goes in through MainActivity.Bridge.postMessage.
 * Replies come out through ShadowLog lines under tag SdkBasePro that start with "toH5 ". Because
 * background threads answer at real-clock speed, every wait is a loop of short sleeps and
 * main-looper idles (await) with a 15 s limit. Dialogs and their views are found through
 * ShadowDialog's latest dialog and resource ids looked up by name.
 */
package com.sdk.fengqu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.widget.CheckBox;

import com.dorrofen.sdk.dialog.LoginDialog;
import com.dorrofen.sdk.dialog.LoginRDialog;
import com.dorrofen.sdk.dialog.store.AccountStore;
import com.sdk.sdkbasepro.views.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/**
 * Starts the app as Android does against the stand-in servers and plays the page's part.
 */
public final class Harness {
    private Harness() {
    }

    /** Fresh stand-in state, no session; MainActivity created, waits until initGame loaded the page. */
    public static MainActivity launch() {
        // Resetting first clears the received lists and the log, so later counts cover only this
        // start; AppStartTest's single users/update relies on that.
        reset();
        return awaitGame(start());
    }

    /** Waits until init succeeded and initGame loaded the game page. */
    public static MainActivity awaitGame(MainActivity activity) {
        // Reads the URL last passed to the WebView's loadUrl, so the wait ends only once GAME_URL
        // is that URL; an earlier or later load of another URL does not count.
        await(() -> MainActivity.GAME_URL.equals(shadowOf(activity.getWebView()).getLastLoadedUrl()));
        return activity;
    }

    /** Logs in as the page does: login message, welcome dialog, account login form; waits for message 0 and the
     * bound-phone lookup that follows a login. */
    public static void login(String username, String password) {
        // Counting messages first lets the wait below look only at the first new one: with 3
        // earlier messages it checks that toPage().get(3) starts with "0 ".
        int before = toPage().size();
        // Counted for the same reason: the second wait needs one getAuthMethod request more than
        // before this login, not merely one in total.
        int lookups = StandIns.sdk().received("getAuthMethod").size();
        page("fengqu.user", "login", "{}");
        click(awaitDialog(LoginDialog.class), "welcome_account_login");
        Dialog form = awaitDialog(LoginRDialog.class);
        type(form, "login_username", username);
        type(form, "login_password", password);
        ((CheckBox) view(form, "tv_1")).setChecked(true);
        click(form, "login_button_1");
        // Both parts must hold, so if the first new message carries another id, the wait times out
        // even when a "0 " message follows it.
        await(() -> toPage().size() > before && toPage().get(before).startsWith("0 "));
        // After the login answer the app also asks for the bound phone; waiting for that request,
        // then pausing, lets its answer land before the caller's next step.
        await(() -> StandIns.sdk().received("getAuthMethod").size() > lookups);
        pause(300);
    }

    /** Lets background threads finish their answers, then runs what they posted. */
    public static void pause(long millis) {
        // The sleep gives other threads real time to finish and post; the interrupt is rethrown
        // unchecked so callers need no throws clause.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    /** The game reports role r1 (or r2) entering its server; waits until the SDK loaded its records. */
    public static void reportRole(String roleId) {
        int before = StandIns.sdk().received("role/day/level").size();
        // roleId goes into the JSON unescaped, so it must not hold quotes or backslashes; the
        // other fields are fixed values.
        page("track", "dataReport", "{\"dataType\":\"enterServer\",\"roleId\":\"" + roleId + "\",\"roleName\":\"剑客\","
                + "\"roleLevel\":\"35\",\"serverId\":\"s1\",\"serverName\":\"一区\",\"userId\":\"10001\"}");
        await(() -> StandIns.sdk().received("role/day/level").size() > before);
    }

    /** Stand-ins back to their seed, nothing received, no SDK session, no logs. */
    public static void reset() {
        // StandIns.start comes before the per-server resets so that sdk(), collector() and
        // progressLog() are available to clear.
        StandIns.start();
        StandIns.sdk().reset();
        StandIns.collector().clear();
        StandIns.progressLog().clear();
        AccountStore.endSession();
        // Clearing the log empties what toPage reads, so message indexes start again at zero after
        // a reset.
        ShadowLog.clear();
    }

    /** Creates MainActivity as Android does; FqSdk.onCreate then calls GAGameSDK.init. */
    public static MainActivity start() {
        // setup() takes the activity through create, start, postCreate, resume and visible, so all
        // start-up callbacks have run when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A message from the page: {tag, action, data}. */
    public static void page(String tag, String action, String data) {
        // tag and action are inserted unescaped; data must already be a JSON value, e.g. "{}" for
        // none. The idle runs only what was posted to the main looper so far; work on other
        // threads needs await or pause.
        new MainActivity.Bridge().postMessage("{\"tag\":\"" + tag + "\",\"action\":\"" + action + "\",\"data\":" + data + "}");
        idle();
    }

    /** What the app sent to the page so far: "id json" per message. */
    public static List<String> toPage() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkBasePro")) {
            // Only lines with this prefix are replies; cutting its 5 characters turns "toH5 0
            // {...}" into "0 {...}", and log order keeps send order.
            if (item.msg.startsWith("toH5 ")) {
                out.add(item.msg.substring(5));
            }
        }
        return out;
    }

    /** Waits until the page got a message starting with prefix (e.g. "0 "), and gives it. */
    public static String awaitToPage(String prefix) {
        // A one-element array because the lambda may capture only effectively final locals; the
        // first match in log order is returned, so of two "0 " messages the earlier wins.
        String[] found = new String[1];
        await(() -> {
            for (String m : toPage()) {
                if (m.startsWith(prefix)) {
                    found[0] = m;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its delayed posts) in short steps until cond holds; fails after 15 s. */
    public static void await(BooleanSupplier cond) {
        // Wall-clock deadline: about 750 rounds of a 20 ms sleep plus idle. The condition is
        // tested before the first sleep, so a condition that already holds returns at once without
        // idling.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    public static Dialog dialog() {
        // The most recently shown dialog, which may since have been dismissed; awaitDialog
        // therefore checks isShowing too.
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the latest dialog is showing and is of this class. */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T awaitDialog(Class<T> type) {
        // A dismissed dialog of the wanted class, or a newer showing dialog of another class,
        // keeps this waiting. Nothing runs the looper between the check and the return, so the
        // cast applies to the dialog just tested.
        await(() -> dialog() != null && dialog().isShowing() && type.isInstance(dialog()));
        return (T) dialog();
    }

    public static <T extends View> T view(Dialog dialog, String idName) {
        // Looks the id up by entry name in the app's package; getIdentifier gives 0 for an unknown
        // name, so a misspelt id shows up as a failure on the returned view, not here.
        int id = dialog.getContext().getResources().getIdentifier(idName, "id", dialog.getContext().getPackageName());
        return dialog.findViewById(id);
    }

    public static void type(Dialog dialog, String idName, String text) {
        ((TextView) view(dialog, idName)).setText(text);
    }

    public static void click(Dialog dialog, String idName) {
        // The idle runs the main-thread work that the click posted before the caller looks for its
        // effects.
        view(dialog, idName).performClick();
        idle();
    }

    public static String string(String name) {
        // Needs a launched activity, since MainActivity.THIS supplies the resources and the
        // package that the name is looked up in.
        android.content.Context c = MainActivity.THIS;
        return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
    }
}
