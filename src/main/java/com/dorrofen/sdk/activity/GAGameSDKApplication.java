/*
 * Runs an asynchronous identifier lookup once per process start. Whichever id it settles on is
 * written to Finaldata.setmIMEI inside the listener, so the value is in place only once the
 * listener has been called, not when onCreate returns.
 */
package com.dorrofen.sdk.activity;

import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.supplier.IIdentifierListener;
import com.dorrofen.sdk.minterface.Finaldata;
import com.dorrofen.sdk.util.DeviceIdInitializer;

/**
 * Looks the device id up when the app starts: the OAID where the device offers one, else the
 * Android id. Requests send it as the device id.
 */
public class GAGameSDKApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    DeviceIdInitializer.initAsync(this, false, new IIdentifierListener() {
      @Override
      public void onIdResult(boolean supported, String oaid) {
        // TextUtils.isEmpty covers both null and "". An unsupported device and an empty OAID
        // therefore both fall back to ANDROID_ID.
        if (supported && !TextUtils.isEmpty(oaid)) {
          Finaldata.setmIMEI(oaid);
        } else {
          Finaldata.setmIMEI(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        }
      }
    });
  }
}
