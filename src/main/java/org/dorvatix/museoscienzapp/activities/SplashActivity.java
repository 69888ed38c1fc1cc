/*
 * Shows the splash layout and, after a delay, either runs the first-use setup or goes straight to
 * HomeActivity. The ProgressDialog is the hand-off point: its dismiss listener starts HomeActivity
 * and finishes the splash. The direct branches dismiss it here, while during setup it is handed
 * only to the last Piccoli Viaggiatori ZIP download. First use means the MuseoScienzApp folder
 * under the public Downloads directory is missing or still holds a .incompleto marker folder.
 * Setup starts JSON and ZIP downloads on a background thread and deletes the marker only once
 * every download returns a null result.
 */
package org.dorvatix.museoscienzapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.estimote.sdk.Beacon;
import com.dallatix.utilities.Download;
import com.dallatix.utilities.EActivity;
import com.dallatix.utilities.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.dorvatix.museoscienzapp.R;

public class SplashActivity extends EActivity {

    /**
     * Delay in milliseconds before the first-use check, given to postDelayed in onCreate.
     */
    private final int TIMER = 4000;
    private ProgressDialog progress;//barra progress per caricamento iniziale
    private File folderDownloads, folderMuseoScienzApp;//cartella Download e cartella MuseoScienzApp dove verranno messi i contenuti scaricati
    /**
     * Same object as this, kept so the anonymous Runnables below can reach the Activity's methods.
     */
    private Activity activity;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An exception from the superclass setup is printed and onCreate goes on regardless.
        try {
            super.onCreate(savedInstanceState);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        setActivity(this);
        Log.i("TestLanguage", "Language: " + Locale.getDefault().getLanguage());
        String localLan = "en";
        // Only a default language of "it" selects Italian; every other locale falls back to "en".
        if (Locale.getDefault().getLanguage().equals("it"))
            localLan = "it";
        Log.i("TestLanguage", "App Language: " + localLan);
        //Controlla la versione di Android (se Android < 4.3 mostra un messaggio "troppo vecchio")
        if(checkAndroidVersion() == false)
        {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            // set dialog message
            alertDialogBuilder
                    .setMessage(R.string.versionAndroid)
                    .setCancelable(false)
                    .setNeutralButton("Yes",new DialogInterface.OnClickListener() {
                        // The only button closes the splash.
                        public void onClick(DialogInterface dialog,int id) {
                            finish();
                        }
                    });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        }
        setContentLayout(R.layout.activity_spash);

        setBackgroundRes(R.drawable.must_app_splash_bg);

        //Dopo 4 secondi viene eseguito il task che controlla se e' il primo utilizzo, in tal caso viene lanciato il download di tutti i contenuti
        // e la cartella MuseoscienzApp viene creata, altrimenti parte direttamente l'Home Activity
        activity = this;
        // Created on the main thread, so the delayed Runnable also runs there; onDestroy uses this
        // same handler to cancel it.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                //mostra il dialog di inizializzazione; alla sua chiusura parte l'Home Activity
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is created only for a live activity. Because the outer
                        // Runnable already runs on the UI thread, runOnUiThread executes this
                        // block at once, so progress is set before the network check below reads
                        // it.
                        if (!activity.isFinishing()) {
                            progress = new ProgressDialog(activity);
                            progress.setMessage(getString(R.string.inizializzazione_primo_utilizzo));
                            progress.setCancelable(false);
                            progress.setCanceledOnTouchOutside(false);
                            progress.show();
                            // Every path out of the splash goes through this listener, whether the
                            // dialog is dismissed directly or by the download that receives it.
                            progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    }
                });
                // Without a network the setup is skipped entirely, and dismissing the dialog sends
                // the user straight to HomeActivity.
                if (!isNetworkAvailable()) {
                    if(!isFinishing())
                        progress.dismiss();
                }
                else {

                    folderDownloads = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS);
                    // Root content folder, for example <Downloads>/MuseoScienzApp.
                    folderMuseoScienzApp = new File(folderDownloads, ROOT_FOLDER);
                    //Cartella che resta finche' tutti i download non sono riusciti: un primo utilizzo interrotto o fallito si ripete al prossimo avvio
                    final File folderIncompleto = new File(folderMuseoScienzApp, ".incompleto");
                    // A run that was interrupted or failed leaves the marker behind, so the next
                    // launch repeats the whole setup even though the root folder exists.
                    if (!folderMuseoScienzApp.exists() || folderIncompleto.exists()) {
                        //NON ESISTE (o il primo utilizzo non e' finito)
                        //Logica del primo utilizzo (crea cartella MuseoScienzApp e lancia i download dei file json)
                        if (!isNetworkAvailable()) {
                            progress.dismiss();
                        } else {
                            //Creazione MuseoscienzApp (cartella principale)
                            folderMuseoScienzApp.mkdir();
                            // The marker lives inside the root folder, so the root has to be
                            // created first.
                            folderIncompleto.mkdir();

                            //Download file json per Highlights e Piccoli viaggiatori (BACKGROUND)
                            new Thread(new Runnable() {
                                public void run() {

                                    // Codes are read from the database by route type. Each one
                                    // yields one JSON URL, one ZIP URL and one folder, all built
                                    // in the same order so that index i matches across the lists.
                                    ArrayList<String> alCodiciHighlights = dbAdapter.getCodiciJSON(TIPOPERCORSO_HIGHLIGHT);
                                    ArrayList<String> alCodiciPiccoliViaggiatori = dbAdapter.getCodiciJSON(TIPOPERCORSO_PICCOLIVIAGGIATORI);
                                    ArrayList<String> alURLCodiciHighlightsJSON = new ArrayList<>();
                                    ArrayList<String> alURLCodiciHighlightsZIP = new ArrayList<>();
                                    ArrayList<String> alURLCodiciPiccoliViaggiatoriJSON = new ArrayList<>();
                                    ArrayList<String> alURLCodiciPiccoliViaggiatoriZIP = new ArrayList<>();

                                    //URL dei file .json degli Highlights
                                    for (int i = 0; i < alCodiciHighlights.size(); i++) {
                                        // URL is the resource prefix plus the code plus the
                                        // extension, e.g. prefix + "H01" + ".json".
                                        alURLCodiciHighlightsJSON.add(getString(R.string.url_download_iniziale_contenuti_highlights) + alCodiciHighlights.get(i) + ".json");
                                    }

                                    //URL dei file .zip degli Highlights
                                    for (int i = 0; i < alCodiciHighlights.size(); i++) {
                                        alURLCodiciHighlightsZIP.add(getString(R.string.url_download_iniziale_contenuti_highlights) + alCodiciHighlights.get(i) + ".zip");
                                    }

                                    //URL dei file .json dei Piccoli Viaggiatori
                                    for (int i = 0; i < alCodiciPiccoliViaggiatori.size(); i++) {
                                        alURLCodiciPiccoliViaggiatoriJSON.add(getString(R.string.url_download_iniziale_contenuti_piccoli_viaggiatori) + alCodiciPiccoliViaggiatori.get(i) + ".json");
                                    }

                                    //URL dei file .zip dei Piccoli Viaggiatori
                                    for (int i = 0; i < alCodiciPiccoliViaggiatori.size(); i++) {
                                        alURLCodiciPiccoliViaggiatoriZIP.add(getString(R.string.url_download_iniziale_contenuti_piccoli_viaggiatori) + alCodiciPiccoliViaggiatori.get(i) + ".zip");
                                    }

                                    //Creo sottocartelle degli Highlights e dei Piccoli Viaggiatori e le metto in un ArrayList
                                    String localLan = "en";
                                    if (Locale.getDefault().getLanguage().equals("it"))
                                        localLan = "it";
                                    ArrayList<String> alPercorsiHighlights = new ArrayList<>();
                                    for (int i = 0; i < alCodiciHighlights.size(); i++) {
                                        // With code "H01" and language "en" this gives
                                        // <root>/Highlights/H01/en. mkdirs also creates the
                                        // missing Highlights and code folders.
                                        String path = folderMuseoScienzApp.getPath() + "/" + HIGHLIGHTS_FOLDER + "/" + alCodiciHighlights.get(i) + "/" + localLan;
                                        new File(path).mkdirs();
                                        alPercorsiHighlights.add(path);
                                        FileUtils.createNomediaFile(path);
                                    }
                                    ArrayList<String> alPercorsiPiccoliViaggiatori = new ArrayList<>();
                                    for (int i = 0; i < alCodiciPiccoliViaggiatori.size(); i++) {
                                        String path = folderMuseoScienzApp.getPath() + "/" + PICCOLIVIAGGIATORI_FOLDER + "/" + alCodiciPiccoliViaggiatori.get(i) + "/" + localLan;
                                        new File(path).mkdirs();
                                        alPercorsiPiccoliViaggiatori.add(path);
                                        FileUtils.createNomediaFile(path);
                                    }

                                    Download download;
                                    ArrayList<Download> downloads = new ArrayList<>();

                                    //Scarico i JSON iniziali di Highlights nelle loro sottocartelle
                                    for (int i = 0; i < alPercorsiHighlights.size(); i++) {
                                        // Each download gets its target folder, the file name code
                                        // + ".json" and no dialog. It is kept in downloads so its
                                        // result can be checked afterwards.
                                        download = new Download(activity, alPercorsiHighlights.get(i),
                                                new String[]{alCodiciHighlights.get(i) + ".json"}, null, folderMuseoScienzApp);
                                        downloads.add(download);
                                        download.execute(alURLCodiciHighlightsJSON.get(i));
                                    }

                                    //Scarico i ZIP iniziali di Highlights nelle loro sottocartelle
                                    for (int i = 0; i < alPercorsiHighlights.size(); i++) {
                                        // ZIP downloads use the longer constructor with the extra
                                        // true and false flags, going into the same folder as the
                                        // matching JSON.
                                        download = new Download(activity, alPercorsiHighlights.get(i),
                                                new String[]{alCodiciHighlights.get(i) + ".zip"}, null, true, false, folderMuseoScienzApp);
                                        downloads.add(download);
                                        download.execute(alURLCodiciHighlightsZIP.get(i));
                                    }

                                    //Scarico i JSON iniziali di Piccoli Viaggiatori nelle loro sottocartelle
                                    for (int i = 0; i < alPercorsiPiccoliViaggiatori.size(); i++) {
                                        download = new Download(activity, alPercorsiPiccoliViaggiatori.get(i),
                                                new String[]{alCodiciPiccoliViaggiatori.get(i) + ".json"}, null, folderMuseoScienzApp);
                                        downloads.add(download);
                                        download.execute(alURLCodiciPiccoliViaggiatoriJSON.get(i));
                                    }

                                    //Scarico i ZIP iniziali di Piccoli Viaggiatori nelle loro sottocartelle
                                    for (int i = 0; i < alPercorsiPiccoliViaggiatori.size(); i++) {
                                        // With 3 codes only i == 2 receives the dialog. If the
                                        // list is empty the loop body never runs and no download
                                        // gets the dialog.
                                        if (i == alPercorsiPiccoliViaggiatori.size() - 1)//il dialog viene passato solo all'ultimo download dei contenuti associati ai PV
                                        {
                                            download = new Download(activity, alPercorsiPiccoliViaggiatori.get(i),
                                                    new String[]{alCodiciPiccoliViaggiatori.get(i) + ".zip"}, progress, true, false, folderMuseoScienzApp);
                                        } else {
                                            download = new Download(activity, alPercorsiPiccoliViaggiatori.get(i),
                                                    new String[]{alCodiciPiccoliViaggiatori.get(i) + ".zip"}, null, true, false, folderMuseoScienzApp);
                                        }
                                        downloads.add(download);
                                        download.execute(alURLCodiciPiccoliViaggiatoriZIP.get(i));
                                    }

                                    //Il primo utilizzo e' completo solo se ogni download e' riuscito
                                    try {
                                        // get() blocks this background thread on each download in
                                        // list order. The first non-null result, or any exception,
                                        // returns early and leaves the marker in place. With 3
                                        // Highlights and 2 Piccoli Viaggiatori codes, 3 + 3 + 2 +
                                        // 2 = 10 results are checked.
                                        for (Download d : downloads)
                                            if (d.get() != null)
                                                return;
                                    } catch (Exception e) {
                                        return;
                                    }
                                    // Reached only when all results are null. Deleting the marker
                                    // is what makes later launches take the direct route to
                                    // HomeActivity.
                                    folderIncompleto.delete();

                                }
                            }).start();

                        }

                    } else   //ESISTE: chiude il dialog e INDIRIZZA SUBITO ALLA HOME
                    {
                        // Content is already in place, so the dialog is dismissed at once and its
                        // listener opens HomeActivity.
                        if (!activity.isFinishing())
                            progress.dismiss();
                    }
                }
            }
        }, TIMER);
    }

    //Le stringhe sono attaccate direttamente senza spazi!
    public String[] concatenaArrays(String[] array1, String[] array2) {

        String[] result;
        int lunghezza_array1 = array1.length;
        int lunghezza_array2 = array2.length;

        // Elements are copied unchanged, first array then second. For example {"a","b"} and {"c"}
        // give {"a","b","c"}. A null argument throws NullPointerException when its length is read.
        result = new String[lunghezza_array1 + lunghezza_array2];

        System.arraycopy(array1, 0, result, 0, lunghezza_array1);
        System.arraycopy(array2, 0, result, lunghezza_array1, lunghezza_array2);

        return result;
    }

    /**
     * JELLY_BEAN_MR2 is API level 18. A false result shows the blocking dialog in onCreate.
     */
    public boolean checkAndroidVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Beacon discovery is intentionally ignored on the splash.
     */
    @Override
    public void onTreasureDiscovered(Beacon beacon) {

    }

    /**
     * Removes the pending delayed check, so a splash closed within TIMER never starts the setup. A
     * download thread that has already started is not affected.
     */
    @Override
    protected void onDestroy() {

        //Il controllo del primo utilizzo non parte piu' per una splash gia' chiusa
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //-----COSTANTI-----

    private final String URL_STANDARD_HIGHLIGHTS = "http://www.museum.example/ScienceApp/Contenuti_highlights/it/";
    private final String URL_STANDARD_PICCOLIVIAGGIATORI = "http://www.museum.example/ScienceApp/Contenuti_piccoli_viaggiatori/it/";
    /**
     * Created directly under the public Downloads directory, with Highlights and
     * Per_Piccoli_Viaggiatori subfolders.
     */
    private final String ROOT_FOLDER = "MuseoScienzApp";
    private final String HIGHLIGHTS_FOLDER = "Highlights";
    private final String PICCOLIVIAGGIATORI_FOLDER = "Per_Piccoli_Viaggiatori";

    /**
     * Route type values passed to dbAdapter.getCodiciJSON to pick which codes to download.
     */
    private final int TIPOPERCORSO_HIGHLIGHT = 2;
    private final int TIPOPERCORSO_PICCOLIVIAGGIATORI = 3;
}
