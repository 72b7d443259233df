package za.co.zenriro.torch;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * The LED torch service from API 21 on: from API 23 it switches the flash of camera "0", the camera
 * that CameraManagerLollipop checks, with CameraManager.setTorchMode; API 21 and 22 lack that call,
 * so there it lights the flash through the old camera as LEDFlashlightService does.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LEDLollipopFlashlightService extends LEDFlashlightService {

    @Override
    protected void switchFlash(boolean on) throws Exception {
        // setTorchMode needs no open camera, so from API 23 the superclass path is skipped
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Throws when camera "0" is missing or cannot be reached; the service test with no
            // camera shows the service then stops itself and posts no event.
            CameraManagerLollipop.getCameraManager(this).setTorchMode("0", on);
        } else {
            super.switchFlash(on);
        }
    }
}
