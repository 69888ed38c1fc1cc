/*
 * Fetches one beacon station's content description from the web service and keeps a per-language
 * copy of it, and of its zip, under the public Downloads folder. It then fills the public fields
 * from that local JSON. The constructor builds the folder and the request URL, then a background
 * thread compares the server's versione with the cached file's. On a mismatch it empties the
 * folder and hands the downloads to Download, and dismissing the progress dialog then unzips and
 * calls doOnFinishedTask. On a match it calls doOnFinishedTask at once, and the public fields are
 * only set after that call.
 */
package org.dorvatix.museoscienzapp.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.dallatix.utilities.DbAdapter;
import com.dallatix.utilities.Download;
import com.dallatix.utilities.JsonUtils;
import com.dallatix.utilities.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.activities.ApprofondimentoHighlightSpazioTesoroActivity;

public class ApprofondimentoSpazio {
    /**
     * Together with the next constant this gives the tree
     * Downloads/MuseoScienzApp/PostazioniSpazio/<beacon code>/<language>.
     */
    private final String ROOT_FOLDER = "MuseoScienzApp";
    private final String ASSETS_POSTAZIONI_FOLDER = "PostazioniSpazio";
    public String nomePostazione;
    public String descrizione;
    public String urlMethod;
    /**
     * This and the other public content fields stay unset until doOnFinishedTask runs, which may
     * happen on the background thread or later on the UI thread.
     */
    public ArrayList<MediaItem> alMediaItems;
    /**
     * Assigned as the very last step of doOnFinishedTask, after the completion flag has already
     * been raised.
     */
    public String sdPath;
    public boolean isSharingApp;
    /**
     * Relative path of the zip inside the station folder. It holds the server's value unless the
     * cached JSON carries the same version.
     */
    public String zipPathJSON;

    private Activity activity;
    private int idPostazione;
    private String urlJSON;
    private String urlZip;
    private File folderDownloads;
    private File folderMuseoScienzApp;
    private File folderPostazione;
    /**
     * -1 stands for no cached file. A server reply without versione reads as 0, so it still
     * differs and a download starts.
     */
    private int versioneJSONLocale = -1;
    private int versioneJSONServer;
    /**
     * Download reports to this dialog, and its dismissal drives unzipping and finishing.
     * progressStart belongs to the caller and is only shown or dismissed here.
     */
    private ProgressDialog progress;
    private ProgressDialog progressStart;
    private Download download;
    private File jsonfile;

    /**
     * Returns at once after starting the worker thread, so no public field is ready when the
     * constructor ends.
     */
    public ApprofondimentoSpazio(Activity activity, DbAdapter dbAdapter,
                                 int codPostazione, ProgressDialog progressStart) {
        this.activity = activity;
        this.progressStart = progressStart;
        // Inizializzo la variabile "logica" con il codice della postazione (Beacon)
        this.idPostazione = codPostazione;

        // Istanzio il ProgressDialog per il caricamento dei files dal web
        progress = new ProgressDialog(this.activity);
        progress.setMessage(this.activity.getString(R.string.download_approfondimento));
        progress.setIndeterminate(true);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);

        // Any device language other than Italian falls back to English; for example, de gives en.
        String localLan = "en";
        if (Locale.getDefault().getLanguage().equals("it"))
            localLan = "it";

        folderDownloads = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folderMuseoScienzApp = new File(folderDownloads, ROOT_FOLDER + "/"
                + ASSETS_POSTAZIONI_FOLDER);

        // Beacon 12 on an Italian device gives Downloads/MuseoScienzApp/PostazioniSpazio/12/it.
        folderPostazione = new File(folderMuseoScienzApp, idPostazione + "/"
                + localLan);

        // With no cached folder and no network, the constructor returns before the URL is built or
        // the thread starts, so nothing is loaded and progressStart is left as it is.
        if (!folderPostazione.exists()) {
            if (!isNetworkAvailable())
                // TODO: DA VERIFICARE
                return;
            folderPostazione.mkdirs();
        }

