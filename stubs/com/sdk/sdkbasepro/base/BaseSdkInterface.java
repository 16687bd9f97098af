// Stand-in for the shell library's channel SDK base class (BaseSdkInterface).
package com.sdk.sdkbasepro.base;

import android.app.Activity;
import android.app.Application;

import com.sdk.base.interfaces.IBaseTrack;
import com.sdk.base.interfaces.IPlatformSDKInterface;
import com.sdk.sdkbasepro.SdkBasePro;
import com.sdk.sdkbasepro.base.msg.PlatformMsgHandler;
import com.sdk.sdkbasepro.utils.Utils;

public abstract class BaseSdkInterface implements IPlatformSDKInterface {
    protected IBaseTrack baseTrack;
    protected Application application;

    protected abstract IBaseTrack createBaseTrack();

    public abstract Activity getMainActivity();

    public abstract Class<? extends Activity> getVideoActivityClass();

    @Override
    public void onAppCreate(Application app) {
        application = app;
        baseTrack = createBaseTrack();
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean hasExitHandle() {
        return false;
    }

    public String getSdkVersion() {
        return "";
    }

    @Override
    public String getPid() {
        return Utils.getMetaDataValue(application, "Q1_Pid");
    }

    @SuppressWarnings("unchecked")
    protected void addHandler(PlatformMsgHandler<?> handler) {
        ((PlatformMsgHandler<BaseSdkInterface>) handler).setSdkInterface(this);
        SdkBasePro.addHandler(handler, baseTrack);
    }
}
