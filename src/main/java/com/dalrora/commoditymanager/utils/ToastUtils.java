/*
 * Shows a toast through the application context from any thread. The two-argument overload does
 * the work, and the one-argument form uses the short duration.
 */
package com.dalrora.commoditymanager.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalrora.library.app.BaseApplication;

public class ToastUtils {
    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(final String text, final int duration) {
        // A toast needs the main thread's Looper: from a worker thread it is posted there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(text, duration);
                }
            });
            return;
        }
        // The application context means callers do not need to pass an Activity to show a toast.
        Toast.makeText(BaseApplication.getApplication(), text, duration).show();
    }
}
