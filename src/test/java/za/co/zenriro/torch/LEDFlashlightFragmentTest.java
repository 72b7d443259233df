/*
 * Drives the LED torch screen of FlashlightActivity with a camera "0" that has a flash. Taps on
 * btnLED start or stop LEDLollipopFlashlightService, and the button image and txtState text show
 * the on or off state; the camera permission path shows snackbars. Whether the service counts as
 * running is set by hand in the shadow ActivityManager's list of running services, the list that
 * Utilities.isMyServiceRunning reads. The main looper is idled after each action, so the
 * crossfades end before anything is asserted.
 */
package za.co.zenriro.torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;

/**
 * The LED torch screen: taps, the camera permission and the state shown on resume.
 */
@RunWith(RobolectricTestRunner.class)
public class LEDFlashlightFragmentTest {

    private Application app;

    @Before
    public void setUp() {
        Device.reset();
        Device.addCamera(true);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void tapsWithPermissionTurnTheTorchOnAndOff() {
        // With the permission granted up front, the tap goes straight to starting the service and
        // no request is made.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FlashlightActivity activity = start();

        tap(activity);
        assertOnState(activity);
        // getNextStartedService takes the oldest recorded start off the queue; Robolectric only
        // records the intent and does not run the service.
        assertEquals(serviceComponent(), shadowOf(app).getNextStartedService().getComponent());

        // Since the started service never really runs, the running list is filled in by hand so
        // that the second tap sees a running service and stops it.
        setServiceRunning(true);
        tap(activity);
        assertOffState(activity);
        assertEquals(serviceComponent(), shadowOf(app).getNextStoppedService().getComponent());
    }

    @Test
    public void rotatingBeforeTheFadeEndsDoesNotCrash() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class).setup();
        // The click and the recreate come before any idling, so the activity is torn down while
        // the fade is still pending.
        controller.get().findViewById(R.id.btnLED).performClick();
        controller.recreate();
        idle();
        // The running list is still empty, so the recreated screen shows the off state whatever
        // the click began.
        assertOffState(controller.get());

        setServiceRunning(true);
        controller.recreate();
        idle();
        // The tap is followed by a recreate before idling, so the check below is on the new
        // activity. The running list still says the service runs, so the check after the recreate
        // expects the on state.
        controller.get().findViewById(R.id.btnLED).performClick();
        controller.recreate();
        idle();
        assertOnState(controller.get());
    }

    @Test
    public void resumeShowsWhetherTheServiceRuns() {
        // Each start() builds a new activity, and its resume reads the running list as it stands
        // at that moment.
        setServiceRunning(true);
        assertOnState(start());

        setServiceRunning(false);
        assertOffState(start());
    }

    @Test
    public void deniedPermissionShowsWhyAndThatTheTorchCannotBeUsed() {
        // The permission is not granted and the rationale flag is set, so the tap is expected to
        // show the rationale snackbar before asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        FlashlightActivity activity = start();

        tap(activity);
        assertEquals(app.getString(R.string.camera_permission_rationale), snackbarText(activity));
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);

        // The expected text is a literal, so changing the string resource's wording breaks this
        // check.
        assertEquals("Permission denied. You cannot use the LED Torch.", snackbarText(activity));
        assertOffState(activity);
        // Null means no service start was recorded at all after the denial.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void grantedPermissionTurnsTheTorchOn() {
        // Neither a grant nor the rationale flag: the tap is expected to request the permission
        // with no snackbar first.
        FlashlightActivity activity = start();

        tap(activity);
        assertNull(activity.findViewById(android.support.design.R.id.snackbar_text));
        answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);

        assertOnState(activity);
        assertEquals(serviceComponent(), shadowOf(app).getNextStartedService().getComponent());
    }

    private FlashlightActivity start() {
        FlashlightActivity activity = Robolectric.setupActivity(FlashlightActivity.class);
        idle();
        return activity;
    }

    private static void tap(FlashlightActivity activity) {
        activity.findViewById(R.id.btnLED).performClick();
        idle();
    }

    /** Runs the crossfades to their end. */
    private static void idle() {
        // Runs every task posted to the main looper that is due within one second; the crossfades
        // are expected to end inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void answerPermissionRequest(FlashlightActivity activity, int result) {
        // Reads the request the activity itself made, so its own request code is passed back to
        // onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Called directly, standing in for the system's answer; the single result applies to the
        // CAMERA entry checked above.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
    }

    private static String snackbarText(FlashlightActivity activity) {
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private void setServiceRunning(boolean running) {
        // Only the component is filled in, as isMyServiceRunning compares just the package and
        // class names; an empty list means not running.
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = serviceComponent();
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(running ? Collections.singletonList(service)
                : Collections.<ActivityManager.RunningServiceInfo>emptyList());
    }

    private ComponentName serviceComponent() {
        return new ComponentName(app, LEDLollipopFlashlightService.class);
    }

    private static void assertOnState(FlashlightActivity activity) {
        assertState(activity, R.drawable.torch_on, R.string.led_button_text_on_state);
    }

    private static void assertOffState(FlashlightActivity activity) {
        assertState(activity, R.drawable.torch_off, R.string.led_button_text_off_state);
    }

    private static void assertState(FlashlightActivity activity, int image, int text) {
        ImageButton button = (ImageButton) activity.findViewById(R.id.btnLED);
        // getCreatedFromResId tells which drawable resource the button's current image was loaded
        // from.
        assertEquals(image, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(text), ((TextView) activity.findViewById(R.id.txtState)).getText().toString());
    }
}
