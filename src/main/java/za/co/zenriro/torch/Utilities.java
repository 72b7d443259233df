package za.co.zenriro.torch;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Helpers shared by the torch screens.
 */
public class Utilities {

    /**
     * Asks the ActivityManager whether a service of the given class in this app is running.
     */
    public static boolean isMyServiceRunning(Context context, Class serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so no limit can hide this one.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Both package and class name must match, so a class of the same name in another app
            // does not count.
            if (context.getPackageName().equals(service.service.getPackageName())
                    && serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
