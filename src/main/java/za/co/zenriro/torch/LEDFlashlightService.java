/*
 * Foreground service that keeps the flash lit through the old Camera API for as long as it runs.
 * Each start command posts an ongoing notification that leads back to FlashlightActivity and then
 * turns the flash on. Destroying the service turns the flash off and releases the camera held in
 * CameraManagerPreLollipop. Each on or off step posts a TorchEvent on the default EventBus.
 */
package za.co.zenriro.torch;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import de.greenrobot.event.EventBus;

public class LEDFlashlightService extends Service {

    private static final int NOTIFICATION_ID = 1337;

    /**
     * Starts false for each new instance, so repeated start commands do not switch the flash
     * again.
     */
    private boolean isFlashOn;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent notificationIntent = new Intent(this, FlashlightActivity.class);
        // With SINGLE_TOP and CLEAR_TOP, a tap on the notification returns to an existing
        // FlashlightActivity instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.notification_text_on_state))
                .setTicker(getString(R.string.notification_text_on_state))
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pendingIntent).setOngoing(true).build();
        startForeground(NOTIFICATION_ID, notification);

        turnOnFlash();
        // If the system kills the service, START_STICKY has it recreated, which runs
        // onStartCommand again and relights the flash.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The flash is turned off before the camera is released. In the other order, getCamera
        // inside switchFlash would open the camera again.
        turnOffFlash();
        CameraManagerPreLollipop.releaseCamera();
        super.onDestroy();
    }

    private void turnOnFlash() {
        try {
            if (!isFlashOn) {
                switchFlash(true);
                isFlashOn = true;
            }
            // Posted even when the flash was already on, so every start command announces the on
            // state.
            postTorchOnEvent();
        } catch (Exception e) {
            e.printStackTrace();
            // stopSelf leads to onDestroy with isFlashOn still false, so there only the off event
            // is posted and the camera is released.
            stopSelf();
        }
    }

    private void turnOffFlash() {
        try {
            if (isFlashOn) {
                switchFlash(false);
                isFlashOn = false;
            }
            postTorchOffEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the old camera's flash mode; LEDLollipopFlashlightService uses setTorchMode from API 23.
     */
    protected void switchFlash(boolean on) throws Exception {
        Camera.Parameters params = CameraManagerPreLollipop.getParameters();
        params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        CameraManagerPreLollipop.getCamera().setParameters(params);
        if (on) {
            CameraManagerPreLollipop.getCamera().startPreview();
        } else {
            CameraManagerPreLollipop.getCamera().stopPreview();
        }
    }

    private void postTorchOffEvent() {
        EventBus.getDefault().post(new TorchEvent(2));
    }

    private void postTorchOnEvent() {
        EventBus.getDefault().post(new TorchEvent(1));
    }

}
