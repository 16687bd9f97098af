// Stand-in for the Kuaishou monitor SDK's entry point: records what it is given.
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TurboAgent {
    /** The settings given to init; null until then. */
    public static volatile TurboConfig config;
    /** Every call, one "member(arguments)" line each, oldest first. */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    /**
     * Only recorded here; the Kuaishou SDK reports these calls to its servers, which this class
     * never does.
     */
    public static void init(TurboConfig config) {
        TurboAgent.config = config;
        calls.add("init(" + config.appId + "," + config.appName + "," + config.appChannel + ")");
    }

    public static void onPageResume(Activity activity) {
        calls.add("onPageResume(" + activity.getClass().getName() + ")");
    }

    public static void onPagePause(Activity activity) {
        calls.add("onPagePause(" + activity.getClass().getName() + ")");
    }

    public static void onRegister() {
        calls.add("onRegister()");
    }

    public static void onAppActive() {
        calls.add("onAppActive()");
    }

    public static void onGameCreateRole(String roleName) {
        calls.add("onGameCreateRole(" + roleName + ")");
    }

    public static void onGameUpgradeRole(int level) {
        calls.add("onGameUpgradeRole(" + level + ")");
    }

    public static void onPay(double money) {
        calls.add("onPay(" + money + ")");
    }
}
