// Stand-in for XPopup 2.x (not served): BasePopupView, a full-window layer added to the Activity's
// decor view by show() and removed by dismiss().
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * The content (getImplLayoutId(), or getPopupLayoutId() when there is none) is inflated into this
 * layer on the first show(), then onCreate() runs once. The layer shades what lies outside the
 * content; a touch there or the back key dismisses the popup.
 */
public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo;
    private View contentView;
    private boolean isCreated;
    private boolean showing;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    protected int getPopupLayoutId() {
        return 0;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Runs once, after the content has been inflated. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected void applyDarkTheme() {
    }

    protected void applyLightTheme() {
    }

    /** 创建弹窗内容, 默认加载布局 */
    protected View createContentView() {
        int layoutId = getImplLayoutId() != 0 ? getImplLayoutId() : getPopupLayoutId();
        return layoutId == 0 ? null : LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    /** 在父布局(已完成布局)里摆放内容, 默认居中 */
    protected void layoutContent(ViewGroup parent, View content) {
        ((LayoutParams) content.getLayoutParams()).gravity = Gravity.CENTER;
    }

    public BasePopupView show() {
        Activity activity = findActivity(getContext());
        if (showing || activity == null) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.beforeShow(this);
        }
        final ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
        // The layer and its shade appear at once here. XPopup animates the popup and its shadow
        // in.
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        setFocusableInTouchMode(true);
        requestFocus();
        // Attached and focused first, so that onCreate may already show other popups over it.
        if (!isCreated) {
            isCreated = true;
            contentView = createContentView();
            if (contentView != null) {
                addView(contentView);
            }
            onCreate();
            if (popupInfo.isDarkTheme) {
                applyDarkTheme();
            } else {
                applyLightTheme();
            }
        }
        // Positions depend on the laid-out anchor, so they are set just before the first draw.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                if (contentView != null && getParent() == parent) {
                    layoutContent(parent, contentView);
                    requestLayout();
                }
                return false;
            }
        });
        if (popupInfo.autoOpenSoftInput) {
            final EditText editText = findEditText(this);
            if (editText != null) {
                editText.requestFocus();
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        }
        onShow();
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.beforeDismiss(this);
        }
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // The layer is removed at once. XPopup first plays a dismiss animation.
            parent.removeView(this);
            // 下面还有弹窗时, 由它接着接收返回键
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                if (parent.getChildAt(i) instanceof BasePopupView) {
                    parent.getChildAt(i).requestFocus();
                    break;
                }
            }
        }
        onDismiss();
        if (popupInfo.isDestroyOnDismiss) {
            removeAllViews();
            contentView = null;
            isCreated = false;
        }
    }

    public boolean isShow() {
        return showing;
    }

    /**
     * Reached only when no child took the touch. Outside the content the popup closes; with
     * click-through the touch then goes on to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View c = contentView;
        boolean inside = c != null && event.getX() >= c.getLeft() && event.getX() < c.getRight()
                && event.getY() >= c.getTop() && event.getY() < c.getBottom();
        if (inside) {
            return true;
        }
        // This stub always closes on a touch outside the content. XPopup does so only while the
        // builder's dismissOnTouchOutside is on, which is its default.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        return !popupInfo.isClickThrough;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key always closes the popup here. XPopup does so only while
        // dismissOnBackPressed is on, which is its default.
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText editText = findEditText(group.getChildAt(i));
                if (editText != null) {
                    return editText;
                }
            }
        }
        return null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
