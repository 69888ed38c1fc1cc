/*
 * Covers the content screen in station mode, which reads a station's JSON and files from
 * Downloads/MuseoScienzApp/PostazioniSpazio/<id>/en and fills a list of media rows. The tests seed
 * that folder with store() to check how versions are handled and to check both shapes of
 * mediaItems. They then follow rows into a viewer, the image gallery or the visitor's image.
 * Loading is asynchronous, so open() counts a screen as ready only once its list has an adapter.
 */
package org.dorvatix.museoscienzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.dorvatix.museoscienzapp.activities.ApprofondimentoHighlightSpazioTesoroActivity;
import org.dorvatix.museoscienzapp.activities.BlankImageActivity;
import org.dorvatix.museoscienzapp.models.MediaItem;
import com.dallatix.utilities.photoview.sample.HackyViewPager;
import com.dallatix.utilities.photoview.sample.ViewPagerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The content screen for exhibit stations (isSpazio). */
public class StationContentTest extends RobolectricBase {

    private static File folder(int station) {
        // Same layout as the download path checked in SpaceAreaTest; station 2 gives
        // .../PostazioniSpazio/2/en.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "MuseoScienzApp/PostazioniSpazio/" + station + "/en");
    }

    private ApprofondimentoHighlightSpazioTesoroActivity open(int station) throws Exception {
        ApprofondimentoHighlightSpazioTesoroActivity content = Robolectric.buildActivity(
                ApprofondimentoHighlightSpazioTesoroActivity.class,
                new Intent().putExtra("isSpazio", true).putExtra("idSpazio", station)).setup().get();
        ListView list = content.findViewById(R.id.activityapprofondimentohighlight_lv);
        // The list gets its adapter only after the station data has loaded, so setup alone is not
        // enough.
        waitFor(() -> list.getAdapter() != null);
        return content;
    }

