/*
 * Loads the content of one "Piccoli Viaggiatori" highlight, which it fetches from the database by
 * id and route type. The constructor builds the local folder and server URLs. It then picks a
 * branch by whether the ZIP is already on disk and whether a network is up: it clears
 * isDownloadCompleted, downloads, reads the cached JSON at once, or compares the server and local
 * JSON versions on a background thread. Downloads are wired to call doOnFinishedTask when the
 * progress dialog is dismissed. That method parses the JSON on the UI thread into nome,
 * descrizione, alMediaItems and sdPath. All branches share these fields and the activity's static
 * isDownloadCompleted flag.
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
import java.io.IOException;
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

public class ApprofondimentoPiccoliViaggiatori {

	private final String ROOT_FOLDER = "MuseoScienzApp";
	private final String ASSETS_PICCOLIVIAGGIATORI_FOLDER = "Per_Piccoli_Viaggiatori";
	private String codicePiccoliViaggiatori;
	private final int TIPO_PERCORSO_HIGHLIGHT = 2;
	private final int TIPO_PERCORSO_TESORO = 5;
	
	private Activity activity;
	
	private File jsonfile;
	private int versioneJSONServer;
	/**
	 * Starts at -1 so that, when no local JSON exists, it differs from the server version and
	 * forces a download; for example, a server version of 3 against -1 downloads again.
	 */
	private int versioneJSONLocale = -1;
	private ProgressDialog progressStart;
	private ProgressDialog progress;
	private Highlight piccoliViaggiatori;
	public int idPiccoliViaggiatori;
	
	public ArrayList<MediaItem> alMediaItems;
	public String sdPath;
	
	
	//variabili lette da json
	public String nome;
	public String descrizione;
	
	private File folderDownloads;
	private File folderMuseoScienzApp;
	private File folderPiccoliViaggiatori;
	
	private File fileZip;
	private String urlJSON;
	private String urlZip;
	
	
	public ApprofondimentoPiccoliViaggiatori(Activity activity,DbAdapter dbAdapter,int idPiccoliViaggiatori,int tipoPercorso,ProgressDialog progressStart){
		this.activity=activity;
		this.progressStart=progressStart;
		progress = new ProgressDialog(this.activity);
		progress.setMessage(this.activity.getString(R.string.download_approfondimento));
		progress.setIndeterminate(true);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setCancelable(false);
		progress.setCanceledOnTouchOutside(false);
		String localLan = "en";
		if(Locale.getDefault().getLanguage().equals("it")){
			localLan="it";
		}
		piccoliViaggiatori = dbAdapter.getHighlight(idPiccoliViaggiatori, tipoPercorso);
		folderDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);	
		// Together with the next line this gives a path such as
		// Downloads/MuseoScienzApp/Per_Piccoli_Viaggiatori/<codiceJSON>/it, so each language gets
		// its own folder.
		folderMuseoScienzApp = new File(folderDownloads,ROOT_FOLDER + "/" + ASSETS_PICCOLIVIAGGIATORI_FOLDER);
		folderPiccoliViaggiatori =  new File(folderMuseoScienzApp,piccoliViaggiatori.codiceJSON + "/" + localLan);
		fileZip = new File(folderPiccoliViaggiatori, piccoliViaggiatori.codiceJSON + ".zip");
		// The JSON and the ZIP share one base URL and differ only by extension.
		urlJSON=this.activity.getString(R.string.url_download_iniziale_contenuti_piccoli_viaggiatori)+piccoliViaggiatori.codiceJSON+".json";
		urlZip=this.activity.getString(R.string.url_download_iniziale_contenuti_piccoli_viaggiatori)+piccoliViaggiatori.codiceJSON+".zip";
		// Exactly one of four branches runs. Each test is keyed on whether the ZIP exists and
		// whether a network is available.
		if(!fileZip.exists()&&!isNetworkAvailable()){
		ApprofondimentoHighlightSpazioTesoroActivity.isDownloadCompleted=false;
	}else if(!fileZip.exists()&&isNetworkAvailable()){
		    // The folder is created first because Download is given this path as the target for
		    // both files.
		    folderPiccoliViaggiatori.mkdirs();
			doDownload();
	}else if(fileZip.exists()&&!isNetworkAvailable()){
		File f= new File(folderPiccoliViaggiatori, piccoliViaggiatori.codiceJSON + ".zip");
		if(f.exists()){
			ApprofondimentoHighlightSpazioTesoroActivity.isDownloadCompleted=true;
			jsonfile = new File(folderPiccoliViaggiatori, piccoliViaggiatori.codiceJSON +".json");
			JsonUtils jsonUtils= new JsonUtils(activity);
			JSONObject jsonObject=jsonUtils.getJSONFromFileSystem(jsonfile.getPath());
			if(jsonObject != null){
				nome=jsonObject.optString("name");
				descrizione=jsonObject.optString("description");
				JSONArray arrayMediaItems=jsonObject.optJSONArray("mediaItems");
				// A missing "mediaItems" key gives an empty list rather than leaving alMediaItems
				// null.
				if(arrayMediaItems == null) arrayMediaItems= new JSONArray();
				alMediaItems= new ArrayList<MediaItem>();
				for (int i=0;i<arrayMediaItems.length();i++){
					MediaItem media=new MediaItem(arrayMediaItems.optJSONObject(i));
					alMediaItems.add(media);
				}
				sdPath=folderPiccoliViaggiatori.getPath();
				// For treasure routes (type 5), media files are copied into a "MuseoscienzApp"
				// gallery folder. A copy is made only when the file name resolves inside both
				// folders, but saveFileIntoGallery runs for every item.
				if(piccoliViaggiatori.tipoPercorso == TIPO_PERCORSO_TESORO){
					for (int i=0;i<arrayMediaItems.length();i++){
						MediaItem media=new MediaItem(arrayMediaItems.optJSONObject(i));
						String folderInGallery = FileUtils.createNewFolderInGallery("MuseoscienzApp", false);
						if(isInsideFolder(sdPath, media.fileName) && isInsideFolder(folderInGallery, media.fileName))
							FileUtils.copyFileFromFolderToFolder(sdPath+"/"+media.fileName, folderInGallery+"/"+media.fileName);
						FileUtils.saveFileIntoGallery(activity, folderInGallery);
					}
					// The toast is shown once after the loop, and only if there was at least one
					// item.
					if(arrayMediaItems.length() >0)
						Toast.makeText(activity, activity.getString(R.string.file_saved), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}else if(fileZip.exists()&&isNetworkAvailable()){
//		chiama nuova task di verifica versione
		checkJSONVersionServerAndFS();
	}	
	}
	
	private void doDownload(){		
		progress.show();
		// The two file names are listed in the same order as the URLs passed to execute: JSON
		// first, then ZIP.
		final Download download=new Download(activity, folderPiccoliViaggiatori.getPath(), new String[]{piccoliViaggiatori.codiceJSON+".json", piccoliViaggiatori.codiceJSON+".zip"},progress,true,false,null);  
		download.execute(urlJSON,urlZip);
		// When the dialog is dismissed, the download is cancelled and doOnFinishedTask is called.
		// That method loads content only if the ZIP is on disk by then.
		progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				download.cancel(true);
				doOnFinishedTask();
			}
		});
		
	}


	/**
	 * Runs on a new thread. It shows the loading dialog on the UI thread, fetches the server JSON,
	 * reads the local JSON, and then downloads again or loads from disk.
	 */
	private void checkJSONVersionServerAndFS(){
		Thread thread= new Thread(new Runnable() {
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
				
				JSONObject jsonObj;
				JsonUtils jsonUtils= new JsonUtils(activity);
				if(urlJSON!=null){
					jsonObj=jsonUtils.getJSONFromUrl(urlJSON);
					
					if(jsonObj != null){
						try {
							// If the server JSON is null or has no "version", versioneJSONServer
							// keeps its previous value, which is 0 on a new object.
							versioneJSONServer=jsonObj.getInt("version");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					try {
						jsonfile = new File(folderPiccoliViaggiatori, piccoliViaggiatori.codiceJSON +".json");
						// With no local JSON, versioneJSONLocale stays -1 and the version check
						// below downloads.
						if(jsonfile.exists()){
							FileInputStream stream = new FileInputStream(jsonfile);
							String jsonStr=null;
							try {
							  FileChannel fc = stream.getChannel();
							  // The whole file is mapped read-only and decoded as ISO-8859-1, not
							  // with the platform default charset.
							  MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
							  /* Instead of using default, pass in a decoder. */
							  jsonStr= Charset.forName("ISO-8859-1").decode(bb).toString();
							}
							finally {
							  stream.close();
							}
							JSONObject jsonObj1= new JSONObject(jsonStr);
							// optInt gives 0 when the key is missing, which yields "00". For
							// example, 7 becomes "07" and 12 stays "12". The result is checked
							// against codiceJSON from the database to confirm that the local file
							// belongs to this highlight.
							int codHighligt=jsonObj1.optInt("codHighlight");
							// codice a due cifre con zero iniziale
							if(codHighligt<10)
								codicePiccoliViaggiatori= "0"+codHighligt;
							else
								codicePiccoliViaggiatori= String.valueOf(codHighligt);
							// On a mismatch this closes the loading dialog with nothing loaded and
							// returns without downloading and without calling doOnFinishedTask.
							if(!codicePiccoliViaggiatori.equals(piccoliViaggiatori.codiceJSON)){
								ApprofondimentoHighlightSpazioTesoroActivity.isDownloadCompleted=false;
								progressStart.dismiss();
								return;
							}
							versioneJSONLocale=jsonObj1.optInt("version");
						}
						// When the versions differ, both files are downloaded again; when they are
						// equal, the cached files are loaded directly.
						if(versioneJSONServer!=versioneJSONLocale){
							final Download download=new Download(activity, folderPiccoliViaggiatori.getPath(), new String[]{piccoliViaggiatori.codiceJSON+".json", piccoliViaggiatori.codiceJSON+".zip"},progress,true,false,null);  
							download.execute(urlJSON,urlZip);
							progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
								
								@Override
								public void onDismiss(DialogInterface arg0) {
									download.cancel(true);
									doOnFinishedTask();
								}
							});
						}else{
							doOnFinishedTask();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ApprofondimentoHighlightSpazioTesoroActivity.isDownloadCompleted=false;
						progressStart.dismiss();
					}
				}
				
			
			}
		});
	thread.start();
	}
		
	/**
	 * Posts to the UI thread, since it can be reached from the background thread of
	 * checkJSONVersionServerAndFS and it touches dialogs and toasts.
	 */
	private void  doOnFinishedTask(){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progressStart.show();
				File f =new File(folderPiccoliViaggiatori, piccoliViaggiatori.codiceJSON + ".zip");
				// The presence of the ZIP is the completion test; the JSON is then parsed from the
				// same folder.
				if(f.exists()){
					ApprofondimentoHighlightSpazioTesoroActivity.isDownloadCompleted=true;
					jsonfile = new File(folderPiccoliViaggiatori, piccoliViaggiatori.codiceJSON +".json");
					JsonUtils jsonUtils= new JsonUtils(activity);
					JSONObject jsonObject=jsonUtils.getJSONFromFileSystem(jsonfile.getPath());
					// An unreadable JSON loads nothing: the dialog is closed on an empty screen.
					if(jsonObject == null){
						ApprofondimentoHighlightSpazioTesoroActivity.isDownloadCompleted=false;
						progressStart.dismiss();
						return;
					}
						nome=jsonObject.optString("name");
						descrizione=jsonObject.optString("description");
						JSONArray arrayMediaItems=jsonObject.optJSONArray("mediaItems");
						if(arrayMediaItems == null) arrayMediaItems= new JSONArray();
						alMediaItems= new ArrayList<MediaItem>();
						for (int i=0;i<arrayMediaItems.length();i++){
							MediaItem media=new MediaItem(arrayMediaItems.optJSONObject(i));
							alMediaItems.add(media);
						}
						// sdPath exposes the content folder so callers can resolve the media file
						// names in alMediaItems.
						sdPath=folderPiccoliViaggiatori.getPath();
						if(piccoliViaggiatori.tipoPercorso == TIPO_PERCORSO_TESORO){
							for (int i=0;i<arrayMediaItems.length();i++){
								MediaItem media=new MediaItem(arrayMediaItems.optJSONObject(i));
								String folderInGallery = FileUtils.createNewFolderInGallery("MuseoscienzApp", false);
								if(isInsideFolder(sdPath, media.fileName) && isInsideFolder(folderInGallery, media.fileName))
									FileUtils.copyFileFromFolderToFolder(sdPath+"/"+media.fileName, folderInGallery+"/"+media.fileName);
								FileUtils.saveFileIntoGallery(activity, folderInGallery);
							}
							if(arrayMediaItems.length() >0)
								Toast.makeText(activity, activity.getString(R.string.file_saved), Toast.LENGTH_SHORT).show();
						}
					progressStart.dismiss();
					}
			}
		});
	}

	/**
	 * Returns true only when fileName resolves strictly below folder. For example, with folder
	 * "/a/b", the name "../c" becomes "/a/c" and fails. An empty name resolves to "/a/b" itself
	 * and also fails, because a trailing separator is required.
	 */
	private boolean isInsideFolder(String folder, String fileName) {
		if(folder == null || fileName == null) return false;
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, fileName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns true only when there is an active network and it reports itself connected.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
