package com.dalrora.commoditymanager.utils;

import android.widget.Toast;

import com.dalrora.library.app.BaseApplication;

public class ToastUtils {
    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * The value is passed as the Toast duration, so it takes LENGTH_SHORT or LENGTH_LONG, not
     * milliseconds.
     */
    public static void show(String text, int millisecond) {
        Toast.makeText(BaseApplication.getApplication(), text, millisecond).show();
    }
}