    private Intent waitForStart(ApprofondimentoHighlightSpazioTesoroActivity content) throws Exception {
        // A lambda can capture only effectively final locals, so a one-element array carries the
        // intent out. Each poll consumes a started intent, and the first non-null one is kept.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(content).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void aStationShowsItsMediaWithOneGalleryRowAndTheVisitorsImage() throws Exception {
        serverUp();
        setOnline(true);
        ApprofondimentoHighlightSpazioTesoroActivity content = open(2);
        assertEquals("Indossa la tuta e fatti una foto nello spazio.",
                ((TextView) content.findViewById(R.id.activityapprofondimentohighlight_tv_descrizione)).getText().toString());
        ListView list = content.findViewById(R.id.activityapprofondimentohighlight_lv);
        // Station 2's images appear as a single gallery row labelled with R.string.gallery, after
        // the video row, for two rows in all.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Un giorno in orbita", ((MediaItem) list.getAdapter().getItem(0)).description);
        assertEquals(content.getString(R.string.gallery), ((MediaItem) list.getAdapter().getItem(1)).description);

        list.performItemClick(null, 0, 0);
        Intent video = shadowOf(content).getNextStartedActivity();
        assertEquals("video/*", video.getType());
        assertTrue(video.getData().getPath().endsWith("/2/en/vita_in_orbita.mp4"));
        list.performItemClick(null, 1, 0);
        Intent gallery = shadowOf(content).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), gallery.getComponent().getClassName());
        // Unlike the station card, this gallery points at the station's folder under Downloads.
        assertEquals(folder(2).getPath(), gallery.getStringExtra("percorsoImmagine"));

        View ottieni = content.findViewById(R.id.activityapprofondimentohighlight_rl_ottienicontenutipostazione);
        assertEquals(View.VISIBLE, ottieni.getVisibility());
        // The visitor's image is fetched before BlankImageActivity starts, so the start is awaited
        // and the file must then be non-empty.
        ottieni.performClick();
        Intent image = waitForStart(content);
        assertEquals(BlankImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(new File(folder(2), "visitatore.jpg").getPath(), image.getStringExtra("percorsoImmagine"));
        assertTrue(new File(folder(2), "visitatore.jpg").length() > 0);
    }

    private static void store(int station, String json) throws Exception {
        folder(station).mkdirs();
        // The file is named after the station, for example 2.json for station 2, which is the file
        // the next assertions read back.
        FileWriter out = new FileWriter(new File(folder(station), station + ".json"));
        out.write(json);
        out.close();
    }

    @Test
    public void aNewVersionIsDownloadedTheSameVersionIsReadAsStoredAndPlayFirstIsTold() throws Exception {
        serverUp();
        setOnline(true);
        // Stored version 0 is replaced on opening: the stored JSON ends at versione 1 and the
        // image is present again, giving the usual two rows.
        store(2, "{\"nomePostazione\":\"Vecchia\",\"versione\":0,\"pathZipFile\":\"postazione_2_vecchia.zip\",\"mediaItems\":[]}");
        ListView list = open(2).findViewById(R.id.activityapprofondimentohighlight_lv);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(1, new JSONObject(new String(Files.readAllBytes(new File(folder(2), "2.json").toPath()))).getInt("versione"));
        assertTrue(new File(folder(2), "tuta_spaziale.jpg").isFile());

        // Station 3 is stored with versione 1, and its stored text "Copia locale" showing on
        // screen proves the stored copy was read.
        store(3, "{\"nomePostazione\":\"Postazione M7\",\"descrizione\":\"Copia locale\",\"versione\":1,"
                + "\"pathZipFile\":\"postazione_3.zip\",\"isSharing\":true,\"urlMethod\":"
                + "\"http://localhost:8089/WSContenutiDorvaTix/WebService.aspx?Method=GetM7ImageById&Postazione=M7\","
                + "\"mediaItems\":[{\"fileType\":\"image\",\"fileDescription\":\"Il razzo\",\"fileName\":\"razzo.jpg\"},"
                + "{\"fileType\":\"audio\",\"fileDescription\":\"Conto\",\"fileName\":\"conto.mp3\"},"
                + "{\"fileType\":\"pdf\",\"fileDescription\":\"Scheda\",\"fileName\":\"scheda_razzo.pdf\"}]}");
        // The flag is static, so it outlives any one screen. It is set false before station 3
        // opens, and the request below is then answered with the play-first alert.
        ApprofondimentoHighlightSpazioTesoroActivity.isDownloadCompleted = false;
        ApprofondimentoHighlightSpazioTesoroActivity content = open(3);
        assertEquals("Copia locale", ((TextView) content.findViewById(R.id.activityapprofondimentohighlight_tv_descrizione)).getText().toString());
        list = content.findViewById(R.id.activityapprofondimentohighlight_lv);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent pdf = shadowOf(content).getNextStartedActivity();
        assertEquals("application/pdf", pdf.getType());
        assertTrue(pdf.getData().getPath().endsWith("/3/en/scheda_razzo.pdf"));

        content.ottieniContenuti(null);
        // waitForPrompt skips progress dialogs, so it returns the alert itself, and no screen is
        // started.
        AlertDialog alert = SpaceAreaTest.waitForPrompt(this);
        assertEquals(content.getString(R.string.devi_prima_giocare_con_la_postazione), shadowOf(alert).getMessage().toString());
        assertEquals(null, shadowOf(content).getNextStartedActivity());

        // One media item, sent as an object rather than an array.
        store(1, "{\"nomePostazione\":\"Ingresso Spazio\",\"versione\":1,\"pathZipFile\":\"\","
                + "\"mediaItems\":{\"fileType\":\"audio\",\"fileDescription\":\"Benvenuto\",\"fileName\":\"benvenuto.mp3\"}}");
        // Station 1 has an empty zip path and a single object for mediaItems; both are accepted
        // and give one row.
        list = open(1).findViewById(R.id.activityapprofondimentohighlight_lv);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Benvenuto", ((MediaItem) list.getAdapter().getItem(0)).description);
    }

    @Test
    public void theGalleryPagesThroughTheImagesWithCaptionsAndKeepsItsLock() throws Exception {
        serverUp();
        setOnline(true);
        ListView list = open(2).findViewById(R.id.activityapprofondimentohighlight_lv);
        list.performItemClick(null, 1, 0);
        // The list's context is the content activity, so the intent it started is taken from there
        // and used to build the gallery.
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        ActivityController<ViewPagerActivity> controller = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup();
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable()); // the pages come whole
        HackyViewPager pager = waitForPages(controller.get());
        assertEquals(2, pager.getAdapter().getCount());
        List<String> captions = new ArrayList<String>();
        // Each page's view group holds its caption at child index 1. The pager's children are read
        // in index order, giving the two captions in the order asserted below.
        for (int i = 0; i < pager.getChildCount(); i++)
            captions.add(((TextView) ((ViewGroup) pager.getChildAt(i)).getChildAt(1)).getText().toString());
        assertEquals(Arrays.asList("La tuta spaziale", "La stazione orbitale"), captions);

        // Locking and then recreating checks that the lock survives recreation, and the new
        // instance's pager is read only after its pages load.
        pager.setLocked(true);
        controller.recreate();
        assertTrue(waitForPages(controller.get()).isLocked());
    }

    private HackyViewPager waitForPages(ViewPagerActivity gallery) throws Exception {
        HackyViewPager pager = gallery.findViewById(R.id.view_pager);
        // As with the content list, the pager's adapter is set only once the pages are ready.
        waitFor(() -> pager.getAdapter() != null);
        return pager;
    }
}
