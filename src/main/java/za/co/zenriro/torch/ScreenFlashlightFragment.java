package za.co.zenriro.torch;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * The screen torch for devices without a flash: its view is the lit area, filling the screen.
 */
public class ScreenFlashlightFragment extends Fragment implements ISettingsChangeListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare view whose background is the lit colour, so getView() is null and onColorChange
        // fails until this has run.
        return new View(getActivity());
    }

    /**
     * Lights the screen white at full brightness.
     */
    public void init() {
        // Colour first, then brightness; both assume the view and activity already exist.
        onColorChange(Color.WHITE);
        onBrightnessChange(255);
    }

    /**
     * Sets the window's brightness from Android's 0 to 255 scale, 255 being full.
     */
    @Override
    public void onBrightnessChange(int brightness) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Maps Android's 0 to 255 onto the window's 0 to 1 float: 51 gives 0.2 and 255 gives 1.0.
        // Values are not clamped here.
        params.screenBrightness = brightness / 255f;
        getActivity().getWindow().setAttributes(params);
    }

    @Override
    public void onColorChange(int color) {
        getView().setBackgroundColor(color);
    }
}
