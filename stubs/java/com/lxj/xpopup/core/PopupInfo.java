// Stand-in for XPopup 2.x (not served): the options of one popup, filled by XPopup.Builder.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class PopupInfo {
    public View atView;                     // 弹窗依附的视图
    public PopupPosition popupPosition;     // 相对atView的位置, null时按空间自动选上/下
    public boolean isCenterHorizontal;      // 与atView水平居中对齐
    public boolean hasShadowBg = true;      // 内容以外是否有半透明阴影
    public boolean isDarkTheme;
    public boolean isClickThrough;          // 点内容以外时, 关闭弹窗并把点击交给下面的视图
    public boolean autoOpenSoftInput;       // 显示时聚焦第一个输入框并打开输入法
    public boolean isDestroyOnDismiss;      // 关闭后释放内容, 再显示时重新创建
    public boolean autoDismiss = true;      // 列表选中后关闭(由子类读取)
    // The popup lives in the activity's own window, so the status bar stays as the activity set
    // it either way; the value is only kept.
    public boolean hasStatusBar = true;
    public SimpleCallback xPopupCallback;
}
