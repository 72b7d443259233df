/*
 * Checks which torch FlashlightActivity shows for the flash of camera "0". With a flash, the LED
 * fragment is visible and the screen fragment gone; without a flash it is the other way round, and
 * the screen is lit. With no camera "0" at all, the activity finishes. Each test clears the static
 * camera state first, so no test sees the device of the one before.
 */
package za.co.zenriro.torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: FlashlightActivity picks the LED torch or the screen torch from camera "0"'s flash.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

    @Before
    public void setUp() {
        // Needed because CameraManagerLollipop and CameraManagerPreLollipop keep the camera and
        // flash answer in static fields, which outlive a single test.
        Device.reset();
    }

    @Test
    public void withFlashShowsTheLedTorch() {
        Device.addCamera(true);
        FlashlightActivity activity = Robolectric.setupActivity(FlashlightActivity.class);

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ledFlashlightFragment).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.screenFlashlightFragment).getVisibility());
    }

    @Test
    public void withoutFlashShowsTheScreenTorchLitWhiteAtFullBrightness() {
        // Camera "0" exists but reports no flash, so the activity has to fall back to the screen
        // torch rather than finish.
        Device.addCamera(false);
        FlashlightActivity activity = Robolectric.setupActivity(FlashlightActivity.class);

        View screen = activity.findViewById(R.id.screenFlashlightFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.ledFlashlightFragment).getVisibility());
        assertEquals(View.VISIBLE, screen.getVisibility());
        assertEquals(Color.WHITE, ((ColorDrawable) screen.getBackground()).getColor());
        // The expected 1f is 255 / 255f, the full brightness that ScreenFlashlightFragment.init
        // sets; the delta is 0 because that division is exact.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void withoutCameraZeroFinishes() {
        // No Device.addCamera call here, so the shadow CameraManager lists no camera "0".
        FlashlightActivity activity = Robolectric.setupActivity(FlashlightActivity.class);

        assertTrue(activity.isFinishing());
    }
}
