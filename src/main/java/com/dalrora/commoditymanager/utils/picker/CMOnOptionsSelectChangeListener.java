/*
 * Callback that gets three int option values whenever a multi-column selection changes.
 */
package com.dalrora.commoditymanager.utils.picker;

/**
 * 选项变化监听事件
 */

public interface CMOnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
