/*
 * Wraps the server's answer about the latest version. The response counts as empty only when data
 * is missing, so a version object that is present but has all fields null still counts as
 * non-empty.
 */
package com.dalrora.commoditymanager.model.response;

import com.dalrora.library.net.BaseResponseModel;

import java.io.Serializable;

public class CMVersionMsgResponseModel extends BaseResponseModel {
    private CMVersionUpdateInforModel data ;

    public CMVersionUpdateInforModel getData() {
        return data;
    }

    public void setData(CMVersionUpdateInforModel data) {
        this.data = data;
    }

    @Override
    public boolean isEmpty() {
        // Fields inside data are not checked, so callers must handle a null versionCode or path
        // themselves.
        return data == null ;
    }

    /**
     * Latest version offered by the server.
     */
    public static class CMVersionUpdateInforModel implements Serializable {
        //最新版本号，如 1.7.1
        private String versionCode ;
        private String versionName ;
        private String title ;
        //更新说明
        private String remark ;
        //是否强制更新
        private boolean forceFlag ;
        //安装包下载地址
        private String path ;

        /**
         * A dotted string such as 1.7.1, so it must be compared part by part as numbers: plain
         * String comparison puts "1.10.0" before "1.9.0".
         */
        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Stays false when never set, because boolean fields start false.
         */
        public boolean isForceFlag() {
            return forceFlag;
        }

        public void setForceFlag(boolean forceFlag) {
            this.forceFlag = forceFlag;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
