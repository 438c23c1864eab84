/*
 * Shows a modal progress dialog built in code: a dark rounded panel holding a spinning spoke
 * indicator and an optional line of text. Settings are gathered through chained setters on an
 * instance from create. The dialog is built on the first show, so the dim amount and cancellable
 * flag take effect only if set before then; the label and animation speed still reach the views
 * later. show and dismiss both test isShowing, so repeated calls do nothing, and later shows reuse
 * the same dialog.
 */
package com.dalrora.commoditymanager.view.kprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载进度框：圆角深色背景上的旋转指示器和可选的文字
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    /**
     * Used to build the views and convert dp; when it is an Activity, show checks whether it is
     * finishing.
     */
    private Context context;
    private Style style = Style.SPIN_INDETERMINATE;
    private boolean cancellable;
    /**
     * Scale passed to the indicator; 1 gives one spoke step every 83 ms.
     */
    private float animationSpeed = 1;
    /**
     * Defaults to 0, so the screen behind is not darkened unless a value is set.
     */
    private float dimAmount;
    private String label;

    private Dialog dialog;
    private View indicator;
    private TextView labelText;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    /**
     * Whether the back key closes the HUD.
     */
    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    /**
     * 1 is normal speed, 2 twice as fast.
     */
    public KProgressHUD setAnimationSpeed(float scale) {
        this.animationSpeed = scale;
        // Before the dialog exists the indicator is null, and createDialog applies the stored
        // value when it builds the indicator.
        if (indicator instanceof Indeterminate) {
            ((Indeterminate) indicator).setAnimationSpeed(scale);
        }
        return this;
    }

    /**
     * Dimming of the screen behind, from 0 (none) to 1 (black).
     */
    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /**
     * Text under the indicator; null or empty hides it. Works while showing, from any thread.
     */
    public KProgressHUD setLabel(final String label) {
        this.label = label;
        if (labelText != null) {
            // The field is set first, so each posted update reads the newest label even when
            // several updates are queued.
            labelText.post(new Runnable() {
                @Override
                public void run() {
                    updateLabel();
                }
            });
        }
        return this;
    }

    public KProgressHUD show() {
        if (isShowing()) {
            return this;
        }
        // A finishing activity can no longer add windows.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return this;
        }
        // The dialog is built once and kept, so a HUD shown again keeps the settings read at its
        // first show.
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog createDialog() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = dp(20);
        content.setPadding(padding, padding, padding, padding);
        content.setMinimumWidth(dp(100));
        content.setMinimumHeight(dp(100));
        GradientDrawable background = new GradientDrawable();
        // The background is black with alpha 0xB0 (176 of 255), about 69% opaque.
        background.setColor(Color.parseColor("#B0000000"));
        background.setCornerRadius(dp(10));
        content.setBackground(background);

        // SPIN_INDETERMINATE is the only style.
        indicator = new SpinView(context);
        ((Indeterminate) indicator).setAnimationSpeed(animationSpeed);
        content.addView(indicator, new LinearLayout.LayoutParams(dp(40), dp(40)));

        labelText = new TextView(context);
        labelText.setTextColor(Color.WHITE);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = dp(10);
        content.addView(labelText, labelParams);
        // Applies the label stored so far, hiding the text view when the label is null or empty.
        updateLabel();

        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded panel visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // FLAG_DIM_BEHIND is needed for setDimAmount to have any effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(dimAmount);
            window.setGravity(Gravity.CENTER);
        }
        dialog.setCancelable(cancellable);
        // Touches outside never close the HUD; only the back key can, and only when cancellable is
        // set.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void updateLabel() {
        if (labelText == null) {
            return;
        }
        labelText.setText(label);
        labelText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    private int dp(float value) {
        // Converts dp to pixels for the context's screen density and truncates the result; at
        // density 2, dp(20) is 40.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Twelve spokes in a circle; the bright one steps round one spoke per frame.
     */
    private static class SpinView extends View implements Indeterminate {
        private static final int SPOKES = 12;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Delay between steps: 1000 / 12 = 83 ms, so one full turn takes about a second at speed
         * 1.
         */
        private int frameTime = 1000 / SPOKES;
        private int step;
        private boolean running;

        private final Runnable updater = new Runnable() {
            @Override
            public void run() {
                // Advances the bright spoke, redraws, and schedules itself again while attached.
                step = (step + 1) % SPOKES;
                invalidate();
                if (running) {
                    postDelayed(this, frameTime);
                }
            }
        };

        SpinView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void setAnimationSpeed(float scale) {
            // Example: scale 2 gives 83 / 2 = 41 ms. A zero or negative scale counts as 1.
            frameTime = (int) (1000 / SPOKES / (scale > 0 ? scale : 1));
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The animation runs only while attached, so a dismissed dialog stops posting frames.
            running = true;
            post(updater);
        }

        @Override
        protected void onDetachedFromWindow() {
            running = false;
            // Removing the callback also drops a frame that was queued before detach.
            removeCallbacks(updater);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float size = Math.min(getWidth(), getHeight());
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // Spoke thickness is one twelfth of the smaller side.
            paint.setStrokeWidth(size / 12f);
            for (int i = 0; i < SPOKES; i++) {
                // The spoke at step is brightest, the ones behind it fade out.
                int age = (step - i + SPOKES) % SPOKES;
                paint.setAlpha(255 - age * 200 / SPOKES);
                canvas.save();
                canvas.rotate(i * 360f / SPOKES, cx, cy);
                // Each spoke runs from size/12 inside the top edge down to a quarter of size above
                // the centre; the canvas rotation turns it to its angle.
                canvas.drawLine(cx, cy - size / 2f + size / 12f, cx, cy - size / 4f, paint);
                canvas.restore();
            }
        }
    }
}
