/*
 * Exercises the station card and the video list it opens, against files under
 * MuseoScienzApp/data/Spazio and the database row of each station. Which rows and buttons the card
 * shows depends on the station. Saving asks for confirmation and ends in a toast, and fetching the
 * visitor's shared image writes it under Share/<id>. The video list either hands a file to a
 * viewer or, for the entry whose file was not created, clears the station's downloaded flag and
 * closes.
 */
package org.dorvatix.museoscienzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatix.utilities.DbAdapter;
import com.dallatix.utilities.photoview.sample.ViewPagerActivity;

import org.dorvatix.museoscienzapp.activities.SchedaSpazioActivity;
import org.dorvatix.museoscienzapp.activities.VideoListActivity;
import org.dorvatix.museoscienzapp.models.MediaItem;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Station card and video list. */
public class StationCardTest extends RobolectricBase {

    private static File stationFolder(String codice) {
        // Card files live in external storage, apart from the Downloads folder the content screen
        // uses; for example, code "2" gives MuseoScienzApp/data/Spazio/2/1.
        return new File(Environment.getExternalStorageDirectory(), "MuseoScienzApp/data/Spazio/" + codice + "/1");
    }

    private SchedaSpazioActivity card(int station) {
        return Robolectric.buildActivity(SchedaSpazioActivity.class,
                new Intent().putExtra("idPostazione", station)).setup().get();
    }

    @Test
    public void theCardShowsItsRowsSavesItsContentsAndFetchesTheSharedImage() throws Exception {
        serverUp();
        setOnline(true);
        SchedaSpazioActivity card = card(2);
        assertEquals("Scatta una foto con la tuta spaziale e ritrovala nell'app.",
                ((TextView) card.findViewById(R.id.txvDescrizione)).getText().toString());
        // For station 2, both rows and the shared-image button are visible, while station 1 in the
        // next test shows the opposite.
        assertEquals(View.VISIBLE, card.findViewById(R.id.rowImage).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.rowMedia).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.btnDownloadShared).getVisibility());

        card.findViewById(R.id.rowImage).performClick();
        Intent gallery = shadowOf(card).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery receives the folder through an extra, but its file list goes through the
        // static ViewPagerActivity.mediaItems, whose first entry is the station's image.
        assertEquals(stationFolder("2").getPath(), gallery.getStringExtra("percorsoImmagine"));
        assertEquals("tuta_spaziale.jpg", ViewPagerActivity.mediaItems.get(0).fileName);
        card.findViewById(R.id.rowMedia).performClick();
        Intent videos = shadowOf(card).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals(2, videos.getIntExtra("idPostazione", 0));

        // The folder and an empty image file are created first, so the save runs with contents
        // present, unlike the missing-folder case in the next test. The positive button of the
        // confirmation dialog is what starts it.
        stationFolder("2").mkdirs();
        new File(stationFolder("2"), "tuta_spaziale.jpg").createNewFile();
        card.findViewById(R.id.btnSaveData).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(card.getString(R.string.file_saved), ShadowToast.getTextOfLatestToast());
        // After the save, the button is hidden with INVISIBLE, so it keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.btnSaveData).getVisibility());

        // Clears the save toast so that waitFor below ends only on the toast from the shared-image
        // fetch.
        ShadowToast.reset();
        card.findViewById(R.id.btnDownloadShared).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(card.getString(R.string.imageAdded), ShadowToast.getTextOfLatestToast());
        File shared = new File(Environment.getExternalStorageDirectory(), "MuseoScienzApp/data/Spazio/Share/2/visitatore.jpg");
        // A non-zero length shows that image bytes were written, not just an empty file created.
        assertTrue(shared.length() > 0);
    }

    @Test
    public void aCardWithoutMediaHidesItsRowsAndAStationNotPlayedYetSaysSo() throws Exception {
        serverUp();
        setOnline(true);
        SchedaSpazioActivity card = card(1);
        // Station 1 shows neither media row and neither button.
        assertEquals(View.GONE, card.findViewById(R.id.rowImage).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.rowMedia).getVisibility());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.btnSaveData).getVisibility());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.btnDownloadShared).getVisibility());

        // Nothing to save yet: the folder is missing.
        card.saveContents(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(card.getString(R.string.file_saved), ShadowToast.getTextOfLatestToast());

        // For station 3 the fetch ends with the playBeforeDownload toast, and no Share/3 folder is
        // created.
        card = card(3);
        card.downloadShared(null);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(card.getString(R.string.playBeforeDownload), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "MuseoScienzApp/data/Spazio/Share/3").exists());

        // A sharing station without a share method of its own: the fetch fails and the dialog closes.
        ContentValues sharing = new ContentValues();
        sharing.put("IsSharingApp", 1);
        // The flag is changed before card 1 is built, so the new card reads it during setup, and
        // clicking its share button then reaches the fetch.
        DbAdapter.Get(app()).getWritableDatabase().update("AreaSpazio", sharing, "idArea = ?", new String[]{"1"});
        card = card(1);
        card.findViewById(R.id.btnDownloadShared).performClick();
        // The latest dialog is the progress dialog opened by the click, and waiting for it to
        // close is the whole check.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void aVideoRowOpensThePlayerOrMarksTheStationNotDownloaded() throws Exception {
        DbAdapter db = DbAdapter.Get(app());
        // The station is marked downloaded, but only lancio.mp4 is created, so one of the two list
        // entries has its file and the other does not.
        db.setAreaSpazioDownloaded(true, 3);
        stationFolder("3").mkdirs();
        new File(stationFolder("3"), "lancio.mp4").createNewFile();
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class,
                new Intent().putExtra("idPostazione", 3)).setup().get();
        ListView list = videos.findViewById(R.id.videoListView);
        assertEquals(2, list.getAdapter().getCount());
        // The order of the two entries is not assumed: whichever has type "video" is taken as the
        // playable one.
        int video = "video".equals(((MediaItem) list.getAdapter().getItem(0)).type) ? 0 : 1;

        list.performItemClick(null, video, 0);
        Intent player = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/*", player.getType());
        assertTrue(player.getData().getPath().endsWith("/Spazio/3/1/lancio.mp4"));
        // Opening an existing file leaves the downloaded flag at 1.
        assertEquals(1, db.getAreaSpazio(3).isFileDownloaded);

        // The other entry's file was never created, so nothing starts, the flag drops to 0 and the
        // list finishes.
        list.performItemClick(null, 1 - video, 0);
        assertEquals(null, shadowOf(videos).getNextStartedActivity());
        assertEquals(0, db.getAreaSpazio(3).isFileDownloaded);
        assertTrue(videos.isFinishing());
    }
}
