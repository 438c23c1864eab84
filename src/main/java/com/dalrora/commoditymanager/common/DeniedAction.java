/*
 * Handles a denied runtime-permission request from AndPermission, for either an Activity or a
 * Fragment host. When a permission is reported as always denied, it shows a dialog that cannot be
 * cancelled; the first permission sets its text, and its button opens the app's permission
 * settings. Otherwise it shows a toast. The activity field is null only when the Fragment
 * constructor ran, and that field picks which host each call uses.
 */
package com.dalrora.commoditymanager.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 请求拒绝授权
 */
public class DeniedAction implements Action<List<String>> {
    private Activity activity;
    private Fragment fragment;
    private Context context;

    /**
     * 请求码
     */
    private static final int REQ_CODE_PERMISSION = 100;

    public DeniedAction(Activity activity) {
        this.activity = activity;
        context = activity;
    }

    public DeniedAction(Fragment fragment) {
        this.fragment = fragment;
        // The context is taken once, here, so the fragment must be attached when this object is
        // built.
        context = fragment.getContext();
    }

    @Override
    public void onAction(List<String> permissions) {
        if (activity != null) {
            if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                toShowSetting(permissions);
            } else {
               ToastUtils.show(context.getString(R.string.refuse_permission));
            }
        } else {
            if (AndPermission.hasAlwaysDeniedPermission(fragment, permissions)) {
                toShowSetting(permissions);
            } else {
                ToastUtils.show(context.getString(R.string.refuse_permission));
            }
        }
    }

    private void toShowSetting(List<String> permissions) {
        // A null or empty list shows no dialog.
        if (permissions == null || permissions.isEmpty()) {
            return;
        }

        StringBuilder title = new StringBuilder();
        StringBuilder message = new StringBuilder();
        title.append("您已拒绝");

        // Only the first permission picks the text. For [CAMERA, READ_EXTERNAL_STORAGE] the title
        // becomes 您已拒绝 + the camera name + ,请去设置中开启. A permission not listed here leaves the
        // message empty and the title with just the prefix and suffix.
        String permission = permissions.get(0);
        if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            title.append(context.getString(R.string.permission_device_info_name));
            message.append(context.getString(R.string.permission_device_info));
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            title.append(context.getString(R.string.permission_write_storage_name));
            message.append(context.getString(R.string.permission_write_storage));
        } else if (permission.equals(Manifest.permission.READ_CONTACTS)) {
            title.append(context.getString(R.string.permission_contact_name));
            message.append(context.getString(R.string.permission_contact));
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            title.append(context.getString(R.string.permission_camera_name));
            message.append(context.getString(R.string.permission_camera));
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            title.append(context.getString(R.string.permission_read_storage_name));
            message.append(context.getString(R.string.permission_read_storage));
        } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
            title.append(context.getString(R.string.permission_call_phone_name));
            message.append(context.getString(R.string.permission_call_phone));
        }
        title.append(",请去设置中开启");
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity != null) {
                            // The settings screen is started through the same host that the
                            // constructor received.
                            AndPermission.with(activity).runtime().setting().start(REQ_CODE_PERMISSION);
                        } else {
                            AndPermission.with(fragment).runtime().setting().start(REQ_CODE_PERMISSION);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // The cancel button does nothing beyond closing the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}
