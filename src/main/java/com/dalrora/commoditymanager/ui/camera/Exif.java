package com.dalrora.commoditymanager.ui.camera;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * 读取照片的EXIF方向
 */
public class Exif {

    /**
     * Rotation in degrees (0, 90, 180 or 270) that shows the picture upright. A file without a
     * readable orientation gives 0.
     */
    public static int getOrientation(String imagePath) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            return exif.getRotationDegrees();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
