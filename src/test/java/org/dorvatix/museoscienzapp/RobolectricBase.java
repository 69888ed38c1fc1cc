/*
 * Base class for the Robolectric tests. It gives them the application context, a switch for the
 * network state, a way to run the main looper, and a bounded wait. After each test it tears down
 * the app's static singletons. The teardown first destroys the beacon receiver and closes the
 * database if they exist. It then nulls the static instance fields of DbAdapter and
 * MasterSingleton through reflection, so the next test builds them again.
 */
package org.dorvatix.museoscienzapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dallatix.utilities.BeaconReceiver;
import com.dallatix.utilities.DbAdapter;
import com.dallatix.utilities.MasterSingleton;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import museumserver.MuseumServer;

/** Runs each test on a fresh app: the app's singletons outlive a test, so they are dropped after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricBase {

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi network info; offline sets none, so
        // getActiveNetworkInfo returns null for the app.
        NetworkInfo info = online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** The stand-in for the museum's servers, up for the rest of the run. */
    protected static void serverUp() throws IOException {
        MuseumServer.start();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds (downloads, worker threads); fails after 60 s. */
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        // The looper is idled before the first check and after each 50 ms sleep, so callbacks
        // posted by finished background work run before done is tested again.
        for (idle(); !done.getAsBoolean(); idle()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("still waiting after 60 s");
            Thread.sleep(50);
        }
    }

    @After
    public void dropSingletons() throws Exception {
        BeaconReceiver receiver = BeaconReceiver.Get(null);
        if (receiver != null)
            receiver.destroy();
        // The database is closed before its field is cleared; once the field is null, this test's
        // instance can no longer be reached through Get.
        DbAdapter db = DbAdapter.Get(null);
        if (db != null)
            db.close();
        clear(DbAdapter.class, "instance");
        clear(MasterSingleton.class, "instance");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The field is static, so no receiver object is needed and the first argument is null.
        field.set(null, null);
    }
}
