/*
 * Loads the content of one highlight or treasure item into public fields (nome, descrizione,
 * alMediaItems, sdPath), starting from a database record. The constructor picks a download folder
 * and server URLs from the item type and the device language. It then takes one of three paths:
 * download the JSON and zip when no local zip exists and a network is up, compare the server and
 * local JSON versions when both are available, or read the local JSON when offline. Finished
 * downloads and a version check that finds no change both end in doOnFinishedTask, which parses
 * the stored JSON on the UI thread. Each path also sets the static isDownloadCompleted flag of
 * ApprofondimentoHighlightSpazioTesoroActivity. For treasure items, every media file is also
 * copied into a gallery folder.
 */
package org.dorvatix.museoscienzapp.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import com.dallatix.utilities.DbAdapter;
import com.dallatix.utilities.Download;
import com.dallatix.utilities.FileUtils;
import com.dallatix.utilities.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.activities.ApprofondimentoHighlightSpazioTesoroActivity;

public class ApprofondimentoHighlight {
	
	/**
	 * These are the values of tipo and highlight.tipoPercorso that select the server URL and the
	 * local subfolder. Any other tipo leaves folderMuseoScienzApp, urlJSON and urlZip null.
	 */
	private final int TIPO_PERCORSO_HIGHLIGHT = 2;
	private final int TIPO_PERCORSO_TESORO = 5;
	
	/**
	 * These are folder names below the public Downloads directory. For example, a highlight with
	 * codiceJSON "03" on an Italian device resolves to Downloads/MuseoScienzApp/Highlights/03/it.
	 */
	private final String ROOT_FOLDER = "MuseoScienzApp";
	private final String ASSETS_HIGHLIGHTS_FOLDER = "Highlights";
	private final String ASSETS_TREASURE_FOLDER = "Treasure";

	private Activity activity;
	
	/**
	 * versioneJSONServer keeps 0 when the server JSON can't be fetched or has no version.
	 * versioneJSONLocale keeps -1 when no local JSON exists, so a missing local file differs from
	 * any non-negative server version and triggers a download.
	 */
	private int versioneJSONServer;
	private int versioneJSONLocale=-1;
	
	/**
	 * Holds the local codHighlight formatted as two digits, for comparison with
	 * highlight.codiceJSON.
	 */
	private String codiceHighligt;
	public int idHighlight;
	
	private Highlight highlight;
	
	private File jsonfile;
	private File fileZip;
	private File folderDownloads;
	private File folderMuseoScienzApp;
	private File folderHighlight;
	
	private String urlJSON;
	private String urlZip;
	
	/**
	 * These are filled from the JSON only after a load succeeds and stay null until then.
	 */
	public String nome;
	public String descrizione;
	public ArrayList<MediaItem> alMediaItems;
	
	/**
	 * Set to the path of folderHighlight once loaded; media file names from the JSON are resolved
	 * against it.
	 */
	public String sdPath;
	/**
	 * progress is the download dialog created here. progressStart is the caller's loading dialog,
	 * shown during the version check and the final parse and dismissed when loading ends.
	 */
	private ProgressDialog progress;
	private ProgressDialog progressStart;
	
