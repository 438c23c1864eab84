/*
 * Downloads a chosen app version as an APK through the application's DownloadManager, shows its
 * progress, and launches the system installer when the file is ready. downNewVersion must be
 * called first: it sets the download folder, the file name and the force flag, then registers this
 * object as the download listener. The download callbacks drive a progress dialog created once,
 * and success, or a file that already exists, leads to installPermissionCheck and then installApk.
 * For a forced update the dialog cannot be hidden or backed out of, and the app exits after the
 * installer starts.
 */
package com.dalrora.commoditymanager.common.versionmanager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.content.FileProvider;

import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.model.response.CMVersionMsgResponseModel;
import com.dalrora.commoditymanager.utils.CMDialogUtil;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.library.utils.NYLog;
import com.dalvenor.lazy.net.http.core.HttpError;
import com.dalvenor.lazy.net.http.core.RequestParam;
import com.dalvenor.lazy.net.http.download.DownLoadListening;
import com.dalvenor.lazy.net.http.download.DownloadManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

/**
 * 下载新版本和安装
 */
public class CMNewVersionDown implements DownLoadListening, DialogInterface.OnKeyListener {

    /**
     * Created on the first onStart and reused, so resuming after a pause shows the same dialog.
     */
    private ProgressDialog downDialog;
    private DownloadManager mDownloadManager;

    private Context mContext;
    private Dialog cancelDialog;
    /**
     * Copied from the version's force flag in downNewVersion. When true, the back key and the
     * "转至后台下载" button are disabled, the dialog stays up after success, and the app exits once the
     * installer starts.
     */
    private boolean bMustUpdate = false;
    /**
     * Set in downNewVersion and read again on success or FILE_EXISTS to find the downloaded file.
     */
    private String fileName;

    /**
     * Fixed request id used to pause, continue and cancel this download in the DownloadManager.
     */
    private static final int DOWN_ID = 1001;

    public CMNewVersionDown(Context context) {
        mContext = context;
        mDownloadManager = App.getApplication().getDownloadManager();
    }

    public void downNewVersion(CMVersionMsgResponseModel.CMVersionUpdateInforModel mVersionMsg, String sDownPath) {
        // Without a context none of the dialogs or the installer could be shown, so nothing is
        // started.
        if (mContext == null) {
            return;
        }
        NYLog.e("sDownPath=" + sDownPath);

        final String downUrl = mVersionMsg.getPath();
        if (TextUtils.isEmpty(downUrl)) {
            ToastUtils.show("后台返回的下载地址为空");
            return;
        }
        // 设置下载路径
        mDownloadManager.setDownPath(sDownPath, "/down");
        // For example, version name "2.1.0" gives "commodity_manager_2.1.0.apk".
        fileName = "commodity_manager_" + mVersionMsg.getVersionName() + ".apk";
        // 先删除本地已下载完毕的安装包
        File file = new File(mDownloadManager.getDownPath(), fileName);
        // A failed delete is ignored, and the download goes ahead anyway.
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ignore) {
        }

        bMustUpdate = mVersionMsg.isForceFlag();

