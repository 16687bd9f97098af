// Stand-in for the shell library's channel SDK interface (IPlatformSDKInterface).
package com.sdk.base.interfaces;

import android.app.Activity;
import android.app.Application;

public interface IPlatformSDKInterface {
    void onAppCreate(Application app);

    void onCreate(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    String getPid();
}
