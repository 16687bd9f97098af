/*
 * Platform entry point that wires the message handler and the GAGameSDK callback together and
 * starts the SDK. In onCreate the order matters: the handler is built, then the callback from that
 * handler and the activity, then the callback is given back to the handler, and then the handler
 * is registered; only after that is GAGameSDK.init called with the same callback. When init
 * succeeds, the game is started on the UI thread. The app id and key are read from manifest
 * meta-data.
 */
package com.sdk.fengqu;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dorrofen.sdk.minterface.GAGameSDK;
import com.sdk.base.interfaces.IBaseTrack;
import com.sdk.sdkbasepro.base.BaseSdkInterface;
import com.sdk.sdkbasepro.utils.MyLogUtils;
import com.sdk.sdkbasepro.utils.Utils;
import com.sdk.sdkbasepro.views.MainActivity;
import com.sdk.sdkbasepro.views.VideoActivity;

public class FqSdk extends BaseSdkInterface {
    private static final String TAG = "FqSdk";

    private FqPlatformMsgHandler fqPlatformMsgHandler;
    private FqSdkCallBack fqSdkCallBack;
    /**
     * The only request code that onRequestPermissionsResult checks for denied permissions.
     */
    public static final int REQUEST_CODE_OF_PERMISSION = 1301;

    @NonNull
    @Override
    protected IBaseTrack createBaseTrack() {
        return new UploadTrack();
    }

    @Override
    public Activity getMainActivity() {
        return MainActivity.THIS;
    }

    @Override
    public Class<? extends Activity> getVideoActivityClass() {
        return VideoActivity.class;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Builds one log string: each result gets a "," prefix, then each permission a ":" prefix;
        // results [0,-1] with permissions [A,B] give ",0,-1:A:B".
        StringBuilder grantResultsStr = new StringBuilder();
        for (int grantResult : grantResults) {
            grantResultsStr.append(",");
            grantResultsStr.append(grantResult);
        }
        for (String permission : permissions) {
            grantResultsStr.append(":");
            grantResultsStr.append(permission);
        }
        MyLogUtils.i(TAG, "onRequestPermissionsResult %d grantResults:%s", requestCode, grantResultsStr.toString());

        if (requestCode == REQUEST_CODE_OF_PERMISSION) {
            // A 1-based position counter, so the log names which result was denied; denials are
            // only logged and nothing else is done.
            int i = 0;
            for (int grantResult : grantResults) {
                i++;
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    MyLogUtils.i(TAG, "未获取到授权:" + i + ":" + grantResult);
                }
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        fqPlatformMsgHandler = new FqPlatformMsgHandler(baseTrack);
        // The cast requires the activity passed to onCreate to be a MainActivity.
        fqSdkCallBack = new FqSdkCallBack(fqPlatformMsgHandler, (MainActivity) activity, application);
        fqPlatformMsgHandler.setSdkCallBack(fqSdkCallBack);
        addHandler(fqPlatformMsgHandler);

        MyLogUtils.i(TAG, "开始初始化SDK");

        String appId = getAppId();
        String appKey = getAppKey();

        Log.i(TAG, "onRequestPermissionsResult: " + appId);
        // initSuccess hands initGame to runOnUiThread, so it runs on the UI thread whatever thread
        // the SDK calls back on.
        GAGameSDK.init(activity, activity, appId, appKey, new GAGameSDK.initCallback() {
                    @Override
                    public void initSuccess() {
                        MyLogUtils.d(TAG, ">>>>>>> 星河SDK初始化成功<<<<<<<<<<");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) activity).initGame();
                            }
                        });
                    }

                    @Override
                    public void initFail() {
                        MyLogUtils.d(TAG, ">>>>>>> 星河SDK初始化失败<<<<<<<<<<");
                    }
                }
                , fqSdkCallBack);
    }

    @Override
    public boolean hasExitHandle() {
        return false;
    }

    /**
     * Both the id and the key are read from application meta-data under the keys in MetaDataConst.
     */
    public String getAppId() {
        return Utils.getMetaDataValue(application, MetaDataConst.FQ_APP_ID);
    }

    public String getAppKey() {
        return Utils.getMetaDataValue(application, MetaDataConst.FQ_APP_KEY);
    }

    @Override
    public String getSdkVersion() {
        return "1.2.2";
    }
}
