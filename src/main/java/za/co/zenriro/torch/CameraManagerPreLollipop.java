package za.co.zenriro.torch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

/**
 * Helpers for the old Camera API, sharing one static camera instance between the service and the
 * flash check.
 */
public class CameraManagerPreLollipop {
    private static Camera mCamera;
    private static boolean mServiceIsUsingCamera = false;
    private static boolean mHasFlash = false;


    // Opens the camera on first use and keeps it for later calls.
    public static Camera getCamera() throws Exception {
        if (mCamera == null) {
            mCamera = Camera.open();
        }
        if (mCamera == null) {
            throw new Exception("Device does not have a camera");
        }
        return mCamera;
    }

    /**
     * Clears the field even after release so the next getCamera call opens a fresh instance.
     */
    public static void releaseCamera() {
        if (mCamera != null)
            mCamera.release();
        mCamera = null;
    }

    /**
     * Tells hasFlash whether the camera it opens must stay open because a service is holding it.
     */
    public static void setServiceIsUsingCamera(boolean val) {
        mServiceIsUsingCamera = val;
    }

    public static boolean isServiceUsingCamera() {
        return mServiceIsUsingCamera;
    }

    public static boolean hasFlash(Context context) throws Exception {
        // Only a true result is cached; a false one repeats the feature and camera check next
        // time.
        if (!mHasFlash) {
            // Check if the device supports flash
            mHasFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            if (mHasFlash) {
                //we check if we can retrieve a flash mode. If we cannot then we do not have access to the flash, so we set the flag in the object to false.
                getCamera();
                String flashmode = getParameters().getFlashMode();
                if (flashmode == null)
                    mHasFlash = false;
                // The camera is left open while a service uses it, since releasing it would cut
                // off the running torch.
                if (!isServiceUsingCamera())
                    releaseCamera();
            }
        }
        return mHasFlash;
    }

    public static Camera.Parameters getParameters() throws Exception {
        return getCamera().getParameters();
    }
}
