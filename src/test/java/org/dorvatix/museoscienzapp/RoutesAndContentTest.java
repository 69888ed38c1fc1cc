/*
 * Tests the route screens, the POI list, the highlight card, the content screen and the image
 * viewer under Robolectric. Content sits under Downloads in MuseoScienzApp/<route
 * folder>/<code>/en as a json and a zip. stored() writes such a copy, so tests can check whether
 * the content screen keeps it or downloads again, depending on the version and on the network
 * state set with setOnline and serverUp. Beacons are delivered through BeaconManager.deliver, and
 * the alert they raise is answered with answer(). The content screen finishes its work off the
 * main thread, so tests wait with contentList or waitFor rather than a single idle.
 */
package org.dorvatix.museoscienzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatix.utilities.BeaconReceiver;
import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;

import org.dorvatix.museoscienzapp.activities.ApprofondimentoHighlightSpazioTesoroActivity;
import org.dorvatix.museoscienzapp.activities.BlankImageActivity;
import org.dorvatix.museoscienzapp.activities.HighlightsPoiActivity;
import org.dorvatix.museoscienzapp.activities.HomeActivity;
import org.dorvatix.museoscienzapp.activities.NavigazioneGuidataActivity;
import org.dorvatix.museoscienzapp.activities.NavigazioneLiberaActivity;
import org.dorvatix.museoscienzapp.activities.PercorsiActivity;
import org.dorvatix.museoscienzapp.activities.SchedaHighlightActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Route intro, POI list, highlight card, the content screen for route types 2, 3 and 5, the treasure and the image viewer. */
public class RoutesAndContentTest extends RobolectricBase {

    /** Where the app keeps the content (a fresh folder each test). */
    private static File content(String folder) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MuseoScienzApp/" + folder);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // The intent's class is set here, so callers pass only extras.
        return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void started(Activity a, Class<?> type) {
        // peekNextStartedActivity leaves the intent queued, so a following getNextStartedActivity
        // can still take it and read its extras.
        assertEquals(type.getName(), shadowOf(a).peekNextStartedActivity().getComponent().getClassName());
    }

    private void beacon(int major, int minor) {
        // Sends one beacon with the given major and minor, with measured power and rssi both -59.
        // The idle then runs whatever the app posted in reply.
        BeaconManager.deliver(Arrays.asList(new Beacon(major, minor, -59, -59)));
        idle();
    }

    private AlertDialog answer(int button) {
        // Uses the most recent alert; if none was shown, getButton fails with
        // NullPointerException. The idle after the click lets the button's handler finish before
        // the caller checks the result.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(button).performClick();
        idle();
        return alert;
    }

    /** Waits (bounded) for the content screen to fill its media list. */
    private ListView contentList(Activity a) throws InterruptedException {
        ListView lv = a.findViewById(R.id.activityapprofondimentohighlight_lv);
        // The adapter is only set once the media list is built, so a null adapter means the screen
        // is still loading; waitFor gives up after 60 s.
        waitFor(() -> lv.getAdapter() != null);
        return lv;
    }

    private static Intent content(int id, int tipo) {
        // Every content intent made here is marked as a highlight; the treasure intent is built
        // separately with isTesoro.
        return new Intent().putExtra("idHighlight", id).putExtra("tipoPercorso", tipo).putExtra("ishighlight", true);
    }

