package org.dorvatix.museoscienzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dallatix.utilities.BeaconReceiver;
import com.dallatix.utilities.interfaces.IBeaconReceiverListener;
import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;

import org.dorvatix.museoscienzapp.activities.AreaSpazioActivity;
import org.dorvatix.museoscienzapp.activities.HomeActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** BeaconReceiver's rules on the sightings handed to the Estimote stand-in. */
public class BeaconReceiverTest extends RobolectricBase {

    /** What the receiver told its listeners since the last check, as "kind minor". */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void listen() {
        idle(); // the beacon service gets ready
        BeaconReceiver.Get(app()).addListener(new IBeaconReceiverListener() {
            public void onTreasureDiscovered(Beacon b) { heard.add("treasure " + b.getMinor()); }
            public void onHighlightDiscovered(Beacon b) { heard.add("highlight " + b.getMinor()); }
            public void onSpaceAreaDiscovered(Beacon b) { heard.add("space " + b.getMinor()); }
            public void onPositionChanged(Beacon b) { heard.add("position " + b.getMinor()); }
        });
    }

    /** A sighting; measured power -59, so rssi -59 is 1 m, -64 1.8 m, -71 4.0 m, -72 4.5 m. */
    private static Beacon b(int major, int minor, int rssi) {
        return new Beacon(major, minor, rssi, -59);
    }

    /** Hands one scan to the stand-in and returns what the listeners heard of it. */
    private String scan(Beacon... sightings) {
        heard.clear();
        BeaconManager.deliver(Arrays.asList(sightings));
        idle();
        return heard.toString();
    }

    private Notification notice() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123);
    }

    @Test
    public void oneScanReachesTheScreensByMajor() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("[position 111, space 1, treasure 5, highlight 201]",
                scan(b(100, 5, -59), b(13, 201, -59), b(99, 1, -59), b(32, 1, -59), b(12, 111, -59)));
        // The visible screen offers the treasure; no notification while it shows.
        assertEquals(home.getString(R.string.prossimita_hotspot_aggiuntivo),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(notice());
    }

    @Test
    public void aPausedScreenHearsNoBeacons() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause().resume().pause();
        scan(b(100, 5, -59));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theBasementsBeaconsCountTwoMetresFarther() {
        // 131 (room 31, floor MM1) reads 1 m, taken as 3 m: 111 at 1.8 m is the nearest.
        assertEquals("[position 111]", scan(b(12, 131, -59), b(12, 111, -64)));
    }

    @Test
    public void positionMovesPastOneMetreAndChangesFloorAtTheThirdScan() {
        assertEquals("[position 111]", scan(b(12, 111, -59)));
        assertEquals("[]", scan(b(12, 112, -59), b(12, 111, -64)));           // 1.8 m vs 1 m
        assertEquals("[position 112]", scan(b(12, 111, -71), b(12, 112, -59))); // 4 m vs 1 m, farthest first
        assertEquals("[position 113]", scan(b(12, 113, -64)));                 // the old one is gone
        // Room 21 is on M1: two scans there, then one on M0 again, start the count over.
        assertEquals("[]", scan(b(12, 121, -59)));
        assertEquals("[]", scan(b(12, 121, -59)));
        assertEquals("[]", scan(b(12, 113, -64)));
        assertEquals("[]", scan(b(12, 121, -59)));
        assertEquals("[]", scan(b(12, 121, -59)));
        assertEquals("[position 121]", scan(b(12, 121, -59)));
    }

    @Test
    public void spaceRadiusPerMinorTreasureWithinFourMetresHighlightOnANewMinor() {
        assertEquals("[]", scan(b(32, 2, -71)));             // 4 m: minor 2 reaches 2 m
        assertEquals("[space 1]", scan(b(32, 1, -71)));      // minor 1 reaches 5 m
        assertEquals("[space 2]", scan(b(32, 2, -64)));
        assertEquals("[]", scan(b(32, 7, -64)));             // other minors: 1.2 m
        assertEquals("[space 7]", scan(b(32, 7, -59)));
        assertEquals("[]", scan(b(32, 7, -59)));             // the same station again

        assertEquals("[]", scan(b(100, 5, -72)));
        assertEquals("[treasure 5]", scan(b(100, 5, -71)));
        assertEquals("[]", scan(b(100, 5, -59)));

        assertEquals("[highlight 201]", scan(b(13, 201, -90))); // any distance
        assertEquals("[]", scan(b(13, 201, -59)));
        assertEquals("[highlight 202]", scan(b(13, 202, -59)));
        assertEquals("[highlight 201]", scan(b(13, 201, -59)));
    }

    @Test
    public void notificationsOnlyWithoutAVisibleScreenAndTwoSecondsApart() throws InterruptedException {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        scan(b(32, 1, -59));
        assertNull(notice());

        home.pause();
        scan(b(32, 2, -59));
        Notification space = notice();
        assertEquals(app().getString(R.string.postazioneFound), space.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(AreaSpazioActivity.class.getName(),
                shadowOf(space.contentIntent).getSavedIntent().getComponent().getClassName());

        scan(b(100, 5, -59)); // within 2 s of the last one: none
        assertEquals(app().getString(R.string.postazioneFound), notice().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Thread.sleep(2100); // the receiver reads the wall clock
        scan(b(100, 6, -59));
        assertEquals(app().getString(R.string.treasure), notice().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
