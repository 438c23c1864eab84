/*
 * Static helpers over the application's preference store and its image cache folders. They keep a
 * guide-shown flag, the search history as one JSON string, and the Aliyun OSS upload parameters as
 * a stored object, and they recursively delete the image and compressed-image folders. Every call
 * goes through App.getApplication(), so the application object must exist first.
 */
package com.dalrora.commoditymanager.common;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.model.response.CMAliyunOSSParamResponseModel;

import java.io.File;
import java.util.ArrayList;

/**
 * 全局App数据配置
 */
public class CMAppDataConfig {

    //历史记录
    private static final String SEARCH_HISTORY = "searchHistory";

    /**
     * 判断是否已经显示过引导
     *
     * @return 是否已经显示引导
     */
    public static boolean isShowGuideDone() {
        // Defaults to false until saveShowGuide has stored true.
        return App.getApplication().getPreferenceConfig().getBoolean("isShowGuide", false);
    }

    /**
     * 设置为已显示引导页
     */
    public static void saveShowGuide() {
        App.getApplication().getPreferenceConfig().setBoolean("isShowGuide", true);
    }


    /**
     * 保存搜索的历史记录
     * @param searchHistory 搜索的历史记录
     */
    public static void saveSearchHistory(ArrayList<String> searchHistory) {
        // fastjson serializes the list, so ["a","b"] is stored as the string ["a","b"] under the
        // searchHistory key.
        App.getApplication().getPreferenceConfig().setString(SEARCH_HISTORY, JSON.toJSONString(searchHistory));
    }

    /**
     * 获取搜索的历史记录
     */
    public static ArrayList<String> getSearchHistory() {
        String list = App.getApplication().getPreferenceConfig().getString(SEARCH_HISTORY, "");
        // When nothing has been stored, the method returns a new empty list instead of null.
        if (list.isEmpty()) {
            return new ArrayList<String>();
        }
        // The stored JSON text is parsed back into an ArrayList.
        return JSONArray.parseObject(list, ArrayList.class);
    }

    /**
     * 获取aliyun OSS上传参数
     * @return aliyun OSS上传参数
     */
    public static CMAliyunOSSParamResponseModel.CMAliyunOSSParamModel getAliyunOSSParam() {
        // Returns whatever object was last saved under the aliyunOSSParam key, cast to the
        // parameter model.
        return (CMAliyunOSSParamResponseModel.CMAliyunOSSParamModel) App.getApplication().getPreferenceConfig().getConfig("aliyunOSSParam");
    }

    /**
     * 保存aliyun OSS上传参数
     * @param paramModel aliyun OSS上传参数
     */
    public static void saveAliyunOSSParam(CMAliyunOSSParamResponseModel.CMAliyunOSSParamModel paramModel) {
        App.getApplication().getPreferenceConfig().setConfig("aliyunOSSParam", paramModel);
    }

    /**
     * 移除所有图片
     * @param context 上下文
     */
    public static void clearAllImage(Context context) {
        // getImagePath calls mkdirs before it returns, so the folder normally exists. The compress
        // folder sits inside images, so this call also removes the compressed images.
        File file = CMDefines.getImagePath(context);
        if (file != null && file.exists()) {
            deleteRecursively(file);
        }
    }

    /**
     * 移除所有压缩图片
     * @param context 上下文
     */
    public static void clearAllCompressImage(Context context) {
        File file = CMDefines.getCompressImagePath(context);
        if (file != null && file.exists()) {
            deleteRecursively(file);
        }
    }

    /**
     * 删除文件或文件夹(包括其中的内容)
     */
    private static void deleteRecursively(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children are deleted
        // first because File.delete cannot remove a directory that still has contents.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // The result of delete is ignored, so a file that cannot be removed is skipped silently.
        file.delete();
    }
}
