package com.meldatro.checkin.stubs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meldatro.checkin.R;
import com.meldatro.checkin.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone, which Robolectric plays here: starts the stand-in check-in server and
 * launches the app from its launcher activity, running the main looper and printing each
 * activity reached until the login screen shows. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CheckInServer server = new CheckInServer(app.getString(R.string.base_url_live));
        try {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (true) {
                System.out.println("Reached " + intent.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                if (activity instanceof LoginActivity) {
                    break;
                }
                if (!runMainLooperUntil(() -> shadowOf(activity).peekNextStartedActivity() != null)) {
                    throw new AssertionError(activity.getClass().getSimpleName() + " opened no other screen");
                }
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Runs the main looper, its clock keeping pace, while the app's requests go over the network,
     * until done holds or 20 seconds have passed; tells whether done held.
     */
    public static boolean runMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }
}
