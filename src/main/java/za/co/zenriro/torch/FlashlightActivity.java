/*
 * Entry activity that decides whether the device has a usable flash and then shows either the LED
 * fragment or the screen fragment, hiding the other. It uses the camera2 helper from Lollipop on
 * and the old Camera helper before it.
 */
package za.co.zenriro.torch;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

public class FlashlightActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_entry);
            boolean hasFlash;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                hasFlash = CameraManagerLollipop.hasFlash(this);
            } else {
                hasFlash = CameraManagerPreLollipop.hasFlash(this);
            }
            if (hasFlash) {
                findViewById(R.id.ledFlashlightFragment).setVisibility(View.VISIBLE);
                findViewById(R.id.screenFlashlightFragment).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ledFlashlightFragment).setVisibility(View.GONE);
                findViewById(R.id.screenFlashlightFragment).setVisibility(View.VISIBLE);
                // Only the screen fragment is initialised here, after its view has been made
                // visible.
                ScreenFlashlightFragment f = (ScreenFlashlightFragment) getSupportFragmentManager().findFragmentById(R.id.screenFlashlightFragment);
                f.init();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
