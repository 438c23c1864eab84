/*
 * Checks the server for a newer app version and, when one exists, offers it in a dialog that hands
 * the chosen version to CMNewVersionDown for download and install. checkVersion sends the request
 * with an anonymous listener that carries the current context and the isShowLoading flag, and that
 * flag also decides whether "no update" and error results are shown as toasts. isNewVersion
 * compares the server's dotted version with the installed one, one numeric part at a time.
 */
package com.dalrora.commoditymanager.common.versionmanager;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.model.response.CMVersionMsgResponseModel;
import com.dalrora.commoditymanager.model.response.CMVersionMsgResponseModel.CMVersionUpdateInforModel;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.commoditymanager.utils.CMDialogUtil;
import com.dalrora.commoditymanager.utils.StringUtils;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.NYResponseListener;
import com.dalrora.library.utils.AppUtils;
import com.dalvenor.lazy.net.http.RequestLifecycleContext;

public class CMCheckVersionUpdateUtils {

    /**
     * 检查版本号
     */
    public static void checkVersion(final boolean isShowLoading, final RequestLifecycleContext requestContext) {
        // The anonymous listener cannot take constructor arguments, so its own newBuilder is
        // called right after creation to store the context and flag in fields before the request
        // can call back.
        CMApiManager.checkVersionUpdate(isShowLoading, requestContext, new NYResponseListener() {
            private Context mContext;
            private boolean mIsShowLoading;

            // Returns this, so the call chain passes the filled-in listener straight to
            // checkVersionUpdate.
            private NYResponseListener newBuilder(Context context, boolean isShowLoading) {
                this.mContext = context;
                this.mIsShowLoading = isShowLoading;
                return this;
            }

            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                // The context comes from requestContext.getCurrContext() when the request is made;
                // if that was null, success is ignored because no dialog could be shown.
                if (mContext == null) {
                    return;
                }
                CMVersionMsgResponseModel responseModel = (CMVersionMsgResponseModel) data;

                CMVersionUpdateInforModel versionInfor = responseModel.getData();
                final String sVersionMessage = versionInfor.getRemark();
                // Only a strictly newer server version shows a dialog; an equal or older one falls
                // through to the "no new version" branch.
                if (isNewVersion(versionInfor.getVersionCode())) {
                    // A forced update offers only the "更新" button, while the other branch also
                    // offers "暂不更新".
                    if (versionInfor.isForceFlag()) { // 强制更新
                        CMDialogUtil.getAlertDialog(mContext, versionInfor.getTitle(), sVersionMessage, "更新", new DialogInterface.OnClickListener() {
                            private CMVersionUpdateInforModel mVersionInfor;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                CMNewVersionDown versionDown = new CMNewVersionDown(mContext);
                                // The APK is downloaded under the external cache directory of the
                                // same context that showed the dialog.
                                versionDown.downNewVersion(mVersionInfor, mContext.getExternalCacheDir().getAbsolutePath());
                            }

                            // Stores the version info in the click listener the same way the outer
                            // listener stores its context, so onClick can pass it to
                            // downNewVersion.
                            private DialogInterface.OnClickListener newBuilder(CMVersionUpdateInforModel versionInfor) {
                                this.mVersionInfor = versionInfor;
                                return this;
                            }
                        }.newBuilder(versionInfor)).show();
                    } else {
                        CMDialogUtil.getAlertDialog(mContext, versionInfor.getTitle(), sVersionMessage, "更新", "暂不更新", new DialogInterface.OnClickListener() {
                            private CMVersionUpdateInforModel mVersionInfor;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                CMNewVersionDown versionDown = new CMNewVersionDown(mContext);
                                versionDown.downNewVersion(mVersionInfor, mContext.getExternalCacheDir().getAbsolutePath());
                            }

                            private DialogInterface.OnClickListener newBuilder(CMVersionUpdateInforModel versionInfor) {
                                this.mVersionInfor = versionInfor;
                                return this;
                            }
                        }.newBuilder(versionInfor)).show();
                    }
                } else { // 已经最新版本号
                    // Silent checks (isShowLoading false) say nothing when already up to date;
                    // only a user-visible check gets the toast.
                    if (mIsShowLoading) {
                        ToastUtils.show("暂无新版本");
                    }
                }
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                if (mIsShowLoading) {
                    // The server error text "无可用更新" is treated like an up-to-date result and shows
                    // the same toast, while any other error text is shown as it is.
                    if ("无可用更新".equals(error)) {
                        ToastUtils.show("暂无新版本");
                    } else {
                        ToastUtils.show(error);
                    }
                }
            }
        }.newBuilder(requestContext.getCurrContext(), isShowLoading));
    }

    /**
     * 判断是否为新版本
     */
    private static boolean isNewVersion(String updateVersion) {
        // An empty or null version from the server never counts as newer.
        if (TextUtils.isEmpty(updateVersion)) {
            return false;
        }
        // The dot is escaped because split takes a regex. Missing parts default to "0", so "2" is
        // read as 2.0.0, and any part past the third is ignored.
        String[] updateVersions = updateVersion.split("\\.");
        String newVersion1 = "0";
        String newVersion2 = "0";
        String newVersion3 = "0";

        if (updateVersions.length > 0) {
            newVersion1 = updateVersions[0];
        }
        if (updateVersions.length > 1) {
            newVersion2 = updateVersions[1];
        }
        if (updateVersions.length > 2) {
            newVersion3 = updateVersions[2];
        }

        // The installed version is split and padded the same way, so both sides always have three
        // parts.
        String[] curVersions = AppUtils.getApkVersion(App.getApplication()).split("\\.");
        String curVersion1 = "0";
        String curVersion2 = "0";
        String curVersion3 = "0";

        if (curVersions.length > 0) {
            curVersion1 = curVersions[0];
        }
        if (curVersions.length > 1) {
            curVersion2 = curVersions[1];
        }
        if (curVersions.length > 2) {
            curVersion3 = curVersions[2];
        }
        return StringUtils.toInt(newVersion1) > StringUtils.toInt(curVersion1)
                || (StringUtils.toInt(newVersion1) == StringUtils.toInt(curVersion1) && StringUtils.toInt(newVersion2) > StringUtils.toInt(curVersion2))
                || (StringUtils.toInt(newVersion1) == StringUtils.toInt(curVersion1) && StringUtils.toInt(newVersion2) == StringUtils.toInt(curVersion2) && StringUtils.toInt(newVersion3) > StringUtils.toInt(curVersion3));
    }
}