        RequestParam param = new RequestParam(DOWN_ID, downUrl);
        // Asks the server for an uncompressed body, so the bytes received match the file being
        // written.
        param.addHeader("Accept-Encoding", "identity");
        mDownloadManager.addHandler(param, fileName, this);
    }

    @Override
    public void onStart(int messageId) {
        if (downDialog == null) {
            downDialog = CMDialogUtil.getProgressDialog(mContext, "更新中", false);
            downDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            downDialog.setCancelable(false);
            downDialog.setIndeterminate(false);
            downDialog.setMax(100);
            // Only an optional update gets a button that hides the dialog while the download goes
            // on in the background.
            if (!bMustUpdate) {
                downDialog.setButton(DialogInterface.BUTTON_POSITIVE, "转至后台下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downDialog.dismiss();
                    }
                });
            }
            // Back-key presses go to onKey, which handles pausing and the cancel prompt.
            downDialog.setOnKeyListener(this);
        }
        downDialog.show();
    }

    @Override
    public void onLoading(int messageId, long totalSize, long currentSize) {
        if (downDialog != null && downDialog.isShowing()) {
            // Percent of bytes received, truncated to an int: 512000 of 1024000 bytes gives 50.
            double progress = (float) currentSize / (float) totalSize * 100;
            downDialog.setProgress((int) progress);
        }
    }

    @Override
    public void onSpeed(int messageId, long speed) {

    }

    @Override
    public void onSuccess(int messageId) {

        // Progress is only touched while the dialog is visible, so a dialog hidden to the
        // background stays hidden.
        if (downDialog != null && downDialog.isShowing()) {
            downDialog.setProgress(100);
        }
        // A forced update leaves the full dialog up, so the user cannot go back into the app
        // before installing.
        if (downDialog != null && downDialog.isShowing() && !bMustUpdate) {
            downDialog.dismiss();
        }

        installPermissionCheck(bMustUpdate, mContext, fileName);
    }

    @Override
    public void onFailure(int messageId, int statusCode, String message) {
        if (downDialog != null && downDialog.isShowing() && !bMustUpdate) {
            downDialog.dismiss();
        }
        // The DownloadManager's FILE_EXISTS status is handled like success, and the existing file
        // is installed; any other failure only shows its message.
        if (statusCode == HttpError.FILE_EXISTS) {

            installPermissionCheck(bMustUpdate, mContext, fileName);

        } else {
            ToastUtils.show(message);
        }
    }

    @Override
    public void onCancel(int messageId) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // A forced update ignores the back key here. For an optional one it hides progress, pauses
        // the request and asks whether to cancel.
        if (!bMustUpdate && keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();

            if (mDownloadManager != null) {
                mDownloadManager.pauseHandler(DOWN_ID);
            }

            if (cancelDialog == null) {
                // Built once and reused. "继续更新" shows progress again and resumes with this object
                // as listener, and "取消更新" cancels the request by DOWN_ID.
                cancelDialog = CMDialogUtil.getAlertDialog(mContext, "", "是否取消更新？", "继续更新", "取消更新",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (downDialog != null) {
                                    downDialog.show();
                                }
                                if (mDownloadManager != null) {
                                    mDownloadManager.continueHandler(DOWN_ID, CMNewVersionDown.this);
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (mDownloadManager != null) {
                                    mDownloadManager.cancelHandler(DOWN_ID);
                                }
                            }
                        });
            }
            cancelDialog.show();
        }
        // Returning false leaves the key event unconsumed.
        return false;
    }

    /**
     * 安装权限校验（8.0）及更多版本权限检测
     */
    private static void installPermissionCheck(boolean bMustUpdate, Context context, String fileName){
        // Static, so it takes the force flag, context and name as arguments and rebuilds the path
        // from the application's download manager.
        File apkFile = new File(App.getApplication().getDownloadManager().getDownPath(), fileName);

        // From Android 8.0 the install-unknown-apps permission is requested first; the installer
        // is launched whether it is granted or denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AndPermission.with(context)
                    .install()
                    .file(apkFile)
                    .onGranted(new Action<File>() {
                        @Override
                        public void onAction(File data) {
                            installApk(bMustUpdate, context, data);
                        }
                    })
                    .onDenied(new Action<File>() {
                        @Override
                        public void onAction(File data) {
                            installApk(bMustUpdate, context, data);
                        }
                    })
                    .start();
        } else {
            installApk(bMustUpdate, context, apkFile);
        }
    }

    private static void installApk(boolean bMustUpdate, Context context, File file){
        NYLog.e(file.getPath());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Needed because the context passed in is not required to be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri data;
        // 判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 生成文件的uri，兼容Android 7.0的写法
            data = FileProvider.getUriForFile(context, "com.dalrora.commoditymanager.fileprovider", file);
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(intent);
        // For a forced update the app exits right after the installer is launched, leaving the
        // installer as the only way on.
        if (bMustUpdate) {

            App.getApplication().exitApp(true);
        }
    }

}