        // The station service's base address is the url_web_service_postazioni setting.
        urlJSON = this.activity.getString(R.string.url_web_service_postazioni) + "WebService.aspx?"
                + "Method=PostazioneCompleta"
                + "&CodiceBeacon="
                + idPostazione
                + "&Language=" + localLan;

        // Keeps the network fetch and the file reads off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Recupero il JSON in ingresso
                JsonUtils jsonUtils = new JsonUtils(ApprofondimentoSpazio.this.activity);
                JSONObject jsonObj = jsonUtils.getJSONFromUrl(urlJSON);
                FileInputStream stream = null;

                if (jsonObj != null) {
                    // optInt and optString never throw on missing keys; they give 0 and an empty
                    // string.
                    versioneJSONServer = jsonObj.optInt("versione");
                    String nomePostazioneServer = jsonObj.optString("nomePostazione");
                    zipPathJSON = jsonObj.optString("pathZipFile");

                    try {
                        // The cache file is named after the beacon code, for example 12.json.
                        jsonfile = new File(folderPostazione, idPostazione
                                + ".json");
                        if (!jsonfile.exists()) {
                            versioneJSONLocale = -1;
                        } else {

                            stream = new FileInputStream(jsonfile);
                            String jsonStr = null;
                            try {
                                FileChannel fc = stream.getChannel();
                                // Maps the whole file read-only and decodes it as UTF-8 into one
                                // string.
                                MappedByteBuffer bb = fc.map(
                                        FileChannel.MapMode.READ_ONLY, 0,
                                        fc.size());
                                /* Instead of using default, pass in a decoder. */
                                jsonStr = Charset.forName("UTF-8").decode(bb)
                                        .toString();
                            } finally {
                                // Closing in finally releases the stream even if mapping or
                                // decoding throws.
                                stream.close();
                            }

                            JSONObject jsonLocale = new JSONObject(
                                    jsonStr);
                            versioneJSONLocale = jsonLocale.optInt("versione");
                            // A local copy of the server's version keeps its own pathZipFile; for
                            // any other version the zip checked and downloaded below is the
                            // server's.
                            if (versioneJSONServer == versioneJSONLocale)
                                zipPathJSON = jsonLocale.optString("pathZipFile");
                        }

                        // A station name that reads as the text null means the server has no such
                        // station, so the start dialog is simply dismissed and nothing is loaded.
                        if (nomePostazioneServer.equals("null"))
                            progressStart.dismiss();
                        else if (versioneJSONServer != versioneJSONLocale) {
                            // Cancello la cartella presente per fare man mano
                            // il caricamento dei files aggiornati e recenti
                            File[] oldFiles = folderPostazione.listFiles();
                            // Calls delete on each direct entry, then removes and recreates the
                            // folder so the new files start from an empty directory.
                            for (int i = 0; oldFiles != null && i < oldFiles.length; i++)
                                oldFiles[i].delete();
                            folderPostazione.delete();
                            folderPostazione.mkdirs();

                            // The zip path comes from the server. When it would resolve outside
                            // the station folder, the IOException lands in the catch below and
                            // nothing is downloaded or finished.
                            if (!zipPathJSON.equals("")
                                    && !isInsideFolder(folderPostazione, zipPathJSON))
                                throw new IOException("Invalid zip path: " + zipPathJSON);

                            // Qui creo un array di files da scaricare
                            if (!zipPathJSON.equals("")) {
                                // The file names pair, in order, with the URLs passed to execute:
                                // the JSON first, then the zip.
                                download = new Download(
                                        ApprofondimentoSpazio.this.activity,
                                        urlJSON, folderPostazione.getPath(),
                                        new String[] { idPostazione + ".json",
                                                zipPathJSON }, progress);
                                // The zip lives under ContenutiAreaSpazio on the same service base
                                // as the JSON request.
                                urlZip = ApprofondimentoSpazio.this.activity.getString(R.string.url_web_service_postazioni) + "ContenutiAreaSpazio"
                                        + "/" + zipPathJSON;
                                download.execute(urlJSON, urlZip);

                            } else {
                                download = new Download(
                                        ApprofondimentoSpazio.this.activity,
                                        urlJSON, folderPostazione.getPath(),
                                        new String[] { idPostazione + ".json" },
                                        progress);
                                download.execute(urlJSON);
                            }

                            // TODO: FIXME attenzione alla decompressione
                            progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // The unzip below runs whenever the dialog is dismissed, so
                                    // the task is stopped first.
                                    download.cancel(true);

                                    try {
                                        // Unpacks the downloaded zip into the same station folder.
                                        ZipUtils.unzip(folderPostazione.getPath()
                                                + "/" + zipPathJSON,
                                                folderPostazione.getPath(), true);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // Because of the finally block, doOnFinishedTask still
                                        // runs after this return, so a failed unzip still loads
                                        // the JSON.
                                        return;
                                    } finally {
                                        // Runs on the UI thread here, unlike the direct call on
                                        // the worker thread.
                                        doOnFinishedTask();
                                    }
                                }
                            });
                        } else
                            doOnFinishedTask();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Parses the cached JSON into the public fields and closes progressStart. It relies on
     * jsonfile having been set by the worker thread before either caller reaches it.
     */
    private void doOnFinishedTask() {
        // Istruzioni da seguire quanto ApprofondimentoSpazio ha
        // finito il suo task iniziale
        // INIZIO
        if (!ApprofondimentoSpazio.this.activity.isFinishing()) {
            ApprofondimentoSpazio.this.activity
                    .runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!progressStart.isShowing())
                                progressStart.show();
                        }
                    });
        }

        JsonUtils jsonUtils = new JsonUtils(activity);
        // Leggo il jsonfile in FileSystem
        JSONObject jsonObject = jsonUtils.getJSONFromFileSystem(
                jsonfile.getPath(), "UTF-8");
        // Turns the two-character sequence backslash-n into real line breaks; for example,
        // Riga\nDue shows as two lines.
        nomePostazione = jsonObject.optString("nomePostazione").replace("\\n",
                "\n");
        descrizione = jsonObject.optString("descrizione").replace("\\n", "\n");
        urlMethod = jsonObject.optString("urlMethod");
        isSharingApp = jsonObject.optBoolean("isSharing");

        JSONArray arrayMediaItems = jsonObject.optJSONArray("mediaItems");
        // A station with no media may leave the key out, and one with a single item may send it
        // as an object instead of an array.
        if (arrayMediaItems == null) {
            arrayMediaItems = new JSONArray();
            if (jsonObject.optJSONObject("mediaItems") != null)
                arrayMediaItems.put(jsonObject.optJSONObject("mediaItems"));
        }
        // A new list is built on every call, so earlier contents are never kept.
        alMediaItems = new ArrayList<MediaItem>();
        for (int i = 0; i < arrayMediaItems.length(); i++) {
            MediaItem media = new MediaItem(arrayMediaItems.optJSONObject(i));
            alMediaItems.add(media);
        }

        // The content screen fills itself only once this is set, also when nothing was downloaded.
        ApprofondimentoHighlightSpazioTesoroActivity.isDownloadCompleted = true;
        // TODO: FIXME: da provare l'arresto del dialog
        ApprofondimentoSpazio.this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressStart.dismiss();
            }
        });
        // FINE

        sdPath = folderPostazione.getPath();
    }

    /**
     * Canonical paths resolve .. and links before the comparison. With base /d/12/it, a.zip
     * passes, while ../a.zip becomes /d/12/a.zip and fails; the trailing separator also stops a
     * sibling such as /d/12/itx from matching.
     */
    private static boolean isInsideFolder(File base, String name) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = new File(base, name).getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Only an active network that reports itself connected counts as available.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
