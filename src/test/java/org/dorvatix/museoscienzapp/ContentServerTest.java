/*
 * Runs the content download, the Info re-download, the daily news list, the media update manifest
 * and a cancelled Download under Robolectric, against the server that serverUp brings up on
 * localhost:8089. Background work is awaited with waitFor on a visible outcome: a started screen,
 * a finishing activity, a new adapter or an AsyncTask status of FINISHED. Results are read back
 * from the public Downloads folder ("MuseoScienzApp" and "MuseoScienzAppTemp"), from the MediaItem
 * table and from the saved update version. setCode edits a Highlight row's CodiceJSON before a
 * run, so that one item asks the server for files under a code it does not serve.
 */
package org.dorvatix.museoscienzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatix.utilities.DbAdapter;
import com.dallatix.utilities.Download;
import com.dallatix.utilities.json.JSONTask;

import org.dorvatix.museoscienzapp.activities.HomeActivity;
import org.dorvatix.museoscienzapp.activities.InfoActivity;
import org.dorvatix.museoscienzapp.activities.OggiAlMuseoActivity;
import org.dorvatix.museoscienzapp.activities.SplashActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** First use online, Info re-download, News and media update against the stand-in server. */
public class ContentServerTest extends RobolectricBase {

    /**
     * Relative paths under MuseoScienzApp that a complete download must produce. They cover json,
     * jpg, pdf and mp4 files from two sections.
     */
    private static final String[] CONTENT = {"Highlights/01/en/01.json", "Highlights/01/en/foto_01.jpg",
            "Highlights/02/en/scheda_02.pdf", "Per_Piccoli_Viaggiatori/11/en/11.json", "Per_Piccoli_Viaggiatori/12/en/video_12.mp4"};

    /**
     * Every folder these tests check sits in the public Downloads directory.
     */
    private File downloads(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    /**
     * Network and server must be set before the splash is built, because it starts its work during
     * setup. Four seconds of main-looper time then let its timer run out.
     */
    private SplashActivity splashAfterTimer() throws Exception {
        setOnline(true);
        serverUp();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return splash;
    }

    @Test
    public void firstUseOnlineDownloadsAllContentThenHome() throws Exception {
        SplashActivity splash = splashAfterTimer();
        Intent[] next = new Intent[1];
        // getNextStartedActivity hands each started intent out only once, so the one-element array
        // keeps the intent from the same call that found it non-null.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        // The failing path is the assertion message, so a failure names the missing file.
        for (String file : CONTENT)
            assertTrue(file, new File(downloads("MuseoScienzApp"), file).isFile());
    }

    @Test
    public void missingServerFileShowsErrorAndBackRemovesThePartialFolder() throws Exception {
        // Highlight 4 is pointed at code "99". The test expects two error dialogs for it, one for
        // each of its requested files.
        setCode(4, "99");
        SplashActivity splash = splashAfterTimer();
        // The wait below counts the shown AlertDialogs whose message is this text and stops at
        // exactly 2.
        String error = splash.getString(R.string.errore_download_contenuti);
        // 99.json and 99.zip both fail: one error dialog each
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && error.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count() == 2);
        File root = downloads("MuseoScienzApp");
        // A file from another section that was fetched before the failure is still on disk, so the
        // root folder exists until the button is pressed.
        assertTrue(new File(root, "Per_Piccoli_Viaggiatori/11/en/foto_11.jpg").isFile());
        // The neutral button of the last error dialog deletes the whole content root and finishes
        // the splash.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(root.exists());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFirstUseWithAFailedFileIsDoneAgainAtTheNextStart() throws Exception {
        // Even with highlight 1's file failing, the first run still opens the next screen.
        setCode(1, "99");
        SplashActivity splash = splashAfterTimer();
        waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
        // The code is set back to "01" before a second start. The file appearing then shows that
        // the incomplete first use was run again.
        setCode(1, "01");
        SplashActivity again = splashAfterTimer();
        waitFor(() -> shadowOf(again).getNextStartedActivity() != null);
        assertTrue(new File(downloads("MuseoScienzApp"), "Highlights/01/en/01.json").isFile());
    }

