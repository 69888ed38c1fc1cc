/*
 * Drives the orientation screens under Robolectric: each test opens an activity with an intent,
 * reads rows from its adapter, taps a row or a button and checks the intent that the tap started.
 * The points-of-interest list leads to the sections screen, or, given an IDTIPO extra, to a list
 * of rooms. Rooms and section children lead to the room card through the DestinationRoom extra,
 * and the room card starts guided or free navigation. The expected labels, counts and ids are
 * fixed values of the app's data.
 */
package org.dorvatix.museoscienzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatix.utilities.DbAdapter;

import org.dorvatix.museoscienzapp.activities.NavigazioneGuidataActivity;
import org.dorvatix.museoscienzapp.activities.NavigazioneLiberaActivity;
import org.dorvatix.museoscienzapp.activities.PuntiInteresseActivity;
import org.dorvatix.museoscienzapp.activities.SchedaSalaActivity;
import org.dorvatix.museoscienzapp.activities.SezioniEspositiveActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Points of interest, exhibition sections and the room card. */
public class OrientationScreensTest extends RobolectricBase {

    /**
     * Sets the target class on the caller's intent, so extras put in beforehand reach the
     * activity; setup() takes it through create, start and resume, so its views and adapters are
     * ready to read.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
    }

    /** Clicks a row as a tap would: with the adapter's id. Returns the screen it opened. */
    private static Intent click(Activity screen, ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // The row view is built fresh for the position, and the id comes from adapter.getItemId,
        // so a listener that reads the id sees what a real tap gives.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        // getNextStartedActivity removes the intent from the queue, so a later click in the same
        // test reads its own intent and not this one again.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String row(ListView list, int position) {
        // A row layout without R.id.txtItem makes findViewById return null, and the getText call
        // then throws NullPointerException.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txtItem)).getText().toString();
    }

    @Test
    public void pointsOfInterestLeadToSectionsRoomsAndServices() {
        PuntiInteresseActivity types = start(PuntiInteresseActivity.class, new Intent());
        ListView list = types.findViewById(R.id.activitypuntiinteresse_lv);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("SEZIONI ESPOSITIVE", row(list, 0));
        // Row 0 of the list opened without IDTIPO goes to the sections screen and not to a room
        // list.
        assertEquals(SezioniEspositiveActivity.class.getName(), click(types, list, 0).getComponent().getClassName());

        // The tap on row 2 carries IDTIPO 8 as a long; the same intent is then reused to open the
        // room list for that type.
        Intent labs = click(types, list, 2);
        assertEquals(8L, labs.getLongExtra("IDTIPO", 0));
        PuntiInteresseActivity rooms = start(PuntiInteresseActivity.class, labs);
        list = rooms.findViewById(R.id.activitypuntiinteresse_lv);
        assertEquals("LABORATORIO DI CHIMICA", row(list, 0));
        Intent card = click(rooms, list, 0);
        assertEquals(SchedaSalaActivity.class.getName(), card.getComponent().getClassName());
        // The room id travels as an int extra, while the type filter travels as a long, so each is
        // read with its own getter.
        assertEquals(16, card.getIntExtra("DestinationRoom", 0));

        // Type 7 (like 12) lists every public service, of either type.
        list = start(PuntiInteresseActivity.class, new Intent().putExtra("IDTIPO", 7L)).findViewById(R.id.activitypuntiinteresse_lv);
        // Five rows, with ATRIO first and SERVIZI IGIENICI M0 last at index 4.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("ATRIO", row(list, 0));
        assertEquals("SERVIZI IGIENICI M0", row(list, 4));
    }

    @Test
    public void sectionsListTheirRoomsAndOpenTheRoomCard() {
        SezioniEspositiveActivity sections = start(SezioniEspositiveActivity.class, new Intent());
        ExpandableListView list = sections.findViewById(R.id.expListView_SezEspositive);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(4, adapter.getGroupCount());
        assertEquals("Spazio e astronomia", DbAdapter.Get(null).getSezioneEspositiva(4).get(0).nome);
        // The group title is the section name in capitals: the database gives "Spazio e
        // astronomia" for section 4, and group 3 shows it upper-cased.
        View group = adapter.getGroupView(3, false, null, list);
        assertEquals("SPAZIO E ASTRONOMIA", ((TextView) group.findViewById(R.id.lblGroupTitle)).getText().toString());
        assertEquals(5, adapter.getChildrenCount(0));
        assertEquals(2, adapter.getChildrenCount(3));
        View child = adapter.getChildView(3, 1, true, null, list);
        assertEquals("SPAZIO", ((TextView) child.findViewById(R.id.lblChildTitle)).getText().toString());

        // A child only has a flat position while its group is expanded; for a collapsed group
        // getFlatListPosition would return -1.
        list.expandGroup(3);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 1));
        // The click goes through the list's item click with the flat position, which
        // ExpandableListView turns into a child click for group 3, child 1.
        list.performItemClick(child, flat, adapter.getChildId(3, 1));
        Intent card = shadowOf(sections).getNextStartedActivity();
        assertEquals(SchedaSalaActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(33, card.getIntExtra("DestinationRoom", 0));
    }

    @Test
    public void roomCardShowsTheRoomAndStartsBothNavigations() {
        SchedaSalaActivity card = start(SchedaSalaActivity.class, new Intent().putExtra("DestinationRoom", 12));
        assertEquals("SALA ENERGIA", card.navigationBar.lblTitle.getText().toString());
        assertEquals("Macchine a vapore, dinamo e centrali elettriche.",
                ((TextView) card.findViewById(R.id.txvDescrizione)).getText().toString());
        assertNotNull(((ImageView) card.findViewById(R.id.imgVideoThumb)).getDrawable());
        assertEquals(card.getString(R.string.startNavigation),
                ((TextView) card.findViewById(R.id.activitymediaitemhighlight_tv_save)).getText().toString());

        card.findViewById(R.id.layStartNavigation).performClick();
        Intent guided = shadowOf(card).getNextStartedActivity();
        assertEquals(NavigazioneGuidataActivity.class.getName(), guided.getComponent().getClassName());
        assertEquals(12, guided.getIntExtra("DestinationRoom", 0));
        // The default is true, so this assertion only passes if the card put showFloor in the
        // intent and set it to false.
        assertFalse(guided.getBooleanExtra("showFloor", true));

        card.findViewById(R.id.layDoveDevoAndare).performClick();
        Intent free = shadowOf(card).getNextStartedActivity();
        assertEquals(NavigazioneLiberaActivity.class.getName(), free.getComponent().getClassName());
        assertEquals(12, free.getIntExtra("DestinationRoom", 0));
        // Free navigation gets the same room, plus a flag saying it was started from the room
        // card.
        assertEquals(true, free.getBooleanExtra("isVengoDaSchedaSala", false));
    }
}
