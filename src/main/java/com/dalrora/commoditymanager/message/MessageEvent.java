/*
 * Wraps an int code so it can be posted on an event bus, letting other screens react to refresh,
 * camera-close or unread-notification signals. The constructor stores the code as given and
 * getPagerType returns it unchanged, with no range check.
 */
package com.dalrora.commoditymanager.message;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageEvent {
    public static final int MESSAGE_TYPE_HOME_REFRESH   = 0x01;// 首页刷新
    public static final int MESSAGE_TYPE_PRODUCT_LIST_REFRESH   = 0x02;// 物品列表刷新
    public static final int MESSAGE_TYPE_MINE_REFRESH   = 0x03;// 我的信息刷新
    public static final int MESSAGE_TYPE_CAMERA_FINISH   = 0x04;// 相机关闭
    public static final int MESSAGE_TYPE_NEW_NOTIFICATION   = 0x05;// 标记未读

    private int pagerType;

    public MessageEvent(int pagerType) {
        this.pagerType = pagerType;
    }

    public int getPagerType() {
        return pagerType;
    }

    /**
     * Source retention keeps this annotation for compile-time lint checks only, and it admits just
     * the three refresh codes.
     */
    @IntDef({MESSAGE_TYPE_HOME_REFRESH,MESSAGE_TYPE_PRODUCT_LIST_REFRESH, MESSAGE_TYPE_MINE_REFRESH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {
        int type() default MESSAGE_TYPE_HOME_REFRESH;
    }
}
