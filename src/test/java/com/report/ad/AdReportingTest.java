/*
 * Checks when and with which device id the app's ad events reach the collector from
 * StandIns.collector(), and which third-party reporters (GameReportHelper, TurboAgent, Tracking)
 * see the account events. freshProcess() first puts the reporters' static state back to how it is
 * at app start, so launching again in the same test repeats init and the id lookup. Vendor id
 * sources are faked as a ContentProvider and Binder services. awaitEvents moves the main looper's
 * clock so that delayed retries run. quickRegister clicks through the login dialogs to produce
 * register and login events.
 */
package com.report.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.bytedance.applog.GameReportHelper;
import com.dorrofen.sdk.dialog.LoginDialog;
import com.dorrofen.sdk.dialog.LoginRDialog;
import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.minterface.Finaldata;
import com.dorrofen.sdk.minterface.UserIdEncoder;
import com.kwai.monitor.log.TurboAgent;
import com.report.ad.oaid.OaidHelper;
import com.report.ad.oaid.OppoOaidReader;
import com.reyun.tracking.sdk.Tracking;
import com.sdk.fengqu.Harness;
import com.sdk.fengqu.MyApplication;
import com.sdk.sdkbasepro.views.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AdReportingTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The device's id provider of a Meizu phone. */
    public static class MeizuIds extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query, whatever its arguments, gets one row with the id in value, code 0 and
            // expired 0. The other operations change nothing.
            MatrixCursor cursor = new MatrixCursor(new String[]{"value", "code", "expired"});
            cursor.addRow(new Object[]{"meizu-oaid-7", 0, 0L});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A vendor's id service: answers its OAID to its descriptor and transaction, and keeps the arguments. */
    static final class IdService extends Binder {
        /**
         * Holds every string the caller wrote after the interface token, in order, so a test can
         * check what a reader sent.
         */
        final List<String> args = new ArrayList<>();
        final String descriptor;
        final int code;

        IdService(Intent intent, String descriptor, int code) {
            this.descriptor = descriptor;
            this.code = code;
            // Makes this binder what bindService delivers for the intent's component, so a reader
            // that binds that intent talks to it.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), this);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface throws when the caller wrote a different interface token, so a
            // wrong descriptor never gets a reply.
            data.enforceInterface(descriptor);
            while (data.dataAvail() > 0) {
                args.add(data.readString());
            }
            reply.writeNoException();
            // Only the expected transaction code is answered with "oaid-of-" plus the descriptor.
            // Any other code gets null.
            reply.writeString(code == this.code ? "oaid-of-" + descriptor : null);
            return true;
        }
    }

    /** A new process: the reporters' static state as it is when the app starts. */
    @Before
    public void freshProcess() throws Exception {
        // Without these resets a second launch would find init done and reuse the cached OAID, so
        // no new INIT or device lookup would happen.
        setStatic(EventReporter.class, "initialized", false);
        setStatic(OaidHelper.class, "cachedOaid", null);
        ReportSdk.getInstance().retryCount = 0;
        Tracking.appKey = null;
        Tracking.events.clear();
        GameReportHelper.calls.clear();
        TurboAgent.calls.clear();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds private fields of the class itself but not inherited ones. The
        // null receiver works only because these fields are static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Advances the clock in 5 s steps (the id retries) until the collector holds n events. */
    private static List<Map<String, String>> awaitEvents(int n) {
        Harness.await(() -> {
            // Each check moves the main looper 5 s on, so timers waiting to retry the id lookup
            // fire even though no real time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return StandIns.collector().received().size() >= n;
        });
        return StandIns.collector().received();
    }

    private static List<String> names(List<Map<String, String>> events) {
        List<String> names = new ArrayList<>();
        for (Map<String, String> event : events) {
            names.add(event.get("event"));
        }
        // Sorting makes the checks independent of the order the collector got the events in.
        Collections.sort(names);
        return names;
    }

    /** The page asks for a login; the player quick-registers, which logs the new account in. */
    private static void quickRegister() {
        int before = Harness.toPage().size();
        Harness.page("fengqu.user", "login", "{}");
        Harness.click(Harness.awaitDialog(LoginDialog.class), "welcome_quick_register");
        Dialog form = Harness.awaitDialog(LoginRDialog.class);
        ((CheckBox) Harness.view(form, "tv_1")).setChecked(true);
        Harness.click(form, "login_button_1");
        // Waits until the first page message after the request starts with "0 ", the successful
        // login answer.
        Harness.await(() -> Harness.toPage().size() > before && Harness.toPage().get(before).startsWith("0 "));
    }

    @Test
    public void eventsWaitForTheAndroidIdThenInitOnceLaunchEachStartAndTheAccountEvents() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5");
        Harness.launch();
        long start = SystemClock.uptimeMillis();
        List<Map<String, String>> events = awaitEvents(2);
        // At least 30 s of looper time passes before the first events arrive. Their device field
        // then holds the Android id set above, with is_oaid false.
        assertTrue(SystemClock.uptimeMillis() - start >= 30000);
        assertEquals(List.of("INIT", "LAUNCH"), names(events));
        assertEquals("a1b2c3d4e5", events.get(0).get("device"));
        assertEquals("false", events.get(0).get("is_oaid"));
        // active-state in the com.report.ad preferences must be true before the next start. That
        // start then adds one more LAUNCH and no second INIT.
        Harness.await(() -> app.getSharedPreferences("com.report.ad", 0).getBoolean("active-state", false));

        Harness.start();
        assertEquals(List.of("INIT", "LAUNCH", "LAUNCH"), names(awaitEvents(3)));

        quickRegister();
        events = awaitEvents(5);
        assertEquals(List.of("INIT", "LAUNCH", "LAUNCH", "LOGIN", "REGIST"), names(events));
        // The ext field of LOGIN is the token of the account just registered.
        assertEquals(AccountStore.getUser().getToken(), events.stream().filter(e -> "LOGIN".equals(e.get("event"))).findFirst().get().get("ext"));
    }

    @Test
    public void beforeTheDeviceIdInitAndLaunchQueueOnceOtherEventsEachTime() {
        Harness.launch();
        // These are reported before any device id is known. The four that arrive are one INIT, one
        // LAUNCH and both LOGINs, so the repeated INIT and LAUNCH merge with launch's own while
        // each LOGIN is kept.
        EventReporter.reportEvent("INIT", "");
        EventReporter.reportEvent("LAUNCH", "");
        EventReporter.reportEvent("LOGIN", "t1");
        EventReporter.reportEvent("LOGIN", "t1");
        awaitEvents(4);
        // The pause after four events arrive gives any extra event time to show up, so the check
        // proves there are exactly four.
        SystemClock.sleep(300);
        assertEquals(List.of("INIT", "LAUNCH", "LOGIN", "LOGIN"), names(StandIns.collector().received()));
    }

    @Test
    public void anEventReportedWithNoAppKeyWaitsForAnInitWithOne() {
        Harness.reset();
        // Clearing pending events leaves only this test's LOGIN held. An init with an empty app
        // key keeps it waiting, and the later init with 1001 sends it.
        EventReporter.clearPendingEvents();
        EventReporter.init(app, "", "fengqu", "a1b2c3d4e5", false);
        EventReporter.reportEvent("LOGIN", "t1");
        SystemClock.sleep(300);
        EventReporter.init(app, "1001", "fengqu", "a1b2c3d4e5", false);
        assertEquals(List.of("LOGIN"), names(awaitEvents(1)));
    }

    @Test
    public void aMeizuOaidIsTheDeviceIdElseTheImeiIs() throws Exception {
        ShadowBuild.setManufacturer("Meizu");
        Robolectric.setupContentProvider(MeizuIds.class, "com.meizu.flyme.openidsdk");
        Harness.launch();
        // With the MeizuIds provider registered, the first event's device field is its value, with
        // is_oaid true.
        Map<String, String> event = awaitEvents(2).get(0);
        assertEquals("meizu-oaid-7", event.get("device"));
        assertEquals("true", event.get("is_oaid"));

        ShadowBuild.setManufacturer("Acme");
        // The reset clears the cached OAID so the new launch looks the id up again. For this
        // manufacturer, with the phone-state permission granted, the TelephonyManager device id
        // becomes the device and is_oaid is false.
        freshProcess();
        MainActivity activity = Harness.launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");
        event = awaitEvents(1).get(0);
        assertEquals("860000000000017", event.get("device"));
        assertEquals("false", event.get("is_oaid"));
    }

    @Test
    public void aSamsungIdServiceGivesTheOaidAtOnceAndWithoutTheServiceTheImeiFollows() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        // The binder answers this descriptor on transaction 1. The wait below never moves the
        // clock, so the OAID arrives without any 5 s retry.
        new IdService(new Intent().setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService"),
                "com.samsung.android.deviceidservice.IDeviceIdService", 1);
        Harness.launch();
        Harness.await(() -> StandIns.collector().received().size() >= 2);
        assertEquals(List.of("INIT", "LAUNCH"), names(StandIns.collector().received()));
        assertEquals("oaid-of-com.samsung.android.deviceidservice.IDeviceIdService", StandIns.collector().received().get(0).get("device"));
        assertEquals("true", StandIns.collector().received().get(0).get("is_oaid"));

        ShadowBuild.setManufacturer("Lenovo");
        freshProcess();
        MainActivity activity = Harness.launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000025");
        Map<String, String> event = awaitEvents(1).get(0);
        assertEquals("860000000000025", event.get("device"));
        assertEquals("false", event.get("is_oaid"));
    }

    @Test
    public void oppoAsksItsIdServiceWithThePackageTheCertificatesSha1AndOuid() {
        // Gives the app one known signing certificate. The reader sends the package name, a hex
        // SHA-1 of that certificate and "OUID", in that order, as service.args shows.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("abcd")};
        IdService service = new IdService(new Intent("action.com.heytap.openid.OPEN_ID_SERVICE")
                .setClassName("com.heytap.openid", "com.heytap.openid.IdentifyService"), "com.heytap.openid.IOpenID", 1);
        String[] oaid = new String[1];
        // readOaid runs off the test thread, and the test waits for it by polling isAlive before
        // reading the result.
        Thread reader = new Thread(() -> oaid[0] = new OppoOaidReader(app).readOaid());
        reader.start();
        Harness.await(() -> !reader.isAlive());
        assertEquals("oaid-of-com.heytap.openid.IOpenID", oaid[0]);
        assertEquals(List.of(app.getPackageName(), "32825eb98de842ee3e4df005a07b7d65522a46a0", "OUID"), service.args);
    }

    @Test
    public void toutiaoKuaishouAndReyunGetTheAccountEventsOnlyWhenTheConfigAsks() throws Exception {
        Harness.reset();
        JSONObject config = StandIns.sdk().state().getJSONObject("apps").getJSONObject("1001").getJSONObject("config");
        // With all three flags false in the server config, a fresh start and a quick register
        // leave every reporter's call list empty.
        for (String flag : new String[]{"toutiao_report", "monitor_report", "reyun_report"}) {
            config.put(flag, false);
        }
        Harness.awaitGame(Harness.start());
        quickRegister();
        assertEquals(List.of(), GameReportHelper.calls);
        assertEquals(List.of(), TurboAgent.calls);
        assertEquals(List.of(), Tracking.events);

        // After Harness.launch the same register step reaches all three reporters. Tracking gets
        // the account id that UserIdEncoder.encode makes from the new username.
        Harness.launch();
        quickRegister();
        assertEquals(List.of("onEventRegister(sdk-defined,true)", "onEventLogin(sdk-defined,true)"), GameReportHelper.calls);
        assertEquals(List.of("init(77001,Fengqu,fengqu)", "onRegister()", "onAppActive()"), TurboAgent.calls);
        String id = UserIdEncoder.encode(AccountStore.getUser().getUsername());
        assertEquals(List.of("setRegisterWithAccountID(" + id + ")", "setLoginSuccessBusiness(" + id + ")"), Tracking.events);
    }

    /** A device whose Android id is set before the app starts. */
    public static class DeviceWithAndroidId extends MyApplication {
        @Override
        public void onCreate() {
            // The Android id is written before super.onCreate(), so the app finds it from its very
            // first start.
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5eed0a1d77");
            super.onCreate();
        }
    }

    @Test
    @Config(application = DeviceWithAndroidId.class)
    public void theAppLeavesTheAndroidIdInFinaldataWhereTheDeviceOffersNoOaid() {
        // With no OAID source on this device, Finaldata.getmIMEI() ends up as the Android id. The
        // await polls until it does.
        Harness.await(() -> "5eed0a1d77".equals(Finaldata.getmIMEI()));
    }
}
