/*
 * Shows the in-depth content for one item, picked by intent extras, as a scrolling description
 * plus a list of media files. onCreate builds one of the ApprofondimentoHighlight,
 * ApprofondimentoSpazio or ApprofondimentoPiccoliViaggiatori models and hands it a progress
 * dialog; dismissing that dialog calls downloadCompleted. downloadCompleted fills the text, the
 * title and the list, but only once the shared static isDownloadCompleted flag is true.
 * onItemClick opens tapped files by type, and saveFiles copies every file into a gallery folder on
 * a worker thread. For spaces, downloadSharedFile asks a server for a shareable file and downloads
 * it, and checkInternetIfPathNotExists closes the screen when content is neither on disk nor
 * reachable.
 */
package org.dorvatix.museoscienzapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatix.utilities.Download;
import com.dallatix.utilities.EActivity;
import com.dallatix.utilities.FileUtils;
import com.dallatix.utilities.JsonUtils;
import com.dallatix.utilities.interfaces.INavigationBarListener;
import com.dallatix.utilities.photoview.sample.ViewPagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONObject;
import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.adapters.ApprofondimentoHighlightAdapter;
import org.dorvatix.museoscienzapp.models.ApprofondimentoHighlight;
import org.dorvatix.museoscienzapp.models.ApprofondimentoPiccoliViaggiatori;
import org.dorvatix.museoscienzapp.models.ApprofondimentoSpazio;
import org.dorvatix.museoscienzapp.models.Highlight;
import org.dorvatix.museoscienzapp.models.MediaItem;

/**
 * Also serves as the navigation bar listener, registered in onResume and removed in onStop, and as
 * the list's item click listener.
 */
public class ApprofondimentoHighlightSpazioTesoroActivity extends EActivity  implements INavigationBarListener, OnItemClickListener {

	/**
	 * Compared against MediaItem.type to choose how an item opens; any type other than these three
	 * is opened as a PDF.
	 */
	private final String IMAGE = "image";
	private final String VIDEO = "video";
	private final String AUDIO = "audio";
	
	/**
	 * File URL from the last server reply in downloadSharedFile; written on the worker thread and
	 * read inside the UI-thread runnable posted right after.
	 */
	private String url;
	
	/**
	 * downloadCompleted does nothing while this is false. This class never assigns it, and being
	 * static its value is shared by every instance of the activity.
	 */
	public static boolean isDownloadCompleted = false;
	
	/**
	 * At most one of the three models below is built in onCreate, chosen by isSpazio and
	 * tipoPercorso; the others stay null, and later methods pick their branch by testing which one
	 * is non-null.
	 */
	private ApprofondimentoHighlightAdapter approfondimentoHighlightAdapter = null;
	private ApprofondimentoHighlight approfondimentoHighlight = null;
	private ApprofondimentoSpazio approfondimentoSpazio = null;
	private ApprofondimentoPiccoliViaggiatori approfondimentoPiccoliViaggiatori = null;
	
	private ListView lv;
	
	private boolean isHighlight;
	private boolean isSpazio;
	private boolean isTesoro;
	private boolean isPiccoliViaggiatori;
	
	/**
	 * Route type from the intent, -1 when absent; compared against IntentString constants to
	 * choose the model and the download folder.
	 */
	int tipoPercorso = -1;
	
	private TextView tvDescription,tvSave;
	private RelativeLayout rlSave,rlOttieni;
	
	/**
	 * Database row for the chosen item; only its codiceJSON is read, to build the expected zip
	 * path.
	 */
	private Highlight highlight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Passed to the model constructor; its dismissal listener, registered below, is what
		// triggers downloadCompleted.
		final ProgressDialog progress = new ProgressDialog(this);
		
		isHighlight = getIntent().getBooleanExtra("ishighlight", false);
		isSpazio = getIntent().getBooleanExtra("isSpazio", false);
		isTesoro = getIntent().getBooleanExtra("isTesoro", false);
		isPiccoliViaggiatori = getIntent().getBooleanExtra("isPiccoliViaggiatori", false);
		
