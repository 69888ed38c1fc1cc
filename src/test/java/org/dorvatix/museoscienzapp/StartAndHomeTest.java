/*
 * Checks the start-up path and the main menu. The splash hands over to Home after a delay, and
 * each Home entry starts its screen with the expected tipoPercorso extra. The news entry depends
 * on the connection state at the moment of the click. The top bar and the menu button behave as
 * expected on two different screens. Each screen is built with Robolectric, and the intents it
 * starts are read back through its shadow.
 */
package org.dorvatix.museoscienzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.dallatix.utilities.DbAdapter;

import org.dorvatix.museoscienzapp.activities.HomeActivity;
import org.dorvatix.museoscienzapp.activities.InfoActivity;
import org.dorvatix.museoscienzapp.activities.NavigazioneLiberaActivity;
import org.dorvatix.museoscienzapp.activities.OggiAlMuseoActivity;
import org.dorvatix.museoscienzapp.activities.PercorsiActivity;
import org.dorvatix.museoscienzapp.activities.PuntiInteresseActivity;
import org.dorvatix.museoscienzapp.activities.SplashActivity;
import org.dorvatix.museoscienzapp.activities.VideoListActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Offline start, Home and the bars. */
public class StartAndHomeTest extends RobolectricBase {

    @Test
    public void offlineStartOpensHomeAfterTheSplash() {
        setOnline(false);
        // These preconditions come from the base set-up: Bluetooth is on and the database already
        // holds rows, so the test covers an offline start with local data.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(DbAdapter.Get(null).getCount() > 0);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main looper is advanced in two steps to bound the splash delay. Nothing has started
        // after 3 seconds, Home has started by 4, and by then the splash has finished itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ExpandableListView list = home.findViewById(R.id.expListViewHome);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        assertEquals("ORIENTAMENTO", adapter.getGroup(0));
        assertEquals("PERCORSI", adapter.getGroup(1));
        assertEquals("NEWS", adapter.getGroup(2));

        // Each row holds the group, the child, the expected screen and the expected tipoPercorso.
        // A -1 matches the getIntExtra default and so means no extra was sent. The PERCORSI
        // children 0, 1 and 2 map to routes 2, 1 and 3.
        Object[][] entries = {
                {0, 0, NavigazioneLiberaActivity.class, -1}, {0, 1, PuntiInteresseActivity.class, -1},
                {1, 0, PercorsiActivity.class, 2}, {1, 1, PercorsiActivity.class, 1}, {1, 2, PercorsiActivity.class, 3}};
        for (Object[] e : entries) {
            // A child has a flat list position only while its group is expanded; in a collapsed
            // group, getFlatListPosition returns -1 and the click would miss.
            list.expandGroup((Integer) e[0]);
            int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild((Integer) e[0], (Integer) e[1]));
            list.performItemClick(null, flat, 0);
            // getNextStartedActivity removes the intent it returns, so each row checks only the
            // screen its own click started.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) e[2]).getName(), started.getComponent().getClassName());
            assertEquals(e[3], started.getIntExtra("tipoPercorso", -1));
        }

        // The info handler is called directly with a null view instead of through a button click.
        home.openInfo(null);
        assertEquals(InfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newsNeedsAConnection() {
        setOnline(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ExpandableListView list = home.findViewById(R.id.expListViewHome);
        // The NEWS group itself is clicked, found by its packed group position instead of a
        // child's.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 0);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals(home.getString(R.string.check_connectivity), shadowOf(alert).getMessage().toString());
        // Nothing starts while the alert is up. The same Home instance is then clicked again once
        // online, so the connection is checked at each click, not once at creation.
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        setOnline(true);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 0);
        assertEquals(OggiAlMuseoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void barsGoBackHomeAndShowTheMenu() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Back only finishes the screen, while Home also finishes it after starting HomeActivity,
        // so a fresh InfoActivity is built for each button.
        info.findViewById(R.id.btnBack).performClick();
        assertTrue(info.isFinishing());

        info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        info.findViewById(R.id.btnHome).performClick();
        Intent home = shadowOf(info).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(info.isFinishing());

        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RelativeLayout menu = videos.findViewById(R.id.menuContainer);
        // The menu starts hidden, and either INVISIBLE or GONE passes; the open-menu button then
        // makes it VISIBLE.
        assertFalse(menu.getVisibility() == View.VISIBLE);
        videos.findViewById(R.id.btnApriMenu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
    }
}
