/*
 * Offers an app update, downloads the APK with the system DownloadManager and shows its progress
 * in the dialog. The install button calls download, which picks a versioned target path, reuses or
 * deletes any file already there, enqueues the request and starts a polling loop. mHandler then
 * reads the download row every 1.5 s through getCurrentProgressAndStatus until the row reports
 * success or failure. The task id is saved with GAGameTool.saveDownloadTaskId while a download
 * runs and reset to -1 when it ends, so a later call can tell a partial file from a finished one.
 * The force-update flag hides cancel and changes what the back key does.
 */
package com.dorrofen.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cundong.utils.a;
import com.dorrofen.sdk.util.ResourceUtil;
import com.dorrofen.sdk.minterface.GAGameTool;
import com.dorrofen.sdk.minterface.SdkConfig;

import java.io.File;

public class UpdateDialog extends Dialog implements DialogInterface {
    private TextView tvProgress;
    private ProgressBar mBar;
    private LinearLayout mBarCon;
    private TextView mUpdateContent;
    private static final int TASK_DOWNLOADING = 1;
    private static final int TASK_DOWNLOAD_SUC = 3;
    private static final int TASK_DOWNLOAD_FAILED = 2;

    /**
     * Bound to the main looper, so every progress and toast update in handleMessage runs on the UI
     * thread.
     */
    private Handler mHandler;
    /**
     * The DownloadManager id of the current request; it stays 0 when nothing was enqueued.
     */
    private long mTaskId;
    private Context mContext;
    private Activity mActivity;
    /**
     * True from enqueue until the success or failure message; it stops a second tap from starting
     * a second download.
     */
    private boolean isDownloading = false;
    /**
     * Set after the first success message, so the install hand-off runs at most once for this
     * dialog.
     */
    private boolean showInstall = false;
    private String gamePath;