		// -1 marks a missing extra: idHighlight is required unless isSpazio is set, and idSpazio
		// only when it is.
		int idHighlight = getIntent().getIntExtra("idHighlight",-1);
		tipoPercorso = getIntent().getIntExtra("tipoPercorso",-1);
		int idSpazio = getIntent().getIntExtra("idSpazio",-1);
		
		final String descrizione = getIntent().getStringExtra("descrizione");
		
		setContentLayout(R.layout.activity_approfondimento_highlight_spazio);
				
		tvDescription = (TextView) findViewById(R.id.activityapprofondimentohighlight_tv_descrizione);
		tvSave = (TextView) findViewById(R.id.activityapprofondimentohighlight_tv_save);
		rlSave = (RelativeLayout) findViewById(R.id.activityapprofondimentohighlight_rl_save);
		rlOttieni = (RelativeLayout) findViewById(R.id.activityapprofondimentohighlight_rl_ottienicontenutipostazione);
		
		tvDescription.setTypeface(mS.regular);
		tvSave.setTypeface(mS.regular);
		
		tvDescription.setMovementMethod(new ScrollingMovementMethod());
		
		// A caller-supplied description is shown at once and also overrides the model's text later
		// in downloadCompleted.
		if(descrizione != null){
			tvDescription.setText(descrizione);
		}

		// isSpazio selects the space model; otherwise tipoPercorso chooses between the
		// highlight/treasure model and the other route, and any other value leaves all three
		// models null.
		if(!isSpazio){
			
			if(idHighlight == -1 || tipoPercorso == -1){
				// torno indietro
				finish();
			}
			
			highlight = dbAdapter.getHighlight(idHighlight,tipoPercorso);
			
			if(tipoPercorso == IntentString.INTENT_HIGHLIGHTS || tipoPercorso == IntentString.INTENT_TESORO){
				approfondimentoHighlight = new ApprofondimentoHighlight(this,dbAdapter,idHighlight,tipoPercorso,progress);
				checkInternetIfPathNotExists();
				// The title starts empty and is filled in by downloadCompleted.
				addNavBarWithTitle("");
			}
			else if(tipoPercorso == IntentString.INTENT_PER_PICCOLI_VIAGGIATORI){
				approfondimentoPiccoliViaggiatori = new ApprofondimentoPiccoliViaggiatori(this,dbAdapter,idHighlight,tipoPercorso,progress);
				checkInternetIfPathNotExists();
				addNavBarWithTitle("");
			}
			
		}
		else{
			
			if(idSpazio == -1){
				finish();
			}
			
			approfondimentoSpazio = new ApprofondimentoSpazio(this, dbAdapter, idSpazio,progress);

			checkInternetIfPathNotExists();
			
			addNavBarWithTitle("");
		}

		// When the model already holds a name, the list is filled now instead of waiting for the
		// dialog to be dismissed; it is still gated by isDownloadCompleted.
		if(approfondimentoHighlight != null)
			if(approfondimentoHighlight.nome != null)
				downloadCompleted(descrizione);
		
		if(tipoPercorso == IntentString.INTENT_PER_PICCOLI_VIAGGIATORI){
			if(approfondimentoPiccoliViaggiatori != null){
				if(approfondimentoPiccoliViaggiatori.nome != null){
					downloadCompleted(descrizione);
				}
			}
		}
		
		setBackgroundRes(R.drawable.bg_percorsi);
		
