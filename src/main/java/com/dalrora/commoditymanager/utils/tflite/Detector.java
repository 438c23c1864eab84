package com.dalrora.commoditymanager.utils.tflite;

/**
 * 物体检测器
 */
public interface Detector {

    /**
     * Frees the model; the detector is not used afterwards.
     */
    void close();

    /**
     * One object found in a picture. The app does not run detection yet, so nothing is read from
     * it.
     */
    class Recognition {
    }
}
