// Stand-in for XPopup 2.x (not served): show/dismiss callback of a popup, all hooks empty.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {

    /** Called before the popup is added to the window. */
    public void beforeShow(BasePopupView popupView) {
    }

    /** Called before the popup is removed from the window. */
    public void beforeDismiss(BasePopupView popupView) {
    }
}
