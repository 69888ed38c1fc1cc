package org.dorvatix.museoscienzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;

import org.dorvatix.museoscienzapp.activities.ApprofondimentoHighlightSpazioTesoroActivity;
import org.dorvatix.museoscienzapp.activities.AreaSpazioActivity;
import org.dorvatix.museoscienzapp.activities.PercorsiActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.Arrays;

/** Space area, and the station prompt of the Spazio route intro. */
public class SpaceAreaTest extends RobolectricBase {

    /** Connected to Wi-Fi network ssid (null: no Wi-Fi connection). */
    static void wifi(Context app, String ssid) {
        // Both the ConnectivityManager's Wi-Fi entry and the WifiManager's connection info are
        // set, so the screen sees the same network whichever service it reads.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ssid maps to DISCONNECTED. The same enum name is then looked up in DetailedState,
        // since both enums have CONNECTED and DISCONNECTED.
        NetworkInfo.State state = ssid != null ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // With no ssid, the WifiInfo keeps the SSID it was created with instead of being given a
        // name.
        if (ssid != null)
            shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Idles until the latest dialog is a showing question (not a progress dialog). */
    static AlertDialog waitForPrompt(RobolectricBase t) throws InterruptedException {
        t.waitFor(() -> {
            Dialog d = ShadowAlertDialog.getLatestDialog();
            // ProgressDialog extends AlertDialog, so without the second check a progress dialog
            // shown before the prompt would end the wait early.
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void sight(RobolectricBase t, int minor) {
        // deliver() only posts the scan to the main looper, so idle() is what runs the ranging
        // listeners. Major stays 32 and the minor picks the station: in these tests 2 is
        // Postazione M6, 3 is Postazione M7 and 1 is Ingresso Spazio.
        BeaconManager.deliver(Arrays.asList(new Beacon(32, minor, -59, -59)));
        t.idle();
    }

    @Test
    public void aSpaceBeaconOnTheMuseumWifiOffersItsStation() throws Exception {
        serverUp();
        setOnline(true);
        wifi(app(), "Dorvatix");
        AreaSpazioActivity area = Robolectric.buildActivity(AreaSpazioActivity.class).setup().get();
        // Runs the work posted during setup before any sighting, so the next assertion shows that
        // opening the screen alone brings up no dialog.
        idle();
        assertEquals(null, ShadowAlertDialog.getLatestDialog());

        sight(this, 2);
        AlertDialog prompt = waitForPrompt(this);
        assertEquals("Postazione M6", shadowOf(prompt).getTitle().toString());
        // The station's JSON and image are checked as soon as the prompt shows: they must already
        // be under Downloads/MuseoScienzApp/PostazioniSpazio/2/en by then.
        File station = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "MuseoScienzApp/PostazioniSpazio/2/en");
        assertTrue(new File(station, "2.json").isFile());
        assertTrue(new File(station, "tuta_spaziale.jpg").isFile());

        // Accepting starts the content screen with isSpazio true and idSpazio equal to the sighted
        // minor, here 2.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent content = shadowOf(area).getNextStartedActivity();
        assertEquals(ApprofondimentoHighlightSpazioTesoroActivity.class.getName(), content.getComponent().getClassName());
        assertTrue(content.getBooleanExtra("isSpazio", false));
        assertEquals(2, content.getIntExtra("idSpazio", -1));
    }

    @Test
    public void offTheMuseumWifiTheAreaClosesAfterTheAlert() {
        setOnline(true);
        // Runs once with no Wi-Fi connection and once on a network with another name; both must
        // give the same alert and the same closing.
        for (String ssid : new String[] {null, "Altra rete"}) {
            wifi(app(), ssid);
            AreaSpazioActivity area = Robolectric.buildActivity(AreaSpazioActivity.class).setup().get();
            // The alert is read straight after setup, before idle(), so it is shown while the
            // screen is being created.
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(area.getString(R.string.connectWifi), shadowOf(alert).getMessage().toString());
            idle();
            sight(this, 2); // no station is loaded to prompt over the alert
            // The whole PostazioniSpazio/2 folder is checked, not only its en subfolder, so
            // nothing at all was written for that station.
            assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "MuseoScienzApp/PostazioniSpazio/2").exists());
            // The screen stays open while the alert shows and finishes only once the neutral
            // button is pressed.
            assertFalse(area.isFinishing());
            alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            idle();
            assertTrue(area.isFinishing());
        }
    }

    @Test
    public void cancelLetsTheNextNewStationAskAndTheSpazioIntroAsksToo() throws Exception {
        serverUp();
        setOnline(true);
        wifi(app(), "Dorvatix");
        // The controller is kept so the area can be paused and stopped before the intro screens
        // are built.
        ActivityController<AreaSpazioActivity> controller = Robolectric.buildActivity(AreaSpazioActivity.class).setup();
        AreaSpazioActivity area = controller.get();
        idle();
        sight(this, 3);
        AlertDialog prompt = waitForPrompt(this);
        assertEquals("Postazione M7", shadowOf(prompt).getTitle().toString());
        // A second station sighted while the M7 prompt is open must not replace or stack a dialog:
        // the latest dialog is still the same object.
        sight(this, 2);
        assertTrue(ShadowAlertDialog.getLatestDialog() == prompt);
        // Cancelling starts nothing, but a later sighting of a different station, minor 1, still
        // brings up a prompt.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(null, shadowOf(area).getNextStartedActivity());
        sight(this, 1);
        prompt = waitForPrompt(this);
        assertEquals("Ingresso Spazio", shadowOf(prompt).getTitle().toString());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Moves the area out of the foreground before the intro screens are created.
        controller.pause().stop();

        // tipoPercorso 2 comes first and must leave the latest dialog unchanged. Only tipoPercorso
        // 1 prompts, here for minor 2, and accepting there opens station 2's content.
        for (int tipo : new int[] {2, 1}) {
            Dialog before = ShadowAlertDialog.getLatestDialog();
            Activity intro = Robolectric.buildActivity(PercorsiActivity.class,
                    new Intent(app(), PercorsiActivity.class).putExtra("tipoPercorso", tipo)).setup().get();
            idle();
            sight(this, tipo == 1 ? 2 : 3);
            if (tipo == 2) {
                assertTrue(ShadowAlertDialog.getLatestDialog() == before);
                continue;
            }
            prompt = waitForPrompt(this);
            assertEquals("Postazione M6", shadowOf(prompt).getTitle().toString());
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            Intent content = shadowOf(intro).getNextStartedActivity();
            assertEquals(ApprofondimentoHighlightSpazioTesoroActivity.class.getName(), content.getComponent().getClassName());
            assertEquals(2, content.getIntExtra("idSpazio", -1));
        }
    }
}