    private static void setCode(int highlight, String codiceJSON) {
        ContentValues code = new ContentValues();
        code.put("CodiceJSON", codiceJSON);
        // Only the row whose idHighlight equals the number is changed. "" + highlight turns the
        // int into the string that the where argument needs.
        DbAdapter.Get(null).getWritableDatabase().update("Highlight", code, "idHighlight = ?", new String[]{"" + highlight});
    }

    @Test
    public void infoDownloadReplacesTheContentFolder() throws Exception {
        setOnline(true);
        serverUp();
        // A file that the server never sends is put in the live folder. It must be gone
        // afterwards, so the folder is replaced rather than merged.
        File stale = new File(downloads("MuseoScienzApp"), "Highlights/01/en/vecchio.jpg");
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());
        assertTrue(downloads("MuseoScienzAppTemp/Highlights").mkdirs()); // left by an interrupted attempt
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Tapping layDownload only asks for confirmation. The positive button starts the download.
        info.findViewById(R.id.layDownload).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(info.getString(R.string.sei_sicuro_di_voler_scaricare_i_contenuti), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing the activity marks the end of the download, whether it succeeded or failed.
        waitFor(info::isFinishing);
        for (String file : CONTENT)
            assertTrue(file, new File(downloads("MuseoScienzApp"), file).isFile());
        assertFalse(stale.exists());
        assertFalse(downloads("MuseoScienzAppTemp").exists());
    }

