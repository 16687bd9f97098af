/*
 * Drives the game-facing flows. init fetches config and starts the reporters, login shows the
 * dialog, setData keeps the current role, and pay chains a discount lookup, a coupon choice and an
 * order request. Listeners, the main activity and the role live in static fields, so each new call
 * replaces the last, and setLoginResult and setPayResult report to whichever listener was stored
 * most recently. Results from GameApi are posted to mainHandler before any dialog is shown, so UI
 * work runs on the main looper whatever thread answered.
 */
package com.dorrofen.sdk.minterface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorrofen.sdk.activity.PayActivity;
import com.dorrofen.sdk.dialog.CouponSelectDialog;
import com.dorrofen.sdk.dialog.LoginDialog;
import com.dorrofen.sdk.dialog.UpdateDialog;
import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.entity.ClaimedRecords;
import com.dorrofen.sdk.entity.Coupon;
import com.dorrofen.sdk.entity.CouponInfo;
import com.dorrofen.sdk.pay.AlipayPay;
import com.dorrofen.sdk.pay.PayParams;
import com.dorrofen.sdk.pay.PayStatus;
import com.dorrofen.sdk.util.AdReporter;
import com.dorrofen.sdk.util.MonitorReporter;
import com.dorrofen.sdk.util.ToutiaoReporter;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK's facade: init, login, logout, role data and pay, each reporting through the callbacks
 * the game hands in.
 */
public final class GAGameSDK {

    public interface initCallback {
        void initSuccess();

        void initFail();
    }

    public interface loginCallback {
        void loginSuccess(GAGameResult result);

        void loginFail(String msg);
    }

    public interface logoutCallback {
        void logoutSuccess();
    }

    public interface payCallback {
        void paySuccess();

        void payFail();

        void payCancel();
    }

