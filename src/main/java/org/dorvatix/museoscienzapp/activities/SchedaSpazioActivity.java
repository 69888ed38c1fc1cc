/*
 * Shows a station card from dbAdapter.getAreaSpazio for the "idPostazione" extra, with an image
 * row only when its media items include images and a media row only when they include video or
 * audio. The station's content lives under the documents dir in Spazio/<codice>/<versione>/:
 * saveContents removes its .nomedia file and publishes the folder to the gallery, while
 * vaiAGallery passes the same folder to the photo viewer. downloadShared shows a progress dialog
 * while a background thread asks a web service for the station's shared image. That thread
 * downloads the image into Spazio/Share/<codice>/, adds it to the gallery and posts each UI change
 * through runOnUiThread.
 */
package org.dorvatix.museoscienzapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.estimote.sdk.Beacon;
import com.dallatix.utilities.Download;
import com.dallatix.utilities.EActivity;
import com.dallatix.utilities.FileUtils;
import com.dallatix.utilities.JsonUtils;
import com.dallatix.utilities.photoview.sample.ViewPagerActivity;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.models.AreaSpazio;
import org.dorvatix.museoscienzapp.models.MediaItem;

public class SchedaSpazioActivity extends EActivity {

	Button btnDownloadShared;
	Button btnSaveData;

	ProgressDialog loadingProgress;

	AreaSpazio postazione;

	View bigView;

	boolean isFileScaricati = false;
	boolean isAlertVisible = false;

	// Relative to the url_share_postazioni setting.
	private static String URLShareM6 = "WebService.aspx?Method=GetLastImageById&Postazione=M6";
	/**
	 * Each suffix is appended to the url_share_postazioni string; downloadSharedFile uses M7 for
	 * station code "3" and M6 for code "2".
	 */
	private static String URLShareM7 = "WebService.aspx?Method=GetM7ImageById&Postazione=M7";

	Beacon beaconAreaSpazio;
	ProgressDialog mProgressDialog;
	Handler handler;

