/*
 * Runs LEDLollipopFlashlightService and LEDFlashlightService through create, startCommand and
 * destroy. It checks the flash on Robolectric's shadow cameras, the TorchEvents posted on the
 * default EventBus and the foreground notification. It also checks
 * CameraManagerPreLollipop.hasFlash against the flash feature and the old camera's flash-mode
 * parameter. A TorchEvents recorder is registered before each test and unregistered after it, so
 * every test starts with an empty list of states.
 */
package za.co.zenriro.torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The torch services, run as Android runs them, with Robolectric's cameras as the device.
 */
@RunWith(RobolectricTestRunner.class)
public class LEDFlashlightServiceTest {

    /** Records the states of the TorchEvents that the services post. */
    public static class TorchEvents {
        /**
         * States in the order they were posted: 1 for on, 2 for off.
         */
        final List<Integer> states = new ArrayList<>();

        /**
         * The greenrobot EventBus delivers to public methods named onEvent, choosing them by
         * parameter type, so the name and signature must stay as they are.
         */
        public void onEvent(TorchEvent event) {
            states.add(event.getTorchState());
        }
    }

    private final TorchEvents torchEvents = new TorchEvents();
    private Application app;

    @Before
    public void setUp() {
        Device.reset();
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(torchEvents);
    }

    @After
    public void tearDown() {
        // The default EventBus is a process-wide singleton, so without this it would keep posting
        // to earlier tests' recorders.
        EventBus.getDefault().unregister(torchEvents);
    }

    @Test
    public void lollipopServiceLightsCameraZeroInTheForeground() throws Exception {
        Device.addCamera(true);
        ServiceController<LEDLollipopFlashlightService> controller =
                Robolectric.buildService(LEDLollipopFlashlightService.class).create().startCommand(0, 1);

        assertTrue(shadowOf(Device.cameraManager()).getTorchMode("0"));
        assertEquals(Arrays.asList(1), torchEvents.states);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Sending the content intent stands in for tapping the notification, which is expected to
        // open FlashlightActivity.
        notification.contentIntent.send();
        assertEquals(new ComponentName(app, FlashlightActivity.class),
                shadowOf(app).getNextStartedActivity().getComponent());

        // Destroying the service must turn camera "0" off and post the off state, giving the list
        // [1, 2].
        controller.destroy();
        assertFalse(shadowOf(Device.cameraManager()).getTorchMode("0"));
        assertEquals(Arrays.asList(1, 2), torchEvents.states);
    }

    @Test
    public void lollipopServiceStopsItselfWhenTheFlashCannotBeSwitched() {
        // No camera "0" was added, so switching the flash cannot succeed, and the service is
        // expected to stop itself without posting an event.
        LEDLollipopFlashlightService service =
                Robolectric.buildService(LEDLollipopFlashlightService.class).create().startCommand(0, 1).get();

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(torchEvents.states.isEmpty());
    }

    @Test
    public void oldCameraServiceHoldsTheTorchUntilStopped() throws Exception {
        ServiceController<LEDFlashlightService> controller =
                Robolectric.buildService(LEDFlashlightService.class).create().startCommand(0, 1);
        // Read after the start, this is expected to be the camera the service opened and is still
        // holding.
        Camera camera = CameraManagerPreLollipop.getCamera();

        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(controller.get()).getLastForegroundNotification() != null);

        controller.destroy();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(Arrays.asList(1, 2), torchEvents.states);
    }

    @Test
    public void oldCameraHasFlashChecksTheFeatureAndTheFlashMode() throws Exception {
        // The shadow package manager reports no flash feature yet, so hasFlash must answer false.
        assertFalse("no flash feature", CameraManagerPreLollipop.hasFlash(app));

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera camera = CameraManagerPreLollipop.getCamera();
        assertTrue(CameraManagerPreLollipop.hasFlash(app));
        // No service is marked as using the camera, so hasFlash is expected to release the camera
        // it opened.
        assertTrue("released when no service holds it", shadowOf(camera).isReleased());

        // Clears the static camera so that getCamera opens a fresh one. The flash feature set
        // above stays true, as the package manager is not reset.
        Device.reset();
        camera = CameraManagerPreLollipop.getCamera();
        Camera.Parameters params = camera.getParameters();
        // With the flash-mode parameter gone, the camera reports no flash mode. Because the
        // feature is still on, the false answer below can come only from the flash mode.
        params.remove("flash-mode");
        camera.setParameters(params);
        // Marks the camera as held by a service, so hasFlash must leave it open.
        CameraManagerPreLollipop.setServiceIsUsingCamera(true);
        assertFalse("no flash mode", CameraManagerPreLollipop.hasFlash(app));
        assertFalse("kept open while a service holds it", shadowOf(camera).isReleased());
    }
}
