/*
 * Builds an upload object key of the form path/t<teamId>/<timestamp to the millisecond><random
 * digit>P<userId><ext>. For example, path "img", team 7, user "42" and ".jpg" give "img/t7/<17
 * digits><digit>P42.jpg".
 */
package com.dalrora.commoditymanager.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class OssUtils {
    /**
     * 生成oss上文件的名称
     */
    public static String getOssFileName(int teamId, String userId,String fileExt,String ossPath){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String ossFileName = ossPath+"/t";
        ossFileName += teamId;

        ossFileName += "/"+dateFormat.format(new Date())+(new Random().nextInt(10));
        ossFileName += "P"+userId;
        ossFileName+=fileExt;
        return ossFileName;
    }
}
