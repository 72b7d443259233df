package za.co.zenriro.torch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sets up the device of a test through Robolectric's camera shadows.
 */
final class Device {

    /**
     * Clears the camera state that the app keeps in static fields, which Robolectric's sandbox
     * keeps from one test to the next.
     */
    static void reset() {
        // Fields are named by string, so renaming one in CameraManagerLollipop or
        // CameraManagerPreLollipop breaks this at run time, not at compile time.
        ReflectionHelpers.setStaticField(CameraManagerLollipop.class, "mCameraManager", null);
        ReflectionHelpers.setStaticField(CameraManagerLollipop.class, "mHasFlash", false);
        ReflectionHelpers.setStaticField(CameraManagerPreLollipop.class, "mCamera", null);
        ReflectionHelpers.setStaticField(CameraManagerPreLollipop.class, "mHasFlash", false);
        // Also clears the flag that keeps the old camera open while a service holds it.
        CameraManagerPreLollipop.setServiceIsUsingCamera(false);
    }

    /** Adds camera "0", with or without a flash. */
    static void addCamera(boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // The flag that decides between the LED torch and the screen torch.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadowOf(cameraManager()).addCamera("0", characteristics);
    }

    /**
     * The shadowed system service, where tests read and set camera "0" and its torch mode.
     */
    static CameraManager cameraManager() {
        return (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
    }
}
