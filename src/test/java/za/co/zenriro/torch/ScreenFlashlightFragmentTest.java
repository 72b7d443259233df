/*
 * Checks the screen torch that FlashlightActivity shows when camera "0" has no flash. It calls the
 * fragment's ISettingsChangeListener methods directly and reads back the view's background colour
 * and the window brightness.
 */
package za.co.zenriro.torch;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The screen torch that the activity shows without a flash, changed through ISettingsChangeListener.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenFlashlightFragmentTest {

    @Test
    public void settingsChangeTheLitColourAndTheWindowBrightness() {
        Device.reset();
        Device.addCamera(false);
        FlashlightActivity activity = Robolectric.setupActivity(FlashlightActivity.class);
        // The fragment is looked up by its layout id and used only through the listener interface.
        ISettingsChangeListener listener = (ISettingsChangeListener) activity.getSupportFragmentManager()
                .findFragmentById(R.id.screenFlashlightFragment);

        listener.onColorChange(Color.RED);
        listener.onBrightnessChange(51);

        ColorDrawable lit = (ColorDrawable) activity.findViewById(R.id.screenFlashlightFragment).getBackground();
        assertEquals(Color.RED, lit.getColor());
        // 51 / 255f is 0.2; the 0.001 tolerance covers float rounding.
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
