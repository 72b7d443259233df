package za.co.zenriro.torch;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

/**
 * Shows the LED torch button and starts or stops the service that drives the flash.
 */
public class LEDFlashlightFragment extends Fragment {

    private ImageButton btnLED;
    private TextView txtState;
    private ImageView ivOnBackground, ivOffBackground;
    private int mAnimationDuration;
    private static final int PERMISSION_REQUEST_CODE = 125;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach the fragment across view
        // re-creation.
        EventBus.getDefault().register(this);
        // The system medium animation time is used for both crossfades.
        mAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.led_flashlight_fragment_layout, container, false);
        btnLED = (ImageButton) v.findViewById(R.id.btnLED);
        txtState = (TextView) v.findViewById(R.id.txtState);
        ivOnBackground = (ImageView) v.findViewById(R.id.onBackground);
        ivOffBackground = (ImageView) v.findViewById(R.id.offBackground);
        btnLED.setOnClickListener(buttonClickListener);
        return v;
    }

    @Override
    public void onResume() {
        // The service class must match the one startService and stopService pick for the same SDK
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Utilities.isMyServiceRunning(getActivity(), LEDLollipopFlashlightService.class)) {
                setUIToOnState();
            } else {
                setUIToOffState();
            }
        } else {
            if (Utilities.isMyServiceRunning(getActivity(), LEDFlashlightService.class)) {
                setUIToOnState();
            } else {
                setUIToOffState();
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Torch events are received but every state currently falls through with no action.
     */
    public void onEvent(TorchEvent event) {
        switch (event.getTorchState()) {
            default:
                break;
        }
    }

    /**
     * Each tap toggles the torch based on whether the matching service is already running.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // From API 23 the camera permission is checked at run time before the torch may turn
            // on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Utilities.isMyServiceRunning(getActivity(), LEDLollipopFlashlightService.class)) {
                    if (doWeHaveCameraPermission()) {
                        setUIToOnState();
                    } else {
                        requestCameraPermission();
                    }
                } else {
                    setUIToOffState();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!Utilities.isMyServiceRunning(getActivity(), LEDLollipopFlashlightService.class)) {
                    setUIToOnState();
                } else {
                    setUIToOffState();
                }
            } else {
                if (!Utilities.isMyServiceRunning(getActivity(), LEDFlashlightService.class)) {
                    setUIToOnState();
                } else {
                    setUIToOffState();
                }
            }
        }
    };

    private boolean doWeHaveCameraPermission(){
        return (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestCameraPermission(){
        // If we need to show a custom message saying why we need the camera then we can do it here.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            Snackbar.make(btnLED, R.string.camera_permission_rationale,
                    Snackbar.LENGTH_LONG).show();

        }
        // All we do now is call requestPermissions and the user will be prompted to grant/deny access.
        requestPermissions(new String[]{Manifest.permission.CAMERA},
                PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String [] permission, int [] grantResults){
        // Only the answer to this fragment's camera request is handled; other request codes pass
        // straight through.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Received permission result for camera permission.
            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setUIToOnState();
            } else {
                // Permission request was denied.
                Snackbar.make(btnLED, "Permission denied. You cannot use the LED Torch.",
                        Snackbar.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
    }

    /**
     * If the on background is not yet showing, the crossfade starts the service when it ends;
     * otherwise the service starts at once.
     */
    private void setUIToOnState() {
        if(ivOnBackground.getVisibility() != View.VISIBLE)
            crossfadeToOn();
        else
            startService();
    }

    /**
     * If the off background is not yet showing, the crossfade stops the service when it ends;
     * otherwise the service stops at once.
     */
    private void setUIToOffState() {
        if (ivOffBackground.getVisibility() != View.VISIBLE)
            crossfadeToOff();
        else
            stopService();
    }

    private void crossfadeToOn(){
        // Alpha is reset to 0 before showing the view so the fade starts from invisible instead of
        // jumping in.
        ivOnBackground.setAlpha(0f);
        ivOnBackground.setVisibility(View.VISIBLE);
        // Both backgrounds are visible during the fade so one shows through the other.
        ivOffBackground.setVisibility(View.VISIBLE);

        // Fade the on background in.
        ivOnBackground.animate()
                .alpha(1f)
                .setDuration(mAnimationDuration)
                .setListener(null);

        // Fade the off background out, then hide it and switch the button to its on state.
        ivOffBackground.animate()
                .alpha(0f)
                .setDuration(mAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The service is started only after the fade ends, so the flash comes on
                        // as the on state finishes showing. A fragment left before then has no
                        // activity to show it or reach the service.
                        if (!isAdded())
                            return;
                        ivOffBackground.setVisibility(View.GONE);
                        btnLED.setImageResource(R.drawable.torch_on);
                        txtState.setText(getString(R.string.led_button_text_on_state));
                        startService();
                    }
                });

    }

    private void startService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startService(LEDLollipopFlashlightService.class);
        } else {
            startService(LEDFlashlightService.class);
        }
    }

    /**
     * The intent targets the given service class inside this app.
     */
    private void startService(Class className) {
        Intent i = new Intent(getActivity(), className);
        getActivity().startService(i);
    }

    private void crossfadeToOff(){
        // Alpha is reset to 0 before showing the view so the fade starts from invisible instead of
        // jumping in.
        ivOffBackground.setAlpha(0f);
        ivOffBackground.setVisibility(View.VISIBLE);
        ivOnBackground.setVisibility(View.VISIBLE);

        // Fade the off background in.
        ivOffBackground.animate()
                .alpha(1f)
                .setDuration(mAnimationDuration)
                .setListener(null);

        // Fade the on background out, then hide it and switch the button to its off state.
        ivOnBackground.animate()
                .alpha(0f)
                .setDuration(mAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The service is stopped only after the fade ends, so the flash goes off
                        // as the off state finishes showing. A fragment left before then has no
                        // activity to show it or reach the service.
                        if (!isAdded())
                            return;
                        ivOnBackground.setVisibility(View.GONE);
                        btnLED.setImageResource(R.drawable.torch_off);
                        txtState.setText(getString(R.string.led_button_text_off_state));
                        stopService();
                    }
                });
    }

    private void stopService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stopService(LEDLollipopFlashlightService.class);
        } else {
            stopService(LEDFlashlightService.class);
        }
    }

    private void stopService(Class className) {
        Intent i = new Intent(getActivity(), className);
        getActivity().stopService(i);
    }

}
