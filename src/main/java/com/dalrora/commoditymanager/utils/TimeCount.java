/*
 * Countdown for an SMS-code button. On every tick it keeps the button disabled and shows the
 * seconds left. When it finishes it re-enables the button with resend text and clears the shared
 * isGetSmsCode flag.
 */
package com.dalrora.commoditymanager.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCount extends CountDownTimer {

    /**
     * Static, so every instance and caller shares this flag; this class only clears it, when the
     * countdown ends.
     */
    public static boolean isGetSmsCode;
    private Context context;
    private long nSecond=0;
    private Button btnGetCode;

    public TimeCount(Context context, long millisInFuture, long countDownInterval, Button btnGetCode) {
        super(millisInFuture, countDownInterval);//此处参数单位为毫秒,第一个表示总时长,第二个表示间隔时间
        this.btnGetCode = btnGetCode;
        this.context = context;
    }

    @Override
    public void onFinish() {//计时完毕时触发
        btnGetCode.setText("重新发送");
        btnGetCode.setEnabled(true);
        nSecond = 0;
        isGetSmsCode = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        btnGetCode.setEnabled(false);
        nSecond = millisUntilFinished / 1000;
        btnGetCode.setText(nSecond + "s后重发");
    }
}
