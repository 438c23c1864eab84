// Stand-in for XPopup 2.x (not served): where an attached popup sits relative to its atView.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Top
}
