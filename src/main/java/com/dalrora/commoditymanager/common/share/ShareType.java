package com.dalrora.commoditymanager.common.share;

/**
 * 描述：分享类型
 */

public enum ShareType {

    /**
     * QQShareObject treats every value other than SHARE_TYPE_QQ as a Qzone share.
     */
    SHARE_TYPE_WECHAT,      //分享到微信好友
    SHARE_TYPE_MOMENTS,     //分享到微信朋友圈
    SHARE_TYPE_QQ,          //分享到QQ好友
    SHARE_TYPE_QZONE,       //分享到QQ空间
    SHARE_TYPE_DD           //分享到钉钉

}
