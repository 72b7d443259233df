/*
 * Looks up the camera2 CameraManager system service once, keeps it in a static field, and reads
 * through it whether the camera with id "0" reports an available flash. The result is also kept in
 * a static field.
 */
package za.co.zenriro.torch;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraManagerLollipop {
    private static CameraManager mCameraManager;
    private static boolean mHasFlash = false;

    public static boolean hasFlash(Context context) throws CameraAccessException {
        // Only a true answer is cached, so while the answer is false every call queries the camera
        // characteristics again.
        if (!mHasFlash) {
            mHasFlash = getCameraCharacteristics(context).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        }
        return mHasFlash;
    }

    public static CameraManager getCameraManager(Context context) throws CameraAccessException {
        // The context from the first call supplies the service for every later call.
        if (mCameraManager == null) {
            mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
        return mCameraManager;
    }

    public static CameraCharacteristics getCameraCharacteristics(Context context) throws CameraAccessException {
        return getCameraManager(context).getCameraCharacteristics("0");
    }

}