	/**
	 * Constructor 
	 * 
	 * @param activity
	 * @param dbAdapter
	 * @param idHighlight
	 * @param tipo highlight o tesoro
	 * @param progressStart loading dialog
	 */
	public ApprofondimentoHighlight(Activity activity, DbAdapter dbAdapter, int idHighlight, int tipo, ProgressDialog progressStart){
		
		this.activity = activity;
		this.progressStart = progressStart;
		
        /* Settaggi ProgressDialog */   
        progress = new ProgressDialog(this.activity);
        // The bar is indeterminate and can't be cancelled by the user. Its dismissal is what the
        // listeners in doDownload and checkJSONVersionServerAndFS take as the end of a download.
        progress.setMessage(this.activity.getString(R.string.download_approfondimento));
        progress.setIndeterminate(true);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        
        highlight = dbAdapter.getHighlight(idHighlight,tipo);
        
  		// All content lives under the shared public Downloads directory, not in app-private
  		// storage.
  		folderDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
  		if(tipo==TIPO_PERCORSO_TESORO){
  			folderMuseoScienzApp = new File(folderDownloads, ROOT_FOLDER+"/"+ASSETS_TREASURE_FOLDER);
  			urlJSON = this.activity.getString(R.string.url_download_iniziale_contenuti_speciali)+highlight.codiceJSON+ ".json" ;
  	        urlZip = this.activity.getString(R.string.url_download_iniziale_contenuti_speciali)+highlight.codiceJSON+ ".zip" ;
  		}
  		else if(tipo==TIPO_PERCORSO_HIGHLIGHT){
  			folderMuseoScienzApp = new File(folderDownloads, ROOT_FOLDER+"/"+ASSETS_HIGHLIGHTS_FOLDER);
  			urlJSON = this.activity.getString(R.string.url_download_iniziale_contenuti_highlights) +highlight.codiceJSON+ ".json" ;
  	        urlZip = this.activity.getString(R.string.url_download_iniziale_contenuti_highlights)+highlight.codiceJSON+ ".zip" ;
  		}
        // Any language other than Italian falls back to the English folder. For example, a device
        // set to German reads the en copy.
        String localLan = "en";
        if(Locale.getDefault().getLanguage().equals("it"))
        	localLan = "it";
  		folderHighlight = new File(folderMuseoScienzApp, highlight.codiceJSON +"/"+localLan );
  		
      	fileZip = new File(folderHighlight,highlight.codiceJSON +".zip");
      	
      	// With neither a local zip nor a network, nothing is loaded and isDownloadCompleted is set
      	// false. Otherwise a missing zip leads to a download, a zip plus network leads to a
      	// version check, and a zip alone is read offline in the constructor.
      	if(fileZip.exists() || isNetworkAvailable()){
      		if(!fileZip.exists() && isNetworkAvailable()){
      			folderHighlight.mkdirs();
      			doDownload();
      		}
      		else if(fileZip.exists() && isNetworkAvailable()){
      			checkJSONVersionServerAndFS();
      		}
      		else if(fileZip.exists()){
      			File zipfile = new File(folderHighlight,highlight.codiceJSON+".zip");
    			if(zipfile.exists()){
					ApprofondimentoHighlightSpazioTesoroActivity.isDownloadCompleted = true;
					jsonfile = new File(folderHighlight,highlight.codiceJSON+".json");
					JsonUtils jUtils = new JsonUtils(this.activity);
					JSONObject json = jUtils.getJSONFromFileSystem(jsonfile.getPath());
					if(json!=null){
			      		//JSON
						nome = json.optString("name");
						descrizione = json.optString("description");
						// A missing mediaItems array is treated as empty, so alMediaItems becomes
						// an empty list rather than null.
						JSONArray mediaItems = json.optJSONArray("mediaItems");
						if(mediaItems == null) mediaItems = new JSONArray();
						alMediaItems = new ArrayList<MediaItem>();
						for(int i=0;i<mediaItems.length();i++){
							MediaItem mi = new MediaItem(mediaItems.optJSONObject(i));
							alMediaItems.add(mi);
						}
						sdPath = folderHighlight.getPath();
						//Memorizza ogni file nella cartella Musesoscienz Nella galleria
						if(highlight.tipoPercorso == TIPO_PERCORSO_TESORO){
							for(int i=0;i<mediaItems.length();i++){
								MediaItem media = new MediaItem(mediaItems.optJSONObject(i));
								String newFolder = FileUtils.createNewFolderInGallery("MuseoscienzApp", false);
								FileUtils.copyFileFromFolderToFolder(sdPath+"/"+media.fileName, newFolder+"/"+media.fileName);
								FileUtils.saveFileIntoGallery(this.activity, newFolder);
							}
							if(mediaItems.length()>0){
								Toast.makeText(this.activity, this.activity.getString(R.string.file_saved), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
      		}
      	}
      	else
      		ApprofondimentoHighlightSpazioTesoroActivity.isDownloadCompleted = false;
	}

	/**
	 * Fetches the JSON and the zip into folderHighlight, in that order, under the shared progress
	 * dialog. Loading continues in doOnFinishedTask once that dialog is dismissed.
	 */
	private void doDownload(){
		progress.show(); // Mostra PorgressDialog

		// File names are in the same order as the URLs passed to execute below: JSON first, then zip.
		Download download = new Download(activity, 
				folderHighlight.getPath(), // Scrive nel file system
				new String[]{(highlight.codiceJSON+ ".json"),(highlight.codiceJSON+ ".zip")}, 
				progress,
				true,
				false,
				null
		);		
		download.execute(urlJSON,urlZip);
		// On dismissal the listener calls cancel(true) on the task and then parses whatever files
		// are on disk.
		progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				download.cancel(true);
				doOnFinishedTask();
			}
		});
	}
	
	/**
	 * Runs on a background thread because it fetches the server JSON over the network. Dialog
	 * calls are posted back to the UI thread with runOnUiThread.
	 */
	private void checkJSONVersionServerAndFS(){

		new Thread( new Runnable() {

			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressStart.show();
						progressStart.setMessage(activity.getString(R.string.caricamento));
						progressStart.setCancelable(false);
						progressStart.setCanceledOnTouchOutside(false);

					}
				});
				JsonUtils j = new JsonUtils(activity);
				
				if(urlJSON!=null){
					JSONObject json = j.getJSONFromUrl(urlJSON);
		
					if (json!=null){
						try {
							// A missing or non-integer version is only logged, leaving
							// versioneJSONServer at its previous value.
							versioneJSONServer = json.getInt("version");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					JSONObject jsonObj = null;
					
					try {
						jsonfile = new File(folderHighlight,highlight.codiceJSON+".json");
						if(jsonfile.exists()){
							// The local JSON is read through a memory-mapped buffer and decoded as
							// ISO-8859-1, so each byte becomes one character.
							FileInputStream stream = new FileInputStream(jsonfile);
							String jsonStr = null;
							try {
								FileChannel fc = stream.getChannel();
								MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
								/* Instead of using default, pass in a decoder. */
								jsonStr = Charset.forName("ISO-8859-1").decode(bb).toString();
							} finally {
								stream.close();
							}
							jsonObj = new JSONObject(jsonStr);
							
							// The local code is zero-padded to two digits before comparing, e.g. 7
							// becomes "07", to match highlight.codiceJSON. On a mismatch the
							// loading dialog is closed with nothing loaded and the method returns
							// without downloading or calling doOnFinishedTask.
							int codHighligt = jsonObj.optInt("codHighlight");
							if(codHighligt<10)
								codiceHighligt = "0"+codHighligt;
							else 
								codiceHighligt = String.valueOf(codHighligt);
							if(!codiceHighligt.equals(highlight.codiceJSON)){
								ApprofondimentoHighlightSpazioTesoroActivity.isDownloadCompleted = false;
								progressStart.dismiss();
								return;
							}
							
							versioneJSONLocale = jsonObj.optInt("version");
						}
								
						// Any difference between the versions, higher or lower, re-downloads both
						// files. Equal versions go straight to parsing the existing files.
						if(versioneJSONServer!=versioneJSONLocale){
							Download download = new Download(activity, folderHighlight.getPath(), 
									new String[]{(highlight.codiceJSON+ ".json"),(highlight.codiceJSON+ ".zip")}, 
									progress, true, false,null);		
							download.execute(urlJSON,urlZip);
							progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {
									download.cancel(true);
									doOnFinishedTask();
								}
							});
						}
						else{
							doOnFinishedTask();
						}
					}
					catch (Exception e) {
						// A failure while reading, parsing or comparing the local file marks the
						// load as incomplete and closes the loading dialog, without trying a
						// download.
						e.printStackTrace();
						ApprofondimentoHighlightSpazioTesoroActivity.isDownloadCompleted = false;
						progressStart.dismiss();
					}
				}

			}
		}).start();
	}

	/**
	 * Posts the parse to the UI thread because it shows and dismisses dialogs and toasts.
	 */
	private void doOnFinishedTask(){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progressStart.show();
				// The zip's presence is taken as the sign that the content was downloaded. Only
				// the JSON is parsed here; media files are referred to by name under sdPath.
				File zipfile = new File(folderHighlight,highlight.codiceJSON+".zip");
				if(zipfile.exists()){
					ApprofondimentoHighlightSpazioTesoroActivity.isDownloadCompleted = true;
					jsonfile = new File(folderHighlight,highlight.codiceJSON+".json");
					JsonUtils jUtils = new JsonUtils(activity);
					JSONObject json = jUtils.getJSONFromFileSystem(jsonfile.getPath());
					// An unreadable JSON loads nothing: the dialog is closed on an empty screen.
					if(json == null){
						ApprofondimentoHighlightSpazioTesoroActivity.isDownloadCompleted = false;
						progressStart.dismiss();
						return;
					}
					
					nome = json.optString("name");
					descrizione = json.optString("description");
					JSONArray mediaItems = json.optJSONArray("mediaItems");
					if(mediaItems == null) mediaItems = new JSONArray();
					alMediaItems = new ArrayList<MediaItem>();
					for(int i=0;i<mediaItems.length();i++){
						MediaItem mi = new MediaItem(mediaItems.optJSONObject(i));
						alMediaItems.add(mi);
					}

					sdPath = folderHighlight.getPath();
					//Memorizza ogni file nella cartella Musesoscienz Nella galleria
					if(highlight.tipoPercorso == TIPO_PERCORSO_TESORO){
						for(int i=0;i<mediaItems.length();i++){
							MediaItem media = new MediaItem(mediaItems.optJSONObject(i));
							String newFolder = FileUtils.createNewFolderInGallery("MuseoscienzApp", false);
							FileUtils.copyFileFromFolderToFolder(sdPath+"/"+media.fileName, newFolder+"/"+media.fileName);
							FileUtils.saveFileIntoGallery(activity, newFolder);
						}
						if(mediaItems.length()>0){
							Toast.makeText(activity, activity.getString(R.string.file_saved), Toast.LENGTH_SHORT).show();
						}
					}
					progressStart.dismiss();
				}
			}
		});
	}

	/**
	 * Returns true only when there is an active network reported as connected. It says nothing
	 * about whether the server itself is reachable.
	 */
	private boolean isNetworkAvailable(){
		ConnectivityManager connectivityManager = ((ConnectivityManager)(activity.getSystemService(Context.CONNECTIVITY_SERVICE)));
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnected())
			return true;
		else
			return false;
	}
}