    @Test
    public void infoDownloadWithAFailedFileKeepsTheContentFolder() throws Exception {
        setOnline(true);
        serverUp();
        // With highlight 1 failing, the earlier content, including the extra file, must survive.
        setCode(1, "99");
        File kept = new File(downloads("MuseoScienzApp"), "Highlights/01/en/vecchio.jpg");
        kept.getParentFile().mkdirs();
        assertTrue(kept.createNewFile());
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Opens the same confirmation that the layDownload tap opens in the test above.
        info.confirmDownload(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(info::isFinishing);
        assertTrue(kept.exists());
    }

    @Test
    public void infoDownloadOfflineShowsTheAlert() {
        // Offline, confirming shows the connect-first alert, creates no temp folder and leaves the
        // activity open.
        setOnline(false);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        info.confirmDownload(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(info.getString(R.string.connettiti_ad_internet_prima_di_continuare),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(downloads("MuseoScienzAppTemp").exists());
        assertFalse(info.isFinishing());
    }

    @Test
    public void newsShowsThePickedDaysItemsAndOpensTheirLinks() throws Exception {
        setOnline(true);
        serverUp();
        OggiAlMuseoActivity news = Robolectric.buildActivity(OggiAlMuseoActivity.class).setup().get();
        ListView list = news.findViewById(R.id.activityoggialmuseo_lv);
        Button yesterday = news.findViewById(R.id.activityoggialmuseo_b_yesterday);
        Button tomorrow = news.findViewById(R.id.activityoggialmuseo_b_tomorrow);
        waitFor(() -> list.getAdapter() != null);
        // Titles are compared by their last word only, through titles().
        assertEquals("ROBOTICA,SOTTOMARINO", titles(list));
        // On the first day shown, the yesterday button has no text.
        assertEquals("", yesterday.getText().toString());
        // The tomorrow label is the device date plus one day, formatted as dd/MM/yyyy.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()), tomorrow.getText().toString());

        // The adapter is kept so that its replacement can be detected by identity.
        ListAdapter today = list.getAdapter();
        tomorrow.performClick();
        // The loop spins while the main looper is idle and leaves as soon as the next day's result
        // has been posted but not yet run. The click below therefore still reaches today's list,
        // and its row 1 is the SOTTOMARINO link.
        while (shadowOf(Looper.getMainLooper()).isIdle()) // the next day is read, not shown yet
            Thread.sleep(20);
        list.performItemClick(null, 1, 1);
        assertEquals("http://localhost:8089/news/sottomarino.html", shadowOf(news).getNextStartedActivity().getDataString());
        // The list gets a new adapter instance only when tomorrow's items are shown.
        waitFor(() -> list.getAdapter() != today);
        assertEquals("CIELO", titles(list));
        assertTrue(yesterday.getText().length() > 0);

        // Row 0 of tomorrow's list opens its link with ACTION_VIEW.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://localhost:8089/news/cielo.html", open.getDataString());

        ListAdapter second = list.getAdapter();
        // Going back from tomorrow brings today's items back, and the yesterday label is empty
        // again.
        yesterday.performClick();
        waitFor(() -> list.getAdapter() != second);
        assertEquals("ROBOTICA,SOTTOMARINO", titles(list));
        assertEquals("", yesterday.getText().toString());
    }

    /** The last word of each row's title, comma separated. */
    private static String titles(ListView list) {
        // Takes the text after the last space. A title with no space is kept whole, because
        // lastIndexOf returns -1 and adding 1 gives 0: "SALA ROBOTICA" gives "ROBOTICA", "CIELO"
        // stays "CIELO".
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String title = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString();
            s.append(i > 0 ? "," : "").append(title.substring(title.lastIndexOf(' ') + 1));
        }
        return s.toString();
    }

    @Test
    public void mediaUpdateReplacesTheItemsOnANewVersion() throws Exception {
        serverUp();
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // The manifest leaves three media items with their owning station ids and saves update
        // version 2.
        runUpdate(activity, "aggiornamento.json");
        assertEquals("conto_alla_rovescia.mp3:3,passeggiata.mp4:2,tuta_spaziale.jpg:2", mediaItems());
        assertEquals(2, activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getInt(activity.getString(R.string.sharedpreferences_versione_aggiornamento), 0));
        assertEquals(2, DbAdapter.Get(null).getMediaItems(2, 1).size()); // station 2, its version 1
        // A restart keeps what the update wrote.
        dropSingletons();
        // After the singletons are dropped, the adapter is rebuilt from storage, so the rows
        // checked next must have been persisted.
        DbAdapter.Get(app());
        assertEquals("conto_alla_rovescia.mp3:3,passeggiata.mp4:2,tuta_spaziale.jpg:2", mediaItems());
    }

    @Test
    public void aCancelledDownloadLetsTheWakeLockGo() throws Exception {
        serverUp();
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        File folder = downloads("Annullato");
        // Downloads the single file 01.json into the "Annullato" folder.
        Download download = new Download(activity, folder.getPath(), new String[]{"01.json"}, null, null);
        download.execute("http://localhost:8089/Contenuti_highlights/01.json");
        // Cancelled right after execute without interrupting. The task must still release its wake
        // lock and must write no file.
        download.cancel(false);
        waitFor(() -> download.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(new File(folder, "01.json").exists());
    }

    @Test
    public void mediaUpdateLeavesTheItemsOnTheSameVersionOrNoManifest() throws Exception {
        serverUp();
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Snapshot of the rows before a manifest that the server does not have.
        String before = mediaItems();
        // The 0 in the check below is getInt's default, so no version may be saved after a missing
        // manifest.
        runUpdate(activity, "manca.json");
        assertEquals(before, mediaItems());
        assertEquals(0, activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getInt(activity.getString(R.string.sharedpreferences_versione_aggiornamento), 0));

        // The first run applies the version. The rows are then emptied, and a rerun of the same
        // version must not write them back.
        runUpdate(activity, "aggiornamento.json");
        DbAdapter.Get(null).deleteAllMediaItems();
        runUpdate(activity, "aggiornamento.json");
        assertEquals("", mediaItems());
    }

    private void runUpdate(InfoActivity activity, String manifest) throws InterruptedException {
        // The task gets the manifest URL and the database, and it is polled until its status is
        // FINISHED.
        JSONTask task = new JSONTask(activity, "http://localhost:8089/" + manifest, DbAdapter.Get(null));
        task.execute();
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** "name:owner" of every MediaItem row, by name. */
    private static String mediaItems() {
        // Ordered by Nome so that the joined string does not depend on insertion order. The cursor
        // is closed after reading.
        Cursor c = DbAdapter.Get(null).getReadableDatabase().rawQuery(
                "SELECT Nome, idPostazione FROM MediaItem ORDER BY Nome", null);
        StringBuilder s = new StringBuilder();
        // A comma is added only before the second and later entries.
        while (c.moveToNext())
            s.append(s.length() > 0 ? "," : "").append(c.getString(0)).append(':').append(c.getInt(1));
        c.close();
        return s.toString();
    }
}
