// Stand-in for XPopup 2.x (not served): image loading used by ImageViewerPopupView.
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface XPopupImageLoader {
    /** Shows the image of the given page in imageView. */
    void loadImage(int position, Object uri, ImageView imageView);

    /** Returns the image as a local file (called off the main thread, for saving). */
    File getImageFile(Context context, Object uri);
}
