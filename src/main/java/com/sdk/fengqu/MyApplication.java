/*
 * Application that creates FqSdk in its constructor and registers it with SdkBasePro, so platSdk
 * exists before any lifecycle callback runs. onCreate forwards to platSdk.onAppCreate after the
 * superclass runs, and MultiDex is installed while the base context is attached.
 */
package com.sdk.fengqu;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.dorrofen.sdk.activity.GAGameSDKApplication;
import com.sdk.base.interfaces.IPlatformSDKInterface;
import com.sdk.sdkbasepro.SdkBasePro;

public class MyApplication extends GAGameSDKApplication {
    private static final String TAG = "MyApplication";

    /**
     * Static so that ProgressUploadUtils can read the pid without a reference to the application.
     */
    public static IPlatformSDKInterface platSdk;

    public MyApplication() {
        platSdk = new FqSdk();
        SdkBasePro.setup(platSdk);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        platSdk.onAppCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
