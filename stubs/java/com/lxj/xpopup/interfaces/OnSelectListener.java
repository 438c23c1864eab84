// Stand-in for XPopup 2.x (not served): choice listener of list popups.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