    public UpdateDialog(Context context, Activity activity) {
        super(context, ResourceUtil.getResId(context, "style", "login_dialog"));
        mContext = context;
        mActivity = activity;
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case TASK_DOWNLOADING:
                        // Example: 512000 of 2048000 bytes gives 0.25, which shows "25%" and bar
                        // value 25. progress[0] is the whole percent, so the update is skipped
                        // until at least 1% has arrived.
                        int[] progress = getCurrentProgressAndStatus(mContext, mTaskId);
                        if (progress[0] > 0) {
                            double size = progress[2] * 1.0 / progress[3];
                            tvProgress.setText((int)(size*100) +"%");
                            mBar.setProgress((int) (size * 100));
                        }

                        // Failed and successful states each queue one follow-up message right
                        // away. Any other state re-queues TASK_DOWNLOADING after 1500 ms, and that
                        // is what keeps the polling loop going.
                        if (DownloadManager.STATUS_FAILED == progress[1]) {
                            sendMsg(mHandler.obtainMessage(TASK_DOWNLOAD_FAILED), 0);

                        } else if (DownloadManager.STATUS_SUCCESSFUL == progress[1]) {
                            sendMsg(mHandler.obtainMessage(TASK_DOWNLOAD_SUC), 0);

                        } else {
                            sendMsg(mHandler.obtainMessage(TASK_DOWNLOADING), 1500);
                        }

                        break;
                    case TASK_DOWNLOAD_FAILED:
                        // Clearing the flag lets the install button start a fresh attempt.
                        isDownloading = false;
                        showToast(ResourceUtil.getResId(mContext, "string", "msg_download_failed"));

                        GAGameTool.saveDownloadTaskId(mContext, -1);
                        break;
                    case TASK_DOWNLOAD_SUC:
                        if (!showInstall) {
                            // 安装下载好的 apk
                            a.b(mContext, gamePath);

                            // Under force update the dialog stays open after installation starts.
                            if (!SdkConfig.getInstance().isForceUpdate()){
                                dismiss();
                            }
                        }
                        isDownloading = false;
                        showInstall = true;
                        // -1 marks the file at gamePath as complete, so the next download call
                        // hands it straight to a.b instead of deleting it.
                        GAGameTool.saveDownloadTaskId(mContext, -1);

                        break;

                    default:
                        break;
                }
            }
        };
        init(context);
    }

    private void init(Context context) {
        View dialogView = View.inflate(context, ResourceUtil.getResId(context, "layout", "gasdk_dialog_update"), null);

        mUpdateContent = dialogView.findViewById(ResourceUtil.getResId(context, "id", "tv_update_content"));
        mBarCon = dialogView.findViewById(ResourceUtil.getResId(context, "id", "bar_container"));
        tvProgress = dialogView.findViewById(ResourceUtil.getResId(context, "id", "tv_progress"));
        mBar = dialogView.findViewById(ResourceUtil.getResId(context, "id", "bar_update_progress"));
        final TextView updateCancel = dialogView.findViewById(ResourceUtil.getResId(context, "id", "tv_update_cancel"));
        TextView updateInstall = dialogView.findViewById(ResourceUtil.getResId(context, "id", "tv_update_im"));

        // The dialog opens with the update text visible and the progress container hidden;
        // download swaps them. The max of 100 matches the percent values the handler sets.
        mUpdateContent.setVisibility(View.VISIBLE);
        mBarCon.setVisibility(View.GONE);
        mBar.setMax(100);

        //强制更新
        if (SdkConfig.getInstance().isForceUpdate()){
            updateCancel.setVisibility(View.GONE);
        }

        updateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        updateInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the polling loop runs, taps on install do nothing.
                if (!isDownloading){
                    if (SdkConfig.getInstance().isForceUpdate()){
                        updateCancel.setVisibility(View.GONE);
                    }
                    download();
                }
            }
        });

        setCanceledOnTouchOutside(false);

        setContentView(dialogView);

    }

    private void showToast(int resid){
        Toast.makeText(mContext, resid, Toast.LENGTH_SHORT).show();
    }

    private void download() {

        // The path is "<dir>/sfplay/download/<package>_<versionName>.apk"; for example, package
        // pkg at version 2.0 gives ".../sfplay/download/pkg_2.0.apk". The app cache dir is used
        // when external storage is not mounted. Because the name includes the version, a file from
        // another version is never reused.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            gamePath = mContext.getExternalFilesDir(null) + File.separator + "sfplay" + File.separator + "download"
                    + File.separator + mContext.getPackageName() + "_" + SdkConfig.getInstance().getVersionName()+ ".apk";
        } else {
            gamePath = mContext.getCacheDir() + File.separator + "sfplay" + File.separator + "download"
                    + File.separator + mContext.getPackageName() + "_" + SdkConfig.getInstance().getVersionName() + ".apk";
        }

        File apkFile = new File(gamePath);
        // A file with no saved task id (-1 or 0) counts as finished, so the network step is
        // skipped.
        if (apkFile.exists()) {
            if (GAGameTool.getDownloadTaskId(mContext) > 0) {
                // 上次下载未完成，删除后重新下载
                apkFile.delete();
            } else {
                a.b(mContext, gamePath);
                return;
            }

        }
        String downloadUrl = SdkConfig.getInstance().getDownloadUrl();
        long taskId;
        // Below Honeycomb the task id stays 0, so the dialog does not change and no polling
        // starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setDestinationUri(Uri.fromFile(new File(gamePath)));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            // The system notification is hidden, so progress is shown only in this dialog.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            taskId = downloadManager.enqueue(request);
        } else {
            taskId = 0;
        }
        mTaskId = taskId;
        // Only a positive id switches the view to the progress bar and starts polling; the first
        // poll runs 1.5 s later.
        if (mTaskId > 0) {
            mUpdateContent.setVisibility(View.GONE);
            mBarCon.setVisibility(View.VISIBLE);
            sendMsg(mHandler.obtainMessage(TASK_DOWNLOADING), 1500);
            isDownloading = true;
            GAGameTool.saveDownloadTaskId(mContext, mTaskId);
        }
    }

    /**
     * Returns {percent, status, bytes so far, total bytes} for one download. If the row is gone,
     * every field stays 0 except the status, which is set to STATUS_FAILED so the handler takes
     * its failure branch.
     */
    private int[] getCurrentProgressAndStatus(Context context, long id) {
        int[] progressInfo = new int[4];

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = downloadManager.query(query);
        if (!cursor.moveToFirst()) {
            // The download was removed from the system's list: it failed.
            cursor.close();
            progressInfo[1] = DownloadManager.STATUS_FAILED;
            return progressInfo;
        }

        int totalColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        int currentColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
        int statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);

        int totalSize = cursor.getInt(totalColumn);
        int currentSize = cursor.getInt(currentColumn);
        int status = cursor.getInt(statusColumn);

        // The 100L keeps the product in long range: 30,000,000 bytes times 100 is 3e9, which is
        // above the int maximum.
        progressInfo[0] = (int) (currentSize * 100L / totalSize);
        progressInfo[1] = status;
        progressInfo[2] = currentSize;
        progressInfo[3] = totalSize;
        cursor.close();

        return progressInfo;
    }

    /**
     * The message is posted through postDelayed even with delay 0, so it is handled on a later
     * loop pass, after the current handleMessage returns.
     */
    private void sendMsg(final Message msg, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendMessage(msg);
            }
        }, delay);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts, not key auto-repeat. Every branch returns true, so the back
        // key never reaches the default dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            // Under force update, back does nothing while downloading. Otherwise it finishes
            // mActivity and exits the process; without force update it just dismisses.
            if (SdkConfig.getInstance().isForceUpdate()){
                if (isDownloading){

                }else {
                    if (mActivity != null){
                        mActivity.finish();
                    }
                    System.exit(0);
                }

            }else {
                dismiss();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