    /** A stored copy of a content: its json (given version and name, no media array) and a zip. */
    private static File stored(String folder, String code, int version, String name) throws Exception {
        // For example, folder Highlights and code 01 give Highlights/01/en, holding 01.zip and
        // 01.json.
        File dir = content(folder + "/" + code + "/en");
        dir.mkdirs();
        // The zip holds the text "old", so a later read shows whether the screen replaced it.
        Files.write(new File(dir, code + ".zip").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // codHighlight is the code parsed as a number: "01" becomes 1, which matches the content
        // intent for highlight 1.
        String json = "{\"name\":\"" + name + "\",\"description\":\"copia\",\"version\":" + version
                + ",\"codHighlight\":" + Integer.parseInt(code) + "}";
        Files.write(new File(dir, code + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    @Test
    public void routeIntroShowsItsRouteAndStartsNavigation() {
        String[] titles = {"SPAZIO", "Highlights", "Piccoli viaggiatori"};
        int[] descriptions = {R.string.descrizione_spazio, R.string.descrizione_highlights, R.string.descrizione_piccoli_viaggiatori};
        for (int tipo = 1; tipo <= 3; tipo++) {
            PercorsiActivity p = open(PercorsiActivity.class, new Intent().putExtra("tipoPercorso", tipo));
            // The arrays are indexed by tipo - 1, so route 2 expects the title "Highlights" and
            // R.string.descrizione_highlights.
            assertEquals(titles[tipo - 1], text(p, R.id.lblTitolo));
            assertEquals(p.getString(descriptions[tipo - 1]), text(p, R.id.txvDescrizione));
            assertNotNull(((ImageView) p.findViewById(R.id.imgVideoThumb)).getDrawable());
            p.findViewById(R.id.layStartNavigation).performClick();
            Intent next = shadowOf(p).getNextStartedActivity();
            // Only route 1 goes straight to guided navigation, to room 33 with isSpazio set;
            // routes 2 and 3 open the POI list with the same tipoPercorso.
            if (tipo == 1) {
                assertEquals(NavigazioneGuidataActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(33, next.getIntExtra("DestinationRoom", 0));
                assertTrue(next.getBooleanExtra("isSpazio", false));
            } else {
                assertEquals(HighlightsPoiActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(tipo, next.getIntExtra("tipoPercorso", 0));
            }
        }
    }

    @Test
    public void poiListShowsTheRouteHighlightsAndOpensTheirCard() {
        HighlightsPoiActivity list = open(HighlightsPoiActivity.class, new Intent().putExtra("tipoPercorso", 3));
        ListView lv = list.findViewById(R.id.activityhilightspoi_lv);
        ListAdapter adapter = lv.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("IL ROBOT GIOCATTOLO", ((TextView) adapter.getView(0, null, lv).findViewById(R.id.txtItem)).getText().toString());
        // On the POI list for route 3, the start-navigation bar is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.layStartNavigation).getVisibility());

        // The click passes no view, with position 1 and id 1; the card it opens is for room 4 and
        // keeps route 3.
        lv.performItemClick(null, 1, 1);
        Intent card = shadowOf(list).getNextStartedActivity();
        assertEquals(SchedaHighlightActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(4, card.getIntExtra("DestinationRoom", 0));
        assertEquals(3, card.getIntExtra("tipoPercorso", 0));
    }

    @Test
    public void highlightCardNavigatesAndItsBeaconOffersTheContent() {
        SchedaHighlightActivity card = open(SchedaHighlightActivity.class,
                new Intent().putExtra("DestinationRoom", 1).putExtra("tipoPercorso", 2).putExtra("showFloor", true));
        assertEquals("DINAMO STORICA", text(card, R.id.lblTitolo));
        assertNotNull(((ImageView) card.findViewById(R.id.imgVideoThumb)).getDrawable());
        // Both buttons are taken from the dinamo card before the second card is opened, so later
        // clicks act on the first card.
        View nav = card.findViewById(R.id.layStartNavigation), where = card.findViewById(R.id.layDoveDevoAndare);
        // The telescope's card opens above it and closes: this card still acts for the dinamo.
        open(SchedaHighlightActivity.class, new Intent().putExtra("DestinationRoom", 2).putExtra("tipoPercorso", 2)).finish();

        nav.performClick();
        // Guided navigation is started for a result, with request code 1 and the highlight id in
        // the intent.
        ShadowActivity.IntentForResult guided = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(NavigazioneGuidataActivity.class.getName(), guided.intent.getComponent().getClassName());
        assertEquals(1, guided.requestCode);
        assertEquals(1, guided.intent.getIntExtra("idHighlight", 0));
        // RESULT_OK hides both buttons and shows a toast asking the user to get close to the
        // highlight; RESULT_CANCELED makes the buttons visible again.
        shadowOf(card).receiveResult(guided.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, nav.getVisibility());
        assertEquals(View.GONE, where.getVisibility());
        assertEquals(card.getString(R.string.avvicinati_all_highlight), ShadowToast.getTextOfLatestToast());
        shadowOf(card).receiveResult(guided.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertEquals(View.VISIBLE, where.getVisibility());

        where.performClick();
        Intent map = shadowOf(card).getNextStartedActivity();
        assertEquals(NavigazioneLiberaActivity.class.getName(), map.getComponent().getClassName());
        // Free navigation for highlight 1 is sent to room 12, with x coordinate 750.
        assertEquals(12, map.getIntExtra("DestinationRoom", 0));
        assertEquals(750, map.getIntExtra("coordx", 0));

        // Runs pending main-thread work before any beacon is delivered.
        idle();
        // A beacon with the same major but minor 202 raises no alert on this card.
        beacon(13, 202); // another highlight's beacon
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        beacon(13, 201);
        // Answering yes to the 13/201 beacon finishes the card and opens the content screen for
        // highlight 1 on route 2.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(card.isFinishing());
        Intent content = shadowOf(card).getNextStartedActivity();
        assertEquals(ApprofondimentoHighlightSpazioTesoroActivity.class.getName(), content.getComponent().getClassName());
        assertEquals(1, content.getIntExtra("idHighlight", 0));
        assertEquals(2, content.getIntExtra("tipoPercorso", 0));
        assertTrue(content.getBooleanExtra("ishighlight", false));
    }

    @Test
    public void highlightContentIsDownloadedListedOpenedAndSaved() throws Exception {
        serverUp();
        setOnline(true);
        ApprofondimentoHighlightSpazioTesoroActivity a = open(ApprofondimentoHighlightSpazioTesoroActivity.class, content(1, 2));
        // With the server up and no stored copy, the screen downloads the content; the list only
        // fills once that is done.
        ListView lv = contentList(a);
        assertEquals("DINAMO STORICA", text(a, R.id.lblTitolo));
        assertEquals("Una delle prime macchine per produrre corrente.", text(a, R.id.activityapprofondimentohighlight_tv_descrizione));
        File dir = content("Highlights/01/en");
        // The downloaded media is unpacked next to the json, in Highlights/01/en.
        assertTrue(new File(dir, "video_01.mp4").exists());

        int[] icons = {R.drawable.must_documento, R.drawable.must_audio, R.drawable.must_video, R.drawable.must_immagine};
        // The three arrays are read together by index; a null MIME type marks the image, which
        // opens in the app's own viewer instead of through ACTION_VIEW.
        String[] types = {"application/pdf", "audio/*", "video/*", null};
        String[] files = {"scheda_01.pdf", "audio_01.mp3", "video_01.mp4", "foto_01.jpg"};
        assertEquals(4, lv.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // getCreatedFromResId shows which drawable resource the row icon was built from, one
            // icon per media kind.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.groupImage)).getDrawable()).getCreatedFromResId());
            lv.performItemClick(row, i, i);
            Intent open = shadowOf(a).getNextStartedActivity();
            if (types[i] == null) {
                assertEquals(BlankImageActivity.class.getName(), open.getComponent().getClassName());
                assertEquals(new File(dir, files[i]).getPath(), open.getStringExtra("percorsoImmagine"));
                assertEquals("Foto: Dinamo storica", open.getStringExtra("descrizioneImmagine"));
            } else {
                // The pdf, audio and video open with ACTION_VIEW, the matching MIME type and a
                // file path inside the content folder.
                assertEquals(Intent.ACTION_VIEW, open.getAction());
                assertEquals(types[i], open.getType());
                assertEquals(new File(dir, files[i]).getPath(), open.getData().getPath());
            }
        }

        // Saving copies every media file into Pictures/MuseoScienzApp.
        a.findViewById(R.id.activityapprofondimentohighlight_rl_save).performClick();
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MuseoScienzApp");
        // While the copy runs, the latest alert is a ProgressDialog; the wait ends when a
        // different alert has replaced it, and that alert carries the success message.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)); // the copy is done
        for (String f : files)
            assertTrue(f, new File(gallery, f).exists());
        assertEquals(a.getString(R.string.salvataggio_effettuato_con_successo),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void storedContentIsKeptOrDownloadedAgainByVersion() throws Exception {
        serverUp();
        setOnline(true);
        // The stored copy of 11 has version 1. Because the title shows the stored name and the zip
        // still reads "old", the screen kept the copy instead of downloading again.
        File same = stored("Per_Piccoli_Viaggiatori", "11", 1, "Copia salvata");
        ApprofondimentoHighlightSpazioTesoroActivity a = open(ApprofondimentoHighlightSpazioTesoroActivity.class, content(3, 3));
        contentList(a);
        assertEquals("COPIA SALVATA", text(a, R.id.lblTitolo));
        assertEquals("old", new String(Files.readAllBytes(new File(same, "11.zip").toPath()), StandardCharsets.UTF_8));
        stored("Highlights", "01", 1, "Copia salvata");
        a = open(ApprofondimentoHighlightSpazioTesoroActivity.class, content(1, 2));
        contentList(a);
        assertEquals("COPIA SALVATA", text(a, R.id.lblTitolo));

        // The stored copy of 12 has version 0, which is older, so the screen downloads again and
        // shows the downloaded title and four media rows.
        File older = stored("Per_Piccoli_Viaggiatori", "12", 0, "Copia vecchia");
        a = open(ApprofondimentoHighlightSpazioTesoroActivity.class, content(4, 3));
        ListView lv = contentList(a);
        assertEquals("IL RAZZO DI CARTA", text(a, R.id.lblTitolo));
        assertEquals(4, lv.getAdapter().getCount());
        // The rewritten json has a space after the colon in "version": 1, unlike the compact json
        // that stored() writes, so a match proves the file was replaced.
        assertTrue(new String(Files.readAllBytes(new File(older, "12.json").toPath()), StandardCharsets.UTF_8).contains("\"version\": 1"));
        assertTrue(new File(older, "foto_12.jpg").exists());
    }

    @Test
    public void offlineContentIsTheStoredCopyOrNotYetDownloaded() throws Exception {
        // Offline there is no download: the stored copy is shown during setup, so the title is
        // read right after open, without waiting.
        setOnline(false);
        stored("Highlights", "02", 1, "Copia salvata");
        ApprofondimentoHighlightSpazioTesoroActivity a = open(ApprofondimentoHighlightSpazioTesoroActivity.class, content(2, 2));
        assertEquals("COPIA SALVATA", text(a, R.id.lblTitolo));
        assertEquals("copia", text(a, R.id.activityapprofondimentohighlight_tv_descrizione));
        stored("Per_Piccoli_Viaggiatori", "12", 1, "Copia del razzo");
        assertEquals("COPIA DEL RAZZO", text(open(ApprofondimentoHighlightSpazioTesoroActivity.class, content(4, 3)), R.id.lblTitolo));

        // No copy of piccoli viaggiatori 11, nor of the treasure (the first start never downloads it).
        Intent[] missing = {content(3, 3), new Intent().putExtra("isTesoro", true).putExtra("idHighlight", 5).putExtra("tipoPercorso", 5)};
        // Each missing content shows the not-yet-downloaded alert, and its neutral button finishes
        // the screen.
        for (Intent intent : missing) {
            a = open(ApprofondimentoHighlightSpazioTesoroActivity.class, intent);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(a.getString(R.string.non_hai_ancora_scaricato_i_contenuti), shadowOf(alert).getMessage().toString());
            answer(DialogInterface.BUTTON_NEUTRAL);
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void aStoredCopyOfAnotherContentOrCutShortClosesTheLoadingDialog() throws Exception {
        serverUp();
        setOnline(true);
        String[] folders = {"Highlights", "Per_Piccoli_Viaggiatori"}, codes = {"01", "11"};
        int[] ids = {1, 3}, tipi = {2, 3};
        for (int i = 0; i < 2; i++)
            for (String json : new String[] {"{\"name\":\"Altro\",\"version\":1,\"codHighlight\":7}", "{\"name\":"}) {
                File dir = stored(folders[i], codes[i], 1, "x");
                Files.write(new File(dir, codes[i] + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
                ApprofondimentoHighlightSpazioTesoroActivity.isDownloadCompleted = true; // as an earlier content leaves it
                // The dialog count is taken before open, so the wait needs a new dialog to be
                // shown and then closed, not just an older one to be hidden.
                int shown = ShadowDialog.getShownDialogs().size();
                open(ApprofondimentoHighlightSpazioTesoroActivity.class, content(ids[i], tipi[i]));
                waitFor(() -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
            }
    }

    @Test
    public void treasureBeaconOnAnyScreenOffersTheTreasure() throws Exception {
        serverUp();
        setOnline(true);
        HomeActivity home = open(HomeActivity.class, new Intent());
        idle();
        // A beacon with major 100 and minor 5 raises the treasure alert even on the home screen.
        beacon(100, 5);
        AlertDialog alert = answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(home.getString(R.string.prossimita_hotspot_aggiuntivo), shadowOf(alert).getMessage().toString());
        assertFalse(home.isFinishing());
        // Saying no leaves home open and starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        BeaconReceiver.Get(null).lastTreasureBeacon = null; // the same treasure seen anew
        beacon(100, 5);
        // Saying yes opens the content screen for treasure 5, on route 5.
        answer(DialogInterface.BUTTON_POSITIVE);
        started(home, ApprofondimentoHighlightSpazioTesoroActivity.class);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(5, intent.getIntExtra("idHighlight", 0));
        assertEquals(5, intent.getIntExtra("tipoPercorso", 0));

        // Opening the treasure downloads it, saves foto_21.jpg into Pictures/MuseoscienzApp, a
        // folder spelled with a lowercase s, and shows the file-saved toast.
        ApprofondimentoHighlightSpazioTesoroActivity a = open(ApprofondimentoHighlightSpazioTesoroActivity.class, intent);
        contentList(a);
        assertEquals("IL TESORO DEL SOTTOMARINO", text(a, R.id.lblTitolo));
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MuseoscienzApp");
        assertTrue(new File(gallery, "foto_21.jpg").exists());
        assertEquals(a.getString(R.string.file_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageViewerShowsTheFileAndItsDescription() throws Exception {
        File image = new File(app().getCacheDir(), "foto.png");
        // An 8x8 PNG is written to the cache folder, so the viewer has a real image file to
        // decode.
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        BlankImageActivity viewer = open(BlankImageActivity.class,
                new Intent().putExtra("percorsoImmagine", image.getPath()).putExtra("descrizioneImmagine", "Foto"));
        // A non-null drawable shows that the viewer loaded the file named by percorsoImmagine.
        assertNotNull(((ImageView) viewer.findViewById(R.id.activityimageblank_iv)).getDrawable());
        assertEquals("Foto", text(viewer, R.id.activityimageblank_tv_description));
    }
}
