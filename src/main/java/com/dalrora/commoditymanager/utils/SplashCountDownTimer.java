package com.dalrora.commoditymanager.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Splash-screen countdown that writes the remaining whole seconds into the skip label and notifies
 * its listener when time runs out.
 */
public class SplashCountDownTimer extends CountDownTimer {

    private Context context;
    /**
     * Seconds left from the most recent tick.
     */
    private long nSecond=0;
    private TextView tvJump;

    private SplashCountDownListener listener;

    public SplashCountDownTimer(Context context, long millisInFuture, long countDownInterval, TextView tvJump) {
        super(millisInFuture, countDownInterval);//此处参数单位为毫秒,第一个表示总时长,第二个表示间隔时间
        this.tvJump = tvJump;
        this.context = context;
    }

    @Override
    public void onFinish() {//计时完毕时触发
        // setListener must be called before the timer finishes, as there is no null check.
        listener.countDownEnd();
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        // Integer division rounds down, so 2400 ms left shows "2s". A tick with less than a second
        // left is skipped, so the label never reads "0s".
        nSecond = millisUntilFinished / 1000;
        if (nSecond != 0) {
            tvJump.setText("跳过 " + nSecond+"s");
        }
    }

    public void setListener(SplashCountDownListener listener) {
        this.listener = listener;
    }

    public interface SplashCountDownListener{

        public void countDownEnd();

    }
}
