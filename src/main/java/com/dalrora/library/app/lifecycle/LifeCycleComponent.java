package com.dalrora.library.app.lifecycle;

/**
 * Visibility callbacks for an activity or fragment; onBecomesVisibleFromTotallyInvisible covers
 * only the return from totally invisible.
 */
public interface LifeCycleComponent {

    /**
     * activity 或 fragment 处于可见状态
     */
    void onBecomesVisible();

    /**
     * activity 或 fragment 部分不可见状态
     */
    void onBecomesPartiallyInvisible();

    /**
     * activity 或 fragment 从 {@link #onBecomesTotallyInvisible}条件进入 {@link #onBecomesVisible} 条件
     */
    void onBecomesVisibleFromTotallyInvisible();

    /**
     * activity 或 fragment 处于不可见状态
     */
    void onBecomesTotallyInvisible();

    /**
     * activity 或 fragment 销毁
     */
    void onDestroy();
}
