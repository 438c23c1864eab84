package com.dalrora.commoditymanager.utils.tflite;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TensorFlow Lite SSD detector: TensorFlow Lite has no runtime on the JVM this
 * app is built and tested on, so no interpreter is made and the model file is not loaded. What
 * create does for real is read the label map from the app's assets (one label a line), and it
 * fails with an IOException when that file is missing, as the real detector does. The app only
 * creates and closes the detector; it never asks it to detect.
 */
public class TFLiteObjectDetectionAPIModel implements Detector {

    private final List<String> labels = new ArrayList<>();

    /**
     * @param modelFilename model file in assets (not loaded here, see the class comment)
     * @param labelFilename label map in assets, one label a line
     * @param inputSize     edge of the square picture the model takes, in px (no model here to
     *                      feed)
     * @param isQuantized   whether the model takes 8-bit input (no model here to feed)
     */
    public static Detector create(Context context, String modelFilename, String labelFilename,
                                  int inputSize, boolean isQuantized) throws IOException {
        TFLiteObjectDetectionAPIModel detector = new TFLiteObjectDetectionAPIModel();
        InputStream input = context.getAssets().open(labelFilename);
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line.trim())) {
                    detector.labels.add(line.trim());
                }
            }
        } finally {
            reader.close();
        }
        return detector;
    }

    @Override
    public void close() {
        labels.clear();
    }
}
