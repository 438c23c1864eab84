package com.dalrora.commoditymanager.utils;

import com.dalrora.commoditymanager.view.GlideEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * PictureSelector 的全局引擎. The library asks for it when its activity was recreated and lost the
 * settings of the screen that opened it.
 */
public class PictureSelectorEngineImp implements PictureSelectorEngine {

    @Override
    public ImageEngine createEngine() {
        return GlideEngine.createGlideEngine();
    }

    /**
     * Used only when the original result listener was lost with its screen. The screen that asked
     * for the pictures is gone then, so the result is dropped.
     */
    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {

            }

            @Override
            public void onCancel() {

            }
        };
    }
}