    /**
     * Stored by init and used as the owner of the login dialog; login's own activity argument is
     * not used for the dialog.
     */
    private static Activity mainActivity;
    /**
     * Replaced by init and again by login; setLoginResult calls it directly, so one of those must
     * have stored a listener first.
     */
    private static loginCallback loginListener;
    /**
     * Stored at the start of pay, so even pay's immediate failure reaches the listener of that
     * call.
     */
    private static payCallback payListener;
    /**
     * Set by setData and cleared by logout; pay reads it once at its start.
     */
    private static GameInfo roleInfo;
    /**
     * Bound to the main looper, so posted Runnables run on the UI thread wherever they were posted
     * from.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stores the app id and key, fetches the SDK config (users/update) and then the update config,
     * starts the reporters the config asks for, and reports INIT. initSuccess on status "0", else
     * initFail.
     */
    public static void init(Activity context, final Activity activity, final String appId, final String appKey,
                            final initCallback callback, loginCallback listener) {
        // Stored before the request, so getloginDialog already has an owner while init is still
        // waiting for its answer.
        mainActivity = activity;
        loginListener = listener;
        // Stored before any request, because GAGameTool.signParams reads the key from Finaldata
        // when it builds a sign.
        Finaldata.setAppid(appId);
        Finaldata.setAppkey(appKey);
        // adId is "0" here, so this passes 0; a non-numeric value would make parseInt throw before
        // the request starts.
        GameApi.updateUser(appId, appKey, Integer.parseInt(Finaldata.getAdId()), new HttpCallBack() {
            @Override
            public void finish(String status, String msg) {
                // Any status other than "0", null included, fails init and skips every later step,
                // so no reporter is started.
                if (!"0".equals(status)) {
                    Logger.warn("init failed, status: " + status);
                    callback.initFail();
                    return;
                }
                GameApi.checkUpdate();
                // startReporters reads SdkConfig, so it runs only after the config request has
                // succeeded.
                startReporters(activity, appId, appKey);
                GameApi.getCouponEmptyDesc();
                GameApi.reportAction("INIT");
                callback.initSuccess();
                String version = SdkConfig.getInstance().getVersionName();
                // The update dialog is shown only when the config names a version that differs
                // from the installed one; for example, "1.2.0" against an installed "1.1.0" shows
                // it, and an empty config version never does.
                if (!TextUtils.isEmpty(version) && !version.equals(appVersion(activity))) {
                    // Posted to the main looper because a dialog must be created on the UI thread
                    // and this callback may run elsewhere.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            new UpdateDialog(activity, activity).show();
                        }
                    });
                }
            }
        });
    }

    private static void startReporters(Activity activity, String appId, String appKey) {
        SdkConfig config = SdkConfig.getInstance();
        String channel = config.getString("channel");
        AdReporter.getInstance().setEnabled(config.getBoolean("ad_report"));
        AdReporter.getInstance().reportAd(activity, appId, channel);
        ToutiaoReporter.getInstance().setEnabled(config.getBoolean("toutiao_report"));
        ToutiaoReporter.getInstance().init(activity, channel, config.getInt("toutiao_app_id", 0));
        MonitorReporter.getInstance().setEnabled(config.getBoolean("monitor_report"));
        MonitorReporter.getInstance().init(activity, config.getString("monitor_app_id"), AppUtil.getGameName(activity), channel);
        // The tracking library is started only when its flag is on, unlike the three reporters
        // above, which are always called and are given their flag instead.
        if (config.getBoolean("reyun_report")) {
            Tracking.initWithKeyAndChannelId(activity.getApplication(), appKey, channel);
        }
    }

    private static String appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // A failed lookup gives null, which never equals a non-empty config version, so init
            // then shows the update dialog.
            return null;
        }
    }

    public static Activity mainActivity() {
        return mainActivity;
    }

    /**
     * The welcome dialog: account login, quick register and phone register.
     */
    public static Dialog getloginDialog() {
        // Builds a new dialog on every call, owned by the activity init stored; before init has
        // run, that owner is null.
        return new LoginDialog(mainActivity);
    }

    public static void login(Activity activity, loginCallback listener) {
        // Replaces the listener init stored, so the result of this login goes to this caller.
        loginListener = listener;
        getloginDialog().show();
    }

    public static void setLoginResult(GAGameResult result) {
        // Success hands the listener the whole result, while failure passes only its message.
        if (result.isSuccess()) {
            loginListener.loginSuccess(result);
        } else {
            loginListener.loginFail(result.getMessage());
        }
    }

    public static void logout(Activity context, Activity activity, logoutCallback listener) {
        AccountStore.endSession();
        // Once the role is forgotten, pay fails at once until setData runs again.
        roleInfo = null;
        listener.logoutSuccess();
    }

    public static GameInfo getRoleInfo() {
        return roleInfo;
    }

    /**
     * Keeps the role, reports it, then loads its claimed awards and day levels into AccountStore.
     */
    public static void setData(Activity activity, String dataType, JSONObject data) {
        final GameInfo role = new GameInfo(data);
        // Stored before the report request, so pay can use the role even if the report fails.
        roleInfo = role;
        GameApi.saveGameRoleInfo(dataType, role, new HttpCallBack() {
            @Override
            public void finish(String status, String msg) {
                // Both lookups run whatever status saveGameRoleInfo returned, and they run
                // independently, so a failure in one leaves the other's AccountStore update
                // intact.
                GameApi.getAwardRecords(role.getRoleId(), new HttpCallBack2<ClaimedRecords>() {
                    @Override
                    public void complete(ClaimedRecords records) {
                        AccountStore.saveClaimRecords(records);
                    }

                    @Override
                    public void error(String status, String msg) {
                        Logger.warn("award records: " + status + " " + msg);
                    }
                });
                GameApi.getRoleDayLevels(role.getRoleId(), new HttpCallBack2<Map<Integer, Integer>>() {
                    @Override
                    public void complete(Map<Integer, Integer> levels) {
                        AccountStore.saveLevelRecords(levels);
                    }

                    @Override
                    public void error(String status, String msg) {
                        Logger.warn("day levels: " + status + " " + msg);
                    }
                });
            }
        });
    }

    /**
     * Orders amount (fen) of the item for the logged-in account and the role setData kept: the
     * current discount applies, the player may pick a held coupon, then the server's answer hands
     * the order to Alipay or to the web gateway. Without a login or a role it fails at once.
     */
    public static void pay(Activity context, final Activity activity, String appId, String productName, String amount,
                           String orderNo, String item, payCallback listener) {
        // Stored first, so the setPayResult(2) below reaches this call's listener.
        payListener = listener;
        AccountStore.Account account = AccountStore.getAccount();
        // Captured once, so a setData or logout made while this flow runs does not change the role
        // used for this order.
        final GameInfo role = roleInfo;
        // No token or no role ends with code 2, which setPayResult reports as payFail, and no
        // request is sent.
        if (TextUtils.isEmpty(account.getToken()) || role == null) {
            setPayResult(2);
            return;
        }
        final PayParams params = new PayParams();
        params.put("appid", appId);
        // amount is passed on as the game's text in fen; for example, "600" orders 6 yuan.
        params.init(null, productName, amount, orderNo, account.getAccountId(), item, role.getServerName(),
                role.getServerId(), role.getRoleName(), role.getRoleLevel(), role.getRoleId(), Finaldata.getmIMEI());
        // The pay channel defaults to 1 when the config lacks pay_channel.
        params.setPayChannel(SdkConfig.getInstance().getInt("pay_channel", 1));
        GameApi.getDiscountInfo(new HttpCallBack2<Double>() {
            @Override
            public void complete(final Double discount) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // A NaN answer counts as no discount, so setDiscount is skipped and the
                        // order goes on.
                        if (!discount.isNaN()) {
                            params.setDiscount(discount);
                        }
                        chooseCoupon(activity, params, role.getRoleId());
                    }
                });
            }

            @Override
            public void error(String status, String msg) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        chooseCoupon(activity, params, role.getRoleId());
                    }
                });
            }
        });
    }

    private static void onMain(Runnable step) {
        mainHandler.post(step);
    }

    /**
     * With held coupons, the player picks one in CouponSelectDialog; closing it orders without.
     */
    private static void chooseCoupon(final Activity activity, final PayParams params, String roleId) {
        GameApi.getUserCoupons(roleId, new HttpCallBack2<CouponInfo>() {
            @Override
            public void complete(final CouponInfo coupons) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // With no held coupons, the order goes straight out and no dialog is
                        // shown.
                        if (coupons.isEmpty()) {
                            order(activity, params);
                            return;
                        }
                        // A one-element array lets both anonymous listeners share one flag, so the
                        // dismiss that follows a pick does not send a second order.
                        final boolean[] picked = new boolean[1];
                        CouponSelectDialog dialog = new CouponSelectDialog(activity, coupons.getCoupons());
                        dialog.setSelectedListener(new CouponSelectDialog.SelectedListener() {
                            @Override
                            public void onSelected(Coupon item) {
                                picked[0] = true;
                                // The coupon goes into the params before order reads them on its
                                // thread.
                                params.setUserCoupon(item);
                                order(activity, params);
                            }
                        });
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface d) {
                                if (!picked[0]) {
                                    order(activity, params);
                                }
                            }
                        });
                        dialog.show();
                    }
                });
            }

            @Override
            public void error(String status, String msg) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        order(activity, params);
                    }
                });
            }
        });
    }

    /**
     * Sends the order (pay/order) off the main thread; its answer asks for Alipay (param) or for
     * the web gateway (params, sign, sign_type, order_id).
     */
    private static void order(final Activity activity, final PayParams params) {
        // Runs on a new thread because post blocks on the network, so setPayResult and
        // startActivity are called from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // looping is shared with every other request loop, so it is set true here. post
                // clears it on an answer or after the third failure in a row. Each try takes the
                // next request id; for example, two failures followed by an answer use ids 0, 1
                // and 2.
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    params.parse(GAGameTool.post(GAGameTool.signParams(params.params, 2, "pay/order", requestId)));
                    requestId += 1;
                }
                String status = params.get("status");
                // Any status other than "1000", a missing one included, ends with setPayResult(2);
                // on success this method reports nothing, so the outcome comes from the payment
                // step.
                if (!"1000".equals(status)) {
                    Logger.warn("order failed: " + status + " " + params.get("message"));
                    setPayResult(2);
                    return;
                }
                PayStatus.setStatus(1000);
                String data = params.get("data");
                // data is parsed into the same params, so getParam now reads the order's fields,
                // while Alipay is still handed the raw data text.
                params.parse(data);
                // No sign in the answer selects the Alipay path. A sign selects the web gateway in
                // PayActivity, which receives four extras.
                if (TextUtils.isEmpty(params.getParam("sign"))) {
                    AlipayPay.pay(activity, data);
                    return;
                }
                Intent intent = new Intent(activity, PayActivity.class);
                intent.putExtra("params", params.getParam("params"));
                intent.putExtra("sign", params.getParam("sign"));
                intent.putExtra("sign_type", params.getParam("sign_type"));
                intent.putExtra("order_id", params.getParam("order_id"));
                activity.startActivity(intent);
            }
        }).start();
    }

    /**
     * 0 paid, 1 cancelled, anything else failed.
     */
    public static void setPayResult(int code) {
        // payListener must already hold a listener, which pay stores before anything else.
        if (code == 0) {
            payListener.paySuccess();
        } else if (code == 1) {
            payListener.payCancel();
        } else {
            payListener.payFail();
        }
    }
}