	boolean videoFound = false;
	boolean photoFound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_scheda_spazio);
		setActivity(this);

		bigView = findViewById(R.id.bigView);

		loadingProgress = new ProgressDialog(this);

		// A missing extra falls back to id 0; the same id and the station's versione select its
		// media items.
		int postazioneInt = getIntent().getIntExtra("idPostazione", 0);
		videoFound = false;
		// Caricamento per la scheda della postazione
		postazione = dbAdapter.getAreaSpazio(postazioneInt);

		ArrayList<MediaItem> mediaItems = dbAdapter.getMediaItems(postazioneInt,
				postazione.versione);

		// Types are compared exactly and case-sensitively; e.g. items typed "image" and "audio"
		// set both flags, while an item of any other type sets neither.
		for (MediaItem mediaItem : mediaItems) {
			
			if (mediaItem.type.equals("image")) {
				photoFound = true;
			}

			if (mediaItem.type.equals("video") || mediaItem.type.equals("audio")) {
				videoFound = true;
			}
		}
		
		RelativeLayout rowImage = (RelativeLayout)findViewById(R.id.rowImage);
		RelativeLayout rowMedia = (RelativeLayout)findViewById(R.id.rowMedia);
		
		if (photoFound) {
			rowImage.setVisibility(View.VISIBLE);
		} else {
			rowImage.setVisibility(View.GONE);
		}
		
		if (videoFound) {
			rowMedia.setVisibility(View.VISIBLE);
		} else {
			rowMedia.setVisibility(View.GONE);
		}

		// PARTE GRAFICA
		// Nav Bar
		addHeaderWithTitle(postazione.nome.toUpperCase(locale), true);

		// TextView
		TextView lblFotogallery = (TextView) findViewById(R.id.txtItemFoto);
		TextView lblVideogallery = (TextView) findViewById(R.id.txtItemVideo);
		lblFotogallery.setTypeface(mS.regular);
		lblVideogallery.setTypeface(mS.regular);
		lblFotogallery.setText(R.string.fotogallery);
		lblVideogallery.setText(R.string.videogallery);

		TextView txvDescrizione = (TextView) findViewById(R.id.txvDescrizione);
		txvDescrizione.setTypeface(mS.regular);
		txvDescrizione.setText(postazione.descrizione);

		btnDownloadShared = (Button) findViewById(R.id.btnDownloadShared);
		btnSaveData = (Button) findViewById(R.id.btnSaveData);
		btnSaveData.setTypeface(mS.regular);
		btnDownloadShared.setTypeface(mS.regular);

	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The folder comes from codice and versione, e.g. codice "2" and versione 3 give
		// <documents>/Spazio/2/3/.
		String outputDirectory = mS.getDocumentsDir() + "Spazio/"
				+ postazione.codice + "/" + postazione.versione + "/";
		File dir = new File(outputDirectory);
		File output = new File(dir, ".nomedia");
		if (output.exists()) {
			btnSaveData.setVisibility(View.VISIBLE);
		} else
			btnSaveData.setVisibility(View.INVISIBLE);
		
		// The final state of the save button follows the flags set in onCreate: it is visible when
		// at least one image, video or audio item exists.
		if (!(videoFound || photoFound))
			btnSaveData.setVisibility(View.INVISIBLE);
		else
			btnSaveData.setVisibility(View.VISIBLE);
		
		// The share download button appears only when isSharingApp is exactly 1.
		if (postazione.isSharingApp == 1)
			btnDownloadShared.setVisibility(View.VISIBLE);
		else
			btnDownloadShared.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onStop() {
		super.onStop();
		isAlertVisible = false;
		beaconAreaSpazio = null;
		handler = null;
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStop(this);
	}

	/**
	 * Broadcasts a media-scanner request for the file's Uri so the gallery indexes that single
	 * file.
	 */
	public void galleryAddPic(String file) {
		File f = new File(file);
		Uri contentUri = Uri.fromFile(f);
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
		sendBroadcast(mediaScanIntent);
	}

	public void vaiAGallery(View view) {
		Intent intent = new Intent(this, ViewPagerActivity.class);
		intent.putExtra("idPostazione", postazione.idArea);
		// The gallery reads the station's images from its static list and the given folder.
		ViewPagerActivity.mediaItems = dbAdapter.getMediaItems(postazione.idArea, postazione.versione);
		// The folder is passed without a trailing slash, unlike the paths built in onResume and
		// saveContents.
		intent.putExtra("percorsoImmagine", mS.getDocumentsDir() + "Spazio/" + postazione.codice + "/" + postazione.versione);
		startActivity(intent);
	}

	public void vaiAVideoGallery(View view) {

		Intent intent = new Intent(this, VideoListActivity.class);
		intent.putExtra("idPostazione", postazione.idArea);
		startActivity(intent);
	}

	public void saveContents(View view) {

		// The dialog cannot be cancelled, so only Yes or No closes it.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle(context.getText(R.string.message));
		// set dialog message
		alertDialogBuilder
				.setMessage(getString(R.string.vuoiSalvare))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.si),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// This is the folder onResume checks; removing .nomedia before
								// saving lets the media scanner index it. The save button is
								// hidden for now, but onResume sets it again from the media flags.
								String outputDirectory = mS.getDocumentsDir()
										+ "Spazio/" + postazione.codice + "/"
										+ postazione.versione + "/";

								FileUtils
										.removeNomediaFile(outputDirectory);
								FileUtils.saveDirectoryToGallery(
										SchedaSpazioActivity.this,
										outputDirectory);

								btnSaveData.setVisibility(View.INVISIBLE);
								Toast.makeText(context,
										getString(R.string.file_saved),
										Toast.LENGTH_LONG).show();
							}
						})
				.setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// create alert dialog
		alertDialogBuilder.show();
	}

	public void downloadShared(View view) {
		// The progress dialog cannot be cancelled, so it stays open until one of the thread's
		// outcomes dismisses it.
		downloadSharedFile(postazione);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(getString(R.string.message));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(R.string.inDownload));
		mProgressDialog.show();
	}

	private void downloadSharedFile(final AreaSpazio postazione) {

		// Network and file work run on a plain Thread, and every dismissal and toast goes through
		// runOnUiThread because views may only be touched on the UI thread.
		new Thread() {

			public void run() {

				JsonUtils jsonUtils = new JsonUtils(context);

				String urlShare = "2";
				// Only codes "3" and "2" get a web service URL; any other code keeps urlShare at
				// its initial value.
				if (postazione.codice.equals("3"))
					urlShare = getString(R.string.url_share_postazioni) + URLShareM7;
				else if (postazione.codice.equals("2"))
					urlShare = getString(R.string.url_share_postazioni) + URLShareM6;

				JSONObject json = jsonUtils.getJSONFromUrl(urlShare);

				String succeded = null;
				String url = null;

				// The reply must carry "succeeded" and "file"; a "succeeded" value other than
				// "false" counts as success, and "file" is the image URL.
				try {
					succeded = json.getString("succeeded");
					url = json.getString("file");
					json.getString("exception");
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				// A failed fetch gives no json, and a reply may lack a key: the dialog just closes.
				if (succeded == null || url == null) {
					runOnUiThread(new Runnable() {
						public void run() {
							mProgressDialog.dismiss();
						}
					});
				} else if (succeded.equals("false")) {

					// A reply with succeeded "false" shows the playBeforeDownload message and
					// closes the dialog without downloading anything.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context,
									getString(R.string.playBeforeDownload),
									Toast.LENGTH_LONG).show();
							mProgressDialog.dismiss();
						}
					});

				} else {
					// Shared images go to a separate Share/<codice>/ folder that
					// FileUtils.createDirectory prepares before the download.
					String outputDirectory = mS.getDocumentsDir()
							+ "Spazio/Share/" + postazione.codice + "/";
					FileUtils.createDirectory(outputDirectory);
					// The file name is the last path segment of the URL, e.g. .../img/shot42.jpg
					// gives shot42.jpg.
					String[] bits = url.split("/");
					String filename = bits[bits.length - 1];
					// Fetches the image into the folder before it is announced; on failure
					// Download shows its error dialog.
					String error;
					// get() blocks this worker thread until the Download task ends and returns its
					// error string, where null means success; an exception from get() becomes a
					// non-null error and takes the same exit.
					try {
						error = new Download(SchedaSpazioActivity.this, url, outputDirectory,
								new String[] { filename }, null).execute(url).get();
					} catch (Exception e) {
						error = e.toString();
					}
					if (error != null) {
						runOnUiThread(new Runnable() {
							public void run() {
								mProgressDialog.dismiss();
							}
						});
						return;
					}
					// The file is added to the gallery and the imageAdded toast is shown only
					// after a download without error.
					FileUtils
							.saveFileIntoGallery(SchedaSpazioActivity.this, outputDirectory
									+ filename);
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context,
									getString(R.string.imageAdded),
									Toast.LENGTH_LONG).show();
							mProgressDialog.dismiss();
						}
					});
				}
			}

		}.start();

	}

}
