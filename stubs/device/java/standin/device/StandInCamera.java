// Stand-in for the camera device, which these machines lack. CameraView (served, used as it is)
// drives the device through an engine it builds itself; under Robolectric the served engines find
// no camera and no GL preview, so no shot ever comes. Put on a test with
// @Config(shadows = StandInCamera.class), this only changes which engine CameraView builds: a
// Camera1Engine whose shots (full or snapshot) are the JPEG file in StandInCamera.picture, handed
// to CameraView's own callbacks, so the app's CameraListener gets them as it gets real shots.
package standin.device;

import android.graphics.BitmapFactory;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Engine;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.engine.Camera1Engine;
import com.otaliastudios.cameraview.engine.CameraEngine;
import com.otaliastudios.cameraview.size.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@Implements(value = CameraView.class, isInAndroidSdk = false)
public class StandInCamera extends ShadowViewGroup {
    /** The JPEG file the camera's next shots are made from. */
    public static File picture;

    @Implementation
    protected CameraEngine instantiateCameraEngine(Engine engine, CameraEngine.Callback callback) {
        return new Camera1Engine(callback) {
            @Override
            public void takePicture(PictureResult.Stub stub) {
                shoot(stub, false);
            }

            @Override
            public void takePictureSnapshot(PictureResult.Stub stub) {
                shoot(stub, true);
            }

            private void shoot(PictureResult.Stub stub, boolean snapshot) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(picture.getPath(), bounds);
                stub.isSnapshot = snapshot;
                stub.facing = getFacing();
                stub.format = PictureFormat.JPEG;
                stub.size = new Size(bounds.outWidth, bounds.outHeight);
                try {
                    stub.data = Files.readAllBytes(picture.toPath());
                } catch (IOException e) {
                    onPictureResult(null, e);
                    return;
                }
                onPictureShutter(false);
                onPictureResult(stub, null);
            }
        };
    }
}
