/*
 * Drives the guided and free navigation screens by handing beacon scans to BeaconManager.deliver,
 * one call per scan, and idling the main looper after each scan. Room numbers become navigation
 * sightings with major 12 and minor 100 plus the room. Assertions read toasts, the latest
 * AlertDialog, view visibility, drawables and the number of route segments under
 * resizableViewLine. Results are read from the activity's result code and intent, and from the
 * intents it starts. The floor shown follows the position only from the third scan on a new floor,
 * and with no sighting for 20 seconds the screens give up with the no-position alert.
 */
package org.dorvatix.museoscienzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatix.utilities.Bearing;
import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;

import org.dorvatix.museoscienzapp.activities.NavigazioneGuidataActivity;
import org.dorvatix.museoscienzapp.activities.NavigazioneLiberaActivity;
import org.dorvatix.museoscienzapp.activities.SchedaHighlightActivity;
import org.dorvatix.museoscienzapp.activities.SchedaSalaActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Guided and free navigation, with navigation sightings (major 12, minor 100 + room). */
public class NavigationTest extends RobolectricBase {

    /** One scan with each room's navigation beacon at 1 m. */
    private void see(int... rooms) {
        // The rssi is equal to the measured power, the last two arguments, so each room's beacon
        // reads 1 m. Room 11 becomes minor 111.
        Beacon[] scan = new Beacon[rooms.length];
        for (int i = 0; i < rooms.length; i++)
            scan[i] = new Beacon(12, 100 + rooms[i], -59, -59);
        // The whole array is one scan, so several rooms in one call compete for the nearest.
        BeaconManager.deliver(Arrays.asList(scan));
        idle();
    }

    /**
     * setClass changes the passed intent in place. The idle after setup lets the screen's start-up
     * posts run before the test reads it.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        idle(); // the beacon service gets ready
        T screen = Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
        idle();
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /**
     * Route segments are counted as the children of resizableViewLine.
     */
    private static int lines(Activity screen) {
        return ((ViewGroup) screen.findViewById(R.id.resizableViewLine)).getChildCount();
    }

    /**
     * Each getDrawable call returns a new instance, but drawables of the same resource share a
     * ConstantState, so comparing those tells which image is shown.
     */
    private static boolean shows(Activity screen, int id, int drawable) {
        return ((ImageView) screen.findViewById(id)).getDrawable().getConstantState()
                == screen.getDrawable(drawable).getConstantState();
    }