		// Each dismissal of the dialog given to the model refreshes the screen with the same
		// intent descrizione.
		progress.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				downloadCompleted(descrizione);
				
			}
		});

		// Spaces also try the shared-file request at start, with isClicked false so that a
		// negative server reply stays silent.
		if(isSpazio){
			downloadSharedFile(approfondimentoSpazio,false);
		}
		
	}
	
	/**
	 * Fills the description, title and list from whichever model is set. For highlight routes, a
	 * non-null descrizione leaves the title at its empty start; for spaces it becomes the title
	 * too.
	 */
	private void downloadCompleted(String descrizione){
		
		if(isDownloadCompleted){
			if(!isSpazio){
				
				if(descrizione == null){
					if(approfondimentoHighlight!=null){
						tvDescription.setText(approfondimentoHighlight.descrizione);
						// Upper-cases with the locale field, e.g. a name "Sala" becomes "SALA".
						navigationBar.lblTitle.setText(approfondimentoHighlight.nome.toUpperCase(locale));
					}
					else{
						tvDescription.setText(approfondimentoPiccoliViaggiatori.descrizione);
						navigationBar.lblTitle.setText(approfondimentoPiccoliViaggiatori.nome.toUpperCase(locale));
					}
				}
				else{
					tvDescription.setText(descrizione);
				}
				
				// approfondimentoPiccoliViaggiatori takes precedence; otherwise
				// approfondimentoHighlight is dereferenced without a null check.
				if(approfondimentoPiccoliViaggiatori != null){
					// Sorts the list in place by ordinamento, so the adapter and onItemClick,
					// which indexes alMediaItems by position, see the same order.
					Collections.sort(approfondimentoPiccoliViaggiatori.alMediaItems, new Comparator<MediaItem>() {

						public int compare(MediaItem tf1, MediaItem tf2) {

							return tf1.ordinamento.compareTo(tf2.ordinamento);

						}
					});
			
					approfondimentoHighlightAdapter =  new ApprofondimentoHighlightAdapter(this,approfondimentoPiccoliViaggiatori.alMediaItems);
					// With no media the save button is hidden, though the empty adapter is still
					// attached.
					if(approfondimentoPiccoliViaggiatori.alMediaItems.size()<=0){
						rlSave.setVisibility(View.GONE);
					}
				}
				else{
					// ordino gli alMediaItems
					Collections.sort(approfondimentoHighlight.alMediaItems, new Comparator<MediaItem>() {

						public int compare(MediaItem tf1, MediaItem tf2) {

							return tf1.ordinamento.compareTo(tf2.ordinamento);

						}
					});
			
					approfondimentoHighlightAdapter =  new ApprofondimentoHighlightAdapter(this,approfondimentoHighlight.alMediaItems);
					
					if(approfondimentoHighlight.alMediaItems.size()<=0){
						rlSave.setVisibility(View.GONE);
					}
				}
				
			}
			else{
				
				if(descrizione == null){
					tvDescription.setText(approfondimentoSpazio.descrizione);
					navigationBar.lblTitle.setText(approfondimentoSpazio.nomePostazione);
				}
				else{
					tvDescription.setText(descrizione);
					navigationBar.lblTitle.setText(descrizione);
				}
				
				if(approfondimentoSpazio.isSharingApp){
					rlOttieni.setVisibility(View.VISIBLE);
				}
				else{
					rlOttieni.setVisibility(View.GONE);
				}
				
				if(approfondimentoSpazio.alMediaItems.size()>0){
					// filtro l'arraylist
					if(approfondimentoSpazio.alMediaItems.get(0).ordinamento != null){
						Collections.sort(approfondimentoSpazio.alMediaItems, new Comparator<MediaItem>() {
	
							public int compare(MediaItem tf1, MediaItem tf2) {
	
								return tf1.ordinamento.compareTo(tf2.ordinamento);
	
							}
						});
					}
				
					// Images are collapsed: non-image items keep their sorted order, and if any
					// image exists one gallery entry of type IMAGE is appended at the end. E.g.
					// [video, image, audio, image] becomes [video, audio, gallery].
					int countImages = 0;
					
					ArrayList<MediaItem> alMediaItemsNormal = new ArrayList<MediaItem>();
					
					for(MediaItem mi : approfondimentoSpazio.alMediaItems){
						if(mi.type.equals(IMAGE)){
							countImages++;
						}
						else{
							alMediaItemsNormal.add(mi);
						}
					}
					
					if(countImages > 0){
						// This single entry stands for all the images; its third constructor
						// argument is empty.
						alMediaItemsNormal.add(new MediaItem(IMAGE,getString(R.string.gallery),""));
					}
					
					
					approfondimentoHighlightAdapter =  new ApprofondimentoHighlightAdapter(this,alMediaItemsNormal);
				}
				else{
					// With no media the save button is hidden and no new adapter is built, so the
					// list may get a null adapter below.
					rlSave.setVisibility(View.GONE);
				}

			}
	
			// The list is bound only here, so it stays empty until the flag and a loaded model let
			// this method through.
			lv = (ListView) findViewById(R.id.activityapprofondimentohighlight_lv);
			lv.setAdapter(approfondimentoHighlightAdapter);
			lv.setOnItemClickListener(this);
		}	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	
		// Receives navigation bar events only while visible; onStop removes the callback.
		if(navigationBar != null)
			navigationBar.registerCallback(this);
		
		// Clears the remembered highlight, treasure and space beacons each time the screen
		// resumes, so no beacon recorded before resuming carries over.
		if(beaconReceiver != null){
			beaconReceiver.lastHighlightBeacon = null;
			beaconReceiver.lastTreasureBeacon = null;
			beaconReceiver.lastSpaceBeacon = null;
		}
		
	}
	
	@Override
    public void onStop() {
        super.onStop();
        if(navigationBar != null)
        	navigationBar.removeCallback();

    }

	/**
	 * Opens the tapped item by type. Video and audio go to any ACTION_VIEW handler with a file
	 * URI, images go to an in-app viewer, and every other type opens as a PDF. position is used
	 * directly as an index into the model's alMediaItems.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        
        if(!isSpazio){
        	String filePath = "";
	        if(approfondimentoHighlight != null){
	        	filePath = approfondimentoHighlight.sdPath + "/" + approfondimentoHighlight.alMediaItems.get(position).fileName;
	        	if(approfondimentoHighlight.alMediaItems.get(position).type.equals(VIDEO)){
	                intent.setDataAndType(Uri.parse("file://"+filePath), "video/*");
	        	}
	        	else if(approfondimentoHighlight.alMediaItems.get(position).type.equals(AUDIO)){
	                intent.setDataAndType(Uri.parse("file://"+filePath), "audio/*");
	        	}
	        	else if(approfondimentoHighlight.alMediaItems.get(position).type.equals(IMAGE)){
	        		intent = new Intent(this,BlankImageActivity.class);
	        		intent.putExtra("percorsoImmagine", filePath);
	        		intent.putExtra("descrizioneImmagine", approfondimentoHighlight.alMediaItems.get(position).description);
	        	}
	        	else{
	        		// A fresh intent replaces the earlier one; NO_HISTORY keeps the external PDF
	        		// viewer off the back stack once the user leaves it.
	        		intent = new Intent(Intent.ACTION_VIEW);
	        		File f = new File(filePath);
	        		intent.setDataAndType(Uri.fromFile(f), "application/pdf");
	        		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        	}
	        }
	        else{
	        	// Same type mapping as above, for the approfondimentoPiccoliViaggiatori model.
	        	filePath = approfondimentoPiccoliViaggiatori.sdPath + "/" + approfondimentoPiccoliViaggiatori.alMediaItems.get(position).fileName;
				if(approfondimentoPiccoliViaggiatori.alMediaItems.get(position).type.equals(VIDEO)){
					intent.setDataAndType(Uri.parse("file://"+filePath), "video/*");
				}
				else if(approfondimentoPiccoliViaggiatori.alMediaItems.get(position).type.equals(AUDIO)){
					intent.setDataAndType(Uri.parse("file://"+filePath), "audio/*");
				}
				else if(approfondimentoPiccoliViaggiatori.alMediaItems.get(position).type.equals(IMAGE)){
					intent = new Intent(this,BlankImageActivity.class);
					intent.putExtra("percorsoImmagine", filePath);
					intent.putExtra("descrizioneImmagine", approfondimentoPiccoliViaggiatori.alMediaItems.get(position).description);
				}
				else{
					intent = new Intent(Intent.ACTION_VIEW);
	        		File f = new File(filePath);
	        		intent.setDataAndType(Uri.fromFile(f), "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				} 
	        }
	        startActivity(intent);
        }
        else{
        	String filePath = approfondimentoSpazio.sdPath + "/" + approfondimentoSpazio.alMediaItems.get(position).fileName;
			if(approfondimentoSpazio.alMediaItems.get(position).type.equals(VIDEO)){
				intent.setDataAndType(Uri.parse("file://"+filePath), "video/*");
			}
			else if(approfondimentoSpazio.alMediaItems.get(position).type.equals(AUDIO)){
				intent.setDataAndType(Uri.parse("file://"+filePath), "audio/*");
			}
			else if(approfondimentoSpazio.alMediaItems.get(position).type.equals(IMAGE)){
				// Space images open a pager over the whole item list, which is passed through a
				// static field rather than the intent; the folder path and postazione index 0 go
				// as extras.
				intent = new Intent(this,ViewPagerActivity.class);
				intent.putExtra("percorsoImmagine", approfondimentoSpazio.sdPath);
				intent.putExtra("idPostazione",0);
				ViewPagerActivity.mediaItems = approfondimentoSpazio.alMediaItems;
			}
			else{
				intent = new Intent(Intent.ACTION_VIEW);
	    		File f = new File(filePath);
	    		intent.setDataAndType(Uri.fromFile(f), "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			}
			startActivity(intent);
        }
	}

	/**
	 * Takes a View as a click handler does. Without network it only shows a dismissable warning;
	 * otherwise it runs downloadSharedFile with isClicked true, so a refusal from the server is
	 * reported.
	 */
	public void ottieniContenuti(View v){
		
		if(!isNetworkAvailable()){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(getString(R.string.attenzione).toUpperCase(Locale.getDefault()));
			
			alertDialogBuilder
					.setMessage(
							getString(R.string.connettiti_ad_internet_prima_di_continuare))
					.setCancelable(false)
					.setNeutralButton(getString(R.string.indietro),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
			return;
		}
		
		downloadSharedFile(approfondimentoSpazio,true);
	}
	
	/**
	 * Acts only for spaces with isSharingApp set and a urlMethod. A worker thread fetches JSON
	 * from urlMethod; a succeeded of "false" means nothing to share and is shown only when the
	 * user asked. Otherwise the file named by "file" is downloaded into sdPath, added to the
	 * gallery and opened.
	 */
	private void downloadSharedFile(final ApprofondimentoSpazio appSpazio,final boolean isClicked){
		
		if(appSpazio.isSharingApp && appSpazio.urlMethod != null){
			
			// Captured because inside the anonymous Runnables, this refers to the Runnable rather
			// than the activity.
			final ApprofondimentoHighlightSpazioTesoroActivity activityInstance = this;
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					String succeded = null;
					
					JsonUtils jsonUtils = new JsonUtils(context);
					JSONObject json = jsonUtils.getJSONFromUrl(appSpazio.urlMethod);
					try {
						succeded  = json.getString("succeeded");
						url  = json.getString("file");
						// Read after succeeded and file, so a reply lacking "exception" still
						// leaves both set; the throw is caught and the flow continues.
						json.getString("exception");
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// A failed fetch gives no json, and a reply may lack a key: nothing further
					// happens.
					if(succeded == null || url == null){
						return;
					}
					
					// Any value other than the exact string "false" counts as success.
					if(succeded.equals("false")){
						if(isClicked){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityInstance);
									alertDialogBuilder
											.setMessage(getString(R.string.devi_prima_giocare_con_la_postazione))
											.setCancelable(false)
											.setNeutralButton(getString(R.string.indietro),
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,
																int id) {
															dialog.dismiss();
														}
													});

									// create alert dialog
									AlertDialog alertDialog = alertDialogBuilder.create();

									// show it
									alertDialog.show();
								}
							});
						}
						return;
					}
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
							// The file name is the last path segment, e.g. "a/b/foto.jpg" gives
							// "foto.jpg"; split drops trailing empty strings, so "a/b/" gives "b".
							String[] bits = url.split("/");
							final String fileName = bits[bits.length-1];
							
							ProgressDialog progressDownload = new ProgressDialog(activityInstance);
							progressDownload.setMessage(getString(R.string.caricamento_immagine));
							progressDownload.setIndeterminate(true);
							progressDownload.show();
							// The Download task receives the dialog, and the listener below runs
							// its follow-up steps when that dialog is dismissed.
							Download download = new Download(activityInstance, url, appSpazio.sdPath, new String[]{fileName}, progressDownload);
							download.execute(url);
							progressDownload.setOnDismissListener(new OnDismissListener() {
								
								@Override
								public void onDismiss(DialogInterface dialog) {
									
									// A media scan makes the file visible in the gallery; then a
									// toast confirms it and the image opens in BlankImageActivity.
									addPicToGallery(appSpazio.sdPath + "/" + fileName);
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(context, getString(R.string.imageAdded), Toast.LENGTH_LONG).show();										
										}
									});
									
									Intent intent = new Intent(activityInstance,BlankImageActivity.class);
				    				intent.putExtra("percorsoImmagine", appSpazio.sdPath + "/" + fileName);
				    				startActivity(intent);
									
								}
							});
							
						}
					});

				}
			}).start();
			return;
		}
	}
	
	/**
	 * Asks the media scanner to index a single file path; sendBroadcast returns at once without
	 * waiting for the scan.
	 */
	public void addPicToGallery(String file){
		File f = new File(file);
	    Uri contentUri = Uri.fromFile(f);
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
	    sendBroadcast(mediaScanIntent);
	}
	
	/**
	 * Copies every media file of the current model from its sdPath into a gallery folder named
	 * after the app and registers each copy, on a worker thread behind a progress dialog. The
	 * finally block dismisses the dialog even if a copy throws, and the dismissal shows the result
	 * dialog.
	 */
	public void saveFiles(View v){
		
		 final ProgressDialog progress = ProgressDialog.show(ApprofondimentoHighlightSpazioTesoroActivity.this, getString(R.string.app_name).toUpperCase(Locale.getDefault()), getString(R.string.scaricamento_in_corso));   
        
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				
		        try{ 	
	    	
		        	String folderPath = FileUtils.createNewFolderInGallery(getString(R.string.app_name),false);
			        
			        if(!isSpazio){
			        
				        if(approfondimentoHighlight != null){
				        	
					        for(int i = 0; i < approfondimentoHighlight.alMediaItems.size(); i++){
					        	FileUtils.copyFileFromFolderToFolder(approfondimentoHighlight.sdPath + "/" + approfondimentoHighlight.alMediaItems.get(i).fileName, folderPath + "/" + approfondimentoHighlight.alMediaItems.get(i).fileName);
				    			FileUtils.saveFileIntoGallery(ApprofondimentoHighlightSpazioTesoroActivity.this, folderPath + "/" + approfondimentoHighlight.alMediaItems.get(i).fileName);
					        }
				        }
				        else{
				        	
					        for(int i = 0; i < approfondimentoPiccoliViaggiatori.alMediaItems.size(); i++){
					        	FileUtils.copyFileFromFolderToFolder(approfondimentoPiccoliViaggiatori.sdPath + "/" + approfondimentoPiccoliViaggiatori.alMediaItems.get(i).fileName, folderPath + "/" + approfondimentoPiccoliViaggiatori.alMediaItems.get(i).fileName);
				    			FileUtils.saveFileIntoGallery(ApprofondimentoHighlightSpazioTesoroActivity.this, folderPath + "/" + approfondimentoPiccoliViaggiatori.alMediaItems.get(i).fileName);
					        }
				        }
				        
			        }
			        else{
			        	
			        	for(int i = 0; i < approfondimentoSpazio.alMediaItems.size(); i++){
				        	FileUtils.copyFileFromFolderToFolder(approfondimentoSpazio.sdPath + "/" + approfondimentoSpazio.alMediaItems.get(i).fileName, folderPath + "/" + approfondimentoSpazio.alMediaItems.get(i).fileName);
			    			FileUtils.saveFileIntoGallery(ApprofondimentoHighlightSpazioTesoroActivity.this, folderPath + "/" + approfondimentoSpazio.alMediaItems.get(i).fileName);
				        } 
			        	
			        }
				}
	 		    finally{
	 		    	progress.dismiss();
	 		    }
		    }
		 }).start();
		    
		 progress.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
	    		
		    		// Shows the dialog only while the activity is not finishing, since a dialog
		    		// needs a live window.
		    		if (!isFinishing()) {
		    			
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApprofondimentoHighlightSpazioTesoroActivity.this);
			            alertDialogBuilder.setMessage(getString(R.string.salvataggio_effettuato_con_successo)).setCancelable(false).setNegativeButton(getString(R.string.indietro), new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int id) {
			                    dialog.dismiss();
			                }
			            }).setPositiveButton(getString(R.string.apri), new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int id) {
			                    dialog.dismiss();
			                    Intent intent = new Intent();
		                        intent.setAction(Intent.ACTION_VIEW);
		                        intent.setType("image/*");
		                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                    startActivity(intent);		
			                }
			            });
	        			
			            AlertDialog alertDialog = alertDialogBuilder.create();
			            alertDialog.show();
		    		}
				}
		 });
		
	}
	
	/**
	 * Shows a dialog that finishes the activity when the expected content is missing on disk and
	 * there is no network. If the content exists, or a network is available, the method returns
	 * without effect.
	 */
	private void checkInternetIfPathNotExists() {
		
		// Content is expected under Downloads/MuseoScienzApp. For highlights the check narrows to
		// the zip itself, e.g. code "H12" in Italian: .../Highlights/H12/it/H12.zip; for a treasure
		// to .../Treasure/<code>/<lang>/<code>.zip, which the first start does not download.
		File folderDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File folderMuseoScienzApp = new File(folderDownloads, "MuseoScienzApp");
		
		// Stays empty when tipoPercorso matches none of the three constants, so the code folder
		// sits directly under MuseoScienzApp.
		String what = "";
		// Only Italian has its own folder; any other language, e.g. "fr", reads from "en".
		String localLan = "en";
		if(Locale.getDefault().getLanguage().equals("it"))
			localLan = "it";
		
		// Space screens skip this block and only check that the MuseoScienzApp folder itself
		// exists. A route of type INTENT_PER_PICCOLI_VIAGGIATORI reaches its folder only when one
		// of these flags was also passed.
		if(isHighlight || isTesoro){
			if(tipoPercorso==IntentString.INTENT_HIGHLIGHTS)
				what = "Highlights";
			else if(tipoPercorso==IntentString.INTENT_PER_PICCOLI_VIAGGIATORI)
				what = "Per_Piccoli_Viaggiatori";
			else if(tipoPercorso==IntentString.INTENT_TESORO)
				what = "Treasure";
			
			// highlight was loaded in the non-space branch of onCreate; this dereference relies on
			// it.
			String codiceJSON = highlight.codiceJSON;
			
			File folder = new File(folderMuseoScienzApp,what);
			File folder1 = new File(folder,codiceJSON);
			File folder2 = new File(folder1,localLan);
			folderMuseoScienzApp = new File(folder2,codiceJSON + ".zip");
		}
		
		if(!folderMuseoScienzApp.exists() && !isNetworkAvailable()){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(getString(R.string.attenzione).toUpperCase(Locale.getDefault()));
			
			alertDialogBuilder
					.setMessage(
							getString(R.string.non_hai_ancora_scaricato_i_contenuti))
					.setCancelable(false)
					.setNeutralButton(getString(R.string.indietro),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									finish();
								}
							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		}
	}
}
