package com.dalrora.commoditymanager.common.share;

import java.io.Serializable;

/**
 * 分享内容：标题、描述、链接和图片（网络地址或本地路径）
 */
public class ShareBean implements Serializable {
    private String title;
    private String desc;
    private String url;
    /**
     * Image to share, as a URL or a local file; the share objects skip the image when empty.
     */
    private String imageUrl;
    private String imagePath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }
}