    /**
     * The idle lets the work that the button posts run before the next assertion.
     */
    private void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * Passes the real row view, position and id, as a tap on the row would.
     */
    private static void pickRow(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    @Test
    public void guidedWalkTakesTheStairsReachesTheDestinationAndTellsTheCard() {
        // The card's startNavigation intent is reused for the guided screen, so the guided
        // screen's result can be fed back to the card at the end.
        SchedaSalaActivity card = start(SchedaSalaActivity.class, new Intent().putExtra("DestinationRoom", 22));
        card.startNavigation(null);
        Intent request = shadowOf(card).getNextStartedActivity();
        NavigazioneGuidataActivity guided = start(NavigazioneGuidataActivity.class, new Intent(request));

        // The first fix is in room 11 on M0. The destination, room 22, is on M1, so its pin stays
        // hidden.
        see(11);
        assertEquals(View.INVISIBLE, shown(guided, R.id.destinationPin));
        // Atrio -> Energia -> Telecomunicazioni -> stairs, all on M0: a segment from the pin to the first
        // passage, one per passage and one between passages (8); none reaches the destination on M1.
        assertEquals(8, lines(guided));
        // The rooms 12 and 13 passages raise no toast. Only reaching the stairs in room 14 does.
        see(12);
        see(13);
        assertEquals(0, ShadowToast.shownToastCount());
        see(14);
        assertEquals(guided.getString(R.string.takeStairs) + " M1", ShadowToast.getTextOfLatestToast());

        // The receiver moves to another floor only at its third scan there.
        see(21);
        see(21);
        // Two scans in room 21 still leave the ground floor shown.
        assertEquals("PIANO TERRA", text(guided, R.id.lblCurrentFloor));
        see(21);
        assertEquals("PRIMO PIANO", text(guided, R.id.lblCurrentFloor));
        assertEquals(View.VISIBLE, shown(guided, R.id.destinationPin));
        assertEquals(3, lines(guided)); // pin -> passage, the passage, passage -> destination
        // The floor change adds no toast of its own.
        assertEquals(1, ShadowToast.shownToastCount());

        // Reaching room 22 shows the arrival dialog. Its positive button finishes with RESULT_OK.
        see(22);
        AlertDialog reached = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(guided.getString(R.string.destinationReached), shadowOf(reached).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(guided.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guided).getResultCode());
        // The result is handed to the card by hand, and the card then hides its start-navigation
        // row.
        shadowOf(card).receiveResult(request, Activity.RESULT_OK, shadowOf(guided).getResultIntent());
        assertEquals(View.GONE, shown(card, R.id.layStartNavigation));
    }

    @Test
    public void guidedNavigationGivesUpWithoutPathOrPosition() {
        // Sala Treni is in another building, with no passage to it.
        NavigazioneGuidataActivity guided = start(NavigazioneGuidataActivity.class, new Intent().putExtra("DestinationRoom", 41));
        // From room 11 there is no route, so the no-path alert shows. After it the result is
        // RESULT_CANCELED with the "visible" extra true.
        see(11);
        assertEquals(guided.getString(R.string.noPathFound), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guided).getResultCode());
        assertTrue(shadowOf(guided).getResultIntent().getBooleanExtra("visible", false));

        // With no scan at all, the search dialog is still up at 19 s, and the no-position alert is
        // showing by 20 s. Its neutral button finishes the screen with RESULT_CANCELED.
        guided = start(NavigazioneGuidataActivity.class, new Intent().putExtra("DestinationRoom", 22));
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // still the search
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(guided.getString(R.string.nessuna_posizione_trovata), shadowOf(alert).getMessage().toString());
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(guided.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guided).getResultCode());
    }

    @Test
    public void guidedNavigationLeftWhileSearchingShowsTheMapAtTheFirstFixAfterReturning() {
        idle();
        ActivityController<NavigazioneGuidataActivity> controller = Robolectric.buildActivity(NavigazioneGuidataActivity.class,
                new Intent(app(), NavigazioneGuidataActivity.class).putExtra("DestinationRoom", 22)).setup();
        // A full leave-and-return cycle before any fix. The first scan after it must still hide
        // the opaque overlay.
        controller.pause().stop().restart().start().resume();
        see(11);
        assertEquals(View.GONE, shown(controller.get(), R.id.activitynavguidata_v_opaque));
    }

    @Test
    public void freeNavigationShowsTheUsersFloorAndListsEachTab() {
        // The overlay covers the map until the first fix.
        NavigazioneLiberaActivity free = start(NavigazioneLiberaActivity.class, new Intent());
        assertEquals(View.VISIBLE, shown(free, R.id.activitynavlibera_v_opaque));

        see(11);
        assertEquals(View.GONE, shown(free, R.id.activitynavlibera_v_opaque));
        assertEquals("M0", text(free, R.id.activitynavlibera_tv_idpiano));
        assertEquals("PIANO TERRA", text(free, R.id.activitynavlibera_tv_nomepiano));
        assertTrue(shows(free, R.id.btnM0, R.drawable.rett_rosso_pieno));
        assertEquals(View.VISIBLE, shown(free, R.id.currentPin));

        ListView list = free.findViewById(R.id.navGuidataListView);
        // The expected rows on M0, in order, for the Sezioni, Servizi and Highlights tabs.
        String[][] tabs = {{"SALA ENERGIA", "SALA TELECOMUNICAZIONI"}, {"ATRIO", "SCALA NORD M0", "SERVIZI IGIENICI M0"}, {"DINAMO STORICA"}};
        int[] buttons = {R.id.btnSezioni, R.id.btnServizi, R.id.btnHighlights};
        // Each tab button refills the same list. Each row view is itself the TextView.
        for (int t = 0; t < 3; t++) {
            free.findViewById(buttons[t]).performClick();
            assertEquals(tabs[t].length, list.getAdapter().getCount());
            for (int i = 0; i < tabs[t].length; i++)
                assertEquals(tabs[t][i], ((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }

        free.findViewById(R.id.btnSezioni).performClick();
        // Picking Sala Energia shows its pin and a toast. Tapping the pin opens its card for room
        // 12 with isDoveSiTrova false.
        pickRow(list, 0);
        assertEquals(View.VISIBLE, shown(free, R.id.destinationPin));
        assertEquals(free.getString(R.string.clicca_sul_marker_verde), ShadowToast.getTextOfLatestToast());
        free.findViewById(R.id.destinationPin).performClick();
        Intent card = shadowOf(free).getNextStartedActivity();
        assertEquals(SchedaSalaActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(12, card.getIntExtra("DestinationRoom", 0));
        assertFalse(card.getBooleanExtra("isDoveSiTrova", true));

        // A highlight on M1 becomes the destination: back on M0 the room's pin does not come back.
        free.findViewById(R.id.btnM1).performClick();
        // The first M1 highlight is picked before the view returns to M0.
        free.findViewById(R.id.btnHighlights).performClick();
        pickRow(list, 0);
        free.findViewById(R.id.btnM0).performClick();
        assertEquals(View.INVISIBLE, shown(free, R.id.destinationPin));
    }

    @Test
    public void freeNavigationFloorButtonsPinsAndLocateMe() {
        NavigazioneLiberaActivity free = start(NavigazioneLiberaActivity.class, new Intent());
        see(11);
        // Showing M1 while the user is on M0 fills the M1 button, empties the M0 one, leaves A0
        // grey and hides the current pin.
        free.findViewById(R.id.btnM1).performClick();
        assertEquals("M1", text(free, R.id.activitynavlibera_tv_idpiano));
        assertTrue(shows(free, R.id.btnM1, R.drawable.rett_rosso_pieno));
        assertTrue(shows(free, R.id.btnM0, R.drawable.rett_rosso_vuoto));
        assertTrue(shows(free, R.id.btnA0, R.drawable.rett_grigio_vuoto));
        assertEquals(View.INVISIBLE, shown(free, R.id.currentPin));
        ListView list = free.findViewById(R.id.navGuidataListView);
        assertEquals(2, list.getAdapter().getCount()); // the Sezioni tab stays: Sala Astronomia, Spazio
        // The btnE and btnO buttons switch the list, and btnO has no sections, so lblNoItems
        // shows.
        free.findViewById(R.id.btnE).performClick();
        assertTrue(shows(free, R.id.btnE, R.drawable.icona_sommergibile_rossa));
        assertEquals(View.GONE, shown(free, R.id.lblNoItems));
        free.findViewById(R.id.btnO).performClick();
        assertEquals(View.VISIBLE, shown(free, R.id.lblNoItems)); // no sections outdoors

        // Locate-me returns to the user's floor and shows the current pin again.
        free.findViewById(R.id.btnLocateMe).performClick();
        assertEquals("M0", text(free, R.id.activitynavlibera_tv_idpiano));
        assertEquals(View.VISIBLE, shown(free, R.id.currentPin));

        // The floor selector toggles layoutPiani on each tap.
        free.findViewById(R.id.activitynavlibera_ll_pianibutton).performClick();
        assertEquals(View.VISIBLE, shown(free, R.id.layoutPiani));
        free.findViewById(R.id.activitynavlibera_ll_pianibutton).performClick();
        assertEquals(View.GONE, shown(free, R.id.layoutPiani));

        free.findViewById(R.id.btnHighlights).performClick();
        // The M0 highlight's pin opens a highlight card for DestinationRoom 1 instead of a room
        // card.
        pickRow(list, 0);
        free.findViewById(R.id.destinationPin).performClick();
        Intent highlight = shadowOf(free).getNextStartedActivity();
        assertEquals(SchedaHighlightActivity.class.getName(), highlight.getComponent().getClassName());
        assertEquals(1, highlight.getIntExtra("DestinationRoom", 0));

        // Stairs (type 11) offer guided navigation instead of a card.
        free.findViewById(R.id.btnServizi).performClick();
        // Row 1 of Servizi is SCALA NORD M0. Its pin starts no screen but asks for guided
        // navigation. Yes starts guided navigation to room 14 and finishes the free screen.
        pickRow(list, 1);
        free.findViewById(R.id.destinationPin).performClick();
        assertNull(shadowOf(free).getNextStartedActivity());
        assertEquals(free.getString(R.string.scelta_navigazione_guidata), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent guided = shadowOf(free).getNextStartedActivity();
        assertEquals(NavigazioneGuidataActivity.class.getName(), guided.getComponent().getClassName());
        assertEquals(14, guided.getIntExtra("DestinationRoom", 0));
        assertTrue(free.isFinishing());
    }

    @Test
    public void freeNavigationFromACardShowsItsRoomOrNoPosition() {
        // Coming from the card of room 22, the screen shows M1 with that room's pin, even though
        // the fix puts the user on M0, so the current pin stays hidden.
        NavigazioneLiberaActivity free = start(NavigazioneLiberaActivity.class,
                new Intent().putExtra("DestinationRoom", 22).putExtra("isVengoDaSchedaSala", true));
        see(11);
        assertEquals("M1", text(free, R.id.activitynavlibera_tv_idpiano));
        assertEquals(View.VISIBLE, shown(free, R.id.destinationPin));
        assertEquals(View.INVISIBLE, shown(free, R.id.currentPin));

        free = start(NavigazioneLiberaActivity.class, new Intent());
        // With no scan, after 20 s the no-position alert shows over the still-visible overlay, and
        // its neutral button finishes the screen.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(free.getString(R.string.nessuna_posizione_trovata), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, shown(free, R.id.activitynavlibera_v_opaque));
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(free.isFinishing());
    }

    @Test
    public void theCompassHeadingStaysWithinAFullTurnOnARotatedScreen() {
        // With the screen rotated to 270, a heading of 40 must give exactly 310 from both the
        // tablet and the phone method, inside one full turn.
        Display display = ShadowDisplay.getDefaultDisplay();
        shadowOf(display).setRotation(Surface.ROTATION_270);
        assertEquals(310f, Bearing.getTrueHeadingFromTabletOrientation(40, display), 0);
        assertEquals(310f, Bearing.getTrueHeadingFromPhoneOrientation(40, display), 0);
    }
}
