/*
 * Shows a dialog that can't be cancelled, explaining runtime permissions before the permission
 * library asks for them. When several permissions are listed, the title is generic and the message
 * has one paragraph per permission it recognises. A single permission gets its name in the title
 * and its explanation as the message. The Continue button resumes the request through
 * executor.execute and the Cancel button stops it through executor.cancel. A null or empty list
 * shows no dialog and leaves the executor alone.
 */
package com.dalrora.commoditymanager.utils;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.dalrora.commoditymanager.R;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public class DefaultRationale implements Rationale<List<String>> {
    @Override
    public void showRationale(final Context context, final List<String> permissions, final RequestExecutor executor) {
        if (permissions != null && !permissions.isEmpty()) {
            StringBuilder title = new StringBuilder();
            StringBuilder message = new StringBuilder();
            if (permissions.size() > 1) {
                title.append("为了向您提供相关服务，找得快需要获取以下权限");
                // Only READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE add text here; any other
                // non-empty name adds only the blank-line separator.
                for (String permission : permissions) {
                    if (!TextUtils.isEmpty(permission)) {
                        if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                            message.append(context.getString(R.string.permission_device_info_name)).append(":\n").append(context.getString(R.string.permission_device_info));
                        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            message.append(context.getString(R.string.permission_write_storage_name)).append(":\n").append(context.getString(R.string.permission_write_storage));
                        }

                        message.append("\n\n");
                    }
                }
                // Removes the last "\n\n" separator, so the message does not end with an empty
                // gap.
                message.delete(message.length() - 2, message.length());
            } else {
                title.append("找得快需要访问您的");
                // Six permissions are recognised here; any other name leaves the title as just the
                // prefix and the message empty.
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
            }
            // Not cancelable, so back presses and outside taps can't dismiss it; the dialog closes
            // through Continue or Cancel, and each of them reports to the executor.
            new AlertDialog.Builder(context,R.style.AlertDialogStyle)
                    .setCancelable(false)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executor.execute();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executor.cancel();
                        }
                    })
                    .show();
        }
    }
}
