/*
 * Credits screen that can also refetch the tour content into public Downloads storage.
 * confirmDownload asks for confirmation, then downloadContents shows a modal progress dialog and
 * clears MuseoScienzAppTemp. If the device is online, it starts a thread that reads the highlight
 * and piccoli viaggiatori codes from dbAdapter, creates one folder per code and launches a JSON
 * task and a ZIP task for each code into the temp tree. The dialog's dismiss listener decides the
 * outcome: when online at that moment, the temp tree replaces MuseoScienzApp on success, and the
 * activity finishes either way. The downloads list, isDownloadCompleted and the folder fields
 * carry state between these steps.
 */
package org.dorvatix.museoscienzapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.estimote.sdk.Beacon;
import com.dallatix.utilities.Download;
import com.dallatix.utilities.EActivity;
import com.dallatix.utilities.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.dorvatix.museoscienzapp.R;

public class InfoActivity extends EActivity {
	private File folderDownloads;
	private File folderMuseoScienzApp;
	private File folderMuseoScienzAppTemp;
	/**
	 * Holds this activity for use inside the anonymous listeners and the worker thread, where this
	 * would refer to the inner object instead.
	 */
	private Activity activity;
	private final String URL_STANDARD_HIGHLIGHTS = "http://www.museum.example/App/Contenuti_highlights/it/";
	private final String URL_STANDARD_PICCOLIVIAGGIATORI = "http://www.museum.example/App/Contenuti_piccoli_viaggiatori/it/";
	/**
	 * Type codes passed to dbAdapter.getCodiciJSON; they are the same numbers as
	 * IntentString.INTENT_HIGHLIGHTS and INTENT_PER_PICCOLI_VIAGGIATORI.
	 */
	private final int TIPOPERCORSO_HIGHLIGHT = 2;
	private final int TIPOPERCORSO_PICCOLIVIAGGIATORI = 3;

	private final String ROOT_FOLDER_TEMP = "MuseoScienzAppTemp";
	private final String ROOT_FOLDER = "MuseoScienzApp";
	private final String HIGHLIGHTS_FOLDER = "Highlights";
	private final String PICCOLIVIAGGIATORI_FOLDER = "Per_Piccoli_Viaggiatori";

	private ProgressDialog progress;

	/**
	 * Starts false and is set true by the worker thread once it has launched its tasks. When the
	 * dialog closes, it is then ANDed with each task's result.
	 */
	private boolean isDownloadCompleted = false;
	/**
	 * Every launched Download is kept here so the dismiss listener can inspect each outcome.
	 */
	private ArrayList<Download> downloads = new ArrayList<Download>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActivity(this);
		setContentLayout(R.layout.activity_info);
		setBackgroundRes(R.drawable.must_app_splash_bg);
		addNavBarWithTitle("CREDITS");

		activity = this;

		TextView tvDownload = (TextView) findViewById(R.id.activitymediaitemhighlight_tv_save);
		tvDownload.setTypeface(mS.regular);

	}

	/**
	 * Children are removed before the directory itself, because File.delete fails on a non-empty
	 * directory; subdirectories are emptied the same way by recursion. The result is only that of
	 * deleting path, so a path that does not exist yields false.
	 */
	private boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}

	private void downloadContents() {
		// The dialog is neither cancelable nor closable by an outside touch, so only a dismiss
		// from code closes it. That happens in the offline branch, in the leftover-temp branch or
		// through the last task.
		this.progress = new ProgressDialog(activity);
		this.progress.setMessage(getString(R.string.inizializzazione_primo_utilizzo));
		this.progress.setCancelable(false);
		this.progress.setCanceledOnTouchOutside(false);
		this.progress.show();
		this.progress.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// The network is checked again at dismiss time. When offline, the activity stays
				// open behind the alert, whose button only closes the alert.
				if (!isNetworkAvailable()) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							activity);

					// set title
					alertDialogBuilder.setTitle(getString(R.string.attenzione).toUpperCase(
							Locale.getDefault()));

					// set dialog message
					alertDialogBuilder
							.setMessage(
									getString(R.string.connettiti_ad_internet_prima_di_continuare))
							.setCancelable(false)
							.setNeutralButton(
									getString(R.string.indietro),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
				} else {
					// The downloads run one after another and the last one closes the dialog, so
					// each has ended by now: the content is replaced only if none of them failed.
					for (Download download : downloads) {
						try {
							// A task counts as successful only if get() returns null; a non-null
							// result or any exception makes the flag false. For example, results
							// null, null and then a non-null value leave the flag true, true,
							// false, and the old content is kept.
							isDownloadCompleted &= download.get() == null;
						} catch (Exception e) {
							isDownloadCompleted = false;
						}
					}
					if (isDownloadCompleted) {
						// Replace the content folder with the freshly downloaded one
						deleteDirectory(folderMuseoScienzApp);
						// The old folder is removed first so the temp tree can take its name.
						folderMuseoScienzAppTemp.renameTo(folderMuseoScienzApp);

						InfoActivity.this.finish();
					} else {
						InfoActivity.this.finish();
					}
				}

			}
		});

		// Both trees sit side by side in the public Downloads directory: MuseoScienzAppTemp holds
		// the attempt in progress and MuseoScienzApp holds the content in use.
		folderDownloads = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		folderMuseoScienzAppTemp = new File(folderDownloads,
				ROOT_FOLDER_TEMP);
		folderMuseoScienzApp = new File(folderDownloads, ROOT_FOLDER);

		// A temp folder left by an interrupted or failed attempt is dropped, so the download can
		// start again.
		deleteDirectory(folderMuseoScienzAppTemp);
		// The temp folder can still exist here only if it could not be deleted. In that case the
		// else branch closes the dialog at once, and the listener runs without any new tasks.
		if (!folderMuseoScienzAppTemp.exists()) {

			if (!isNetworkAvailable()) {
				// Dismissing without starting anything sends control straight to the listener,
				// which finds the network still down and shows the connect-to-internet alert.
				progress.dismiss();
			} else {
				folderMuseoScienzAppTemp.mkdir();
				// The database reads, folder creation and task launches run off the UI thread
				// while the dialog stays up.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							ArrayList<String> alCodiciHighlights = dbAdapter
									.getCodiciJSON(TIPOPERCORSO_HIGHLIGHT);
							ArrayList<String> alCodiciPiccoliViaggiatori = dbAdapter
									.getCodiciJSON(TIPOPERCORSO_PICCOLIVIAGGIATORI);

							ArrayList<String> alURLCodiciHighlightsJSON = new ArrayList<String>();
							ArrayList<String> alURLCodiciHighlightsZIP = new ArrayList<String>();

							ArrayList<String> alURLCodiciPiccoliViaggiatoriJSON = new ArrayList<String>();
							ArrayList<String> alURLCodiciPiccoliViaggiatoriZIP = new ArrayList<String>();

							// Each URL is the resource base followed by the code and an extension,
							// at the same index as its code. A code H01 gives base + "H01.json"
							// here and base + "H01.zip" in the next loop.
							for (int i = 0; i < alCodiciHighlights.size(); i++) {
								alURLCodiciHighlightsJSON
										.add(getString(R.string.url_download_iniziale_contenuti_highlights)
												+ alCodiciHighlights.get(i)
												+ ".json");
							}
							for (int i = 0; i < alCodiciHighlights.size(); i++) {
								alURLCodiciHighlightsZIP
										.add(getString(R.string.url_download_iniziale_contenuti_highlights)
												+ alCodiciHighlights.get(i)
												+ ".zip");
							}

							for (int i = 0; i < alCodiciPiccoliViaggiatori
									.size(); i++) {
								alURLCodiciPiccoliViaggiatoriJSON
										.add(getString(R.string.url_download_iniziale_contenuti_piccoli_viaggiatori)
												+ alCodiciPiccoliViaggiatori
														.get(i) + ".json");
							}
							for (int i = 0; i < alCodiciPiccoliViaggiatori
									.size(); i++) {
								alURLCodiciPiccoliViaggiatoriZIP
										.add(getString(R.string.url_download_iniziale_contenuti_piccoli_viaggiatori)
												+ alCodiciPiccoliViaggiatori
														.get(i) + ".zip");
							}

							// Content folders use "it" when the device language is Italian and
							// "en" for any other language.
							String localLan = "en";
							if (Locale.getDefault().getLanguage().equals("it"))
								localLan = "it";

							// Crea e salva i percorsi dei folder per gli
							// Highlights nella scheda SD
							ArrayList<String> alPercorsiHighlights = new ArrayList<String>();
							for (int i = 0; i < alCodiciHighlights.size(); i++) {
								// For code H01 on an English device, the path is
								// Downloads/MuseoScienzAppTemp/Highlights/H01/en. Each path keeps
								// the index of its code, and the download loops rely on that to
								// pair paths with URLs.
								String path = folderMuseoScienzAppTemp
										.getPath() + "/"
										+ HIGHLIGHTS_FOLDER + "/"
										+ alCodiciHighlights.get(i) + "/"
										+ localLan;
								new File(path).mkdirs();
								alPercorsiHighlights.add(path);
								
								// A .nomedia file tells Android's media scanner to skip the files
								// in this folder.
								FileUtils.createNomediaFile(path);

							}

							// Crea e salva i percorsi dei folder per i Percorsi
							// Per Piccoli Viaggiatori nella scheda SD
							ArrayList<String> alPercorsiPiccoliViaggiatori = new ArrayList<String>();
							for (int i = 0; i < alCodiciPiccoliViaggiatori
									.size(); i++) {
								String path = folderMuseoScienzAppTemp
										.getPath() + "/"
										+ PICCOLIVIAGGIATORI_FOLDER + "/"
										+ alCodiciPiccoliViaggiatori.get(i)
										+ "/" + localLan;
								new File(path).mkdirs();
								alPercorsiPiccoliViaggiatori.add(path);

								FileUtils.createNomediaFile(path);
								
							}

							// Download e salvataggio dei files JSON per
							// gli Highlights
							for (int i = 0; i < alPercorsiHighlights.size(); i++) {
								Download download = new Download(
										activity,
										alPercorsiHighlights.get(i),
										new String[] { alCodiciHighlights.get(i)
												+ ".json" },
										null, folderMuseoScienzAppTemp);
								downloads.add(download);
								download.execute(alURLCodiciHighlightsJSON
										.get(i));
							}

							// Download e salvataggio dei files ZIP per
							// gli Highlights
							for (int i = 0; i < alPercorsiHighlights.size(); i++) {
								Download download = new Download(
										activity,
										alPercorsiHighlights.get(i),
										new String[] { alCodiciHighlights.get(i)
												+ ".zip" },
										null, true, false,
										folderMuseoScienzAppTemp);
								downloads.add(download);
								download.execute(alURLCodiciHighlightsZIP
										.get(i));
							}

							// Download e salvataggio dei files JSON per i
							// Percorsi Per Piccoli Viaggiatori
							for (int i = 0; i < alPercorsiPiccoliViaggiatori
									.size(); i++) {
								Download download = new Download(
										activity,
										alPercorsiPiccoliViaggiatori.get(i),
										new String[] { alCodiciPiccoliViaggiatori
												.get(i) + ".json" },
										null, folderMuseoScienzAppTemp);

								downloads.add(download);
								download.execute(alURLCodiciPiccoliViaggiatoriJSON
										.get(i));
							}

							// Download e salvataggio dei files ZIP per
							// i Percorsi Per Piccoli Viaggiatori; l'ultimo
							// download chiude il ProgressDialog
							for (int i = 0; i < alPercorsiPiccoliViaggiatori
									.size(); i++) {
								Download download;
								// Only the task at the last index receives the progress dialog. If
								// there are no piccoli viaggiatori codes, no task receives it.
								if (i == alPercorsiPiccoliViaggiatori.size() - 1)
									download = new Download(
											activity,
											alPercorsiPiccoliViaggiatori.get(i),
											new String[] { alCodiciPiccoliViaggiatori
													.get(i) + ".zip" },
											progress, true, false, folderMuseoScienzAppTemp);
								else
									download = new Download(
											activity,
											alPercorsiPiccoliViaggiatori.get(i),
											new String[] { alCodiciPiccoliViaggiatori
													.get(i) + ".zip" },
											null, true, false, folderMuseoScienzAppTemp);

								downloads.add(download);
								download.execute(alURLCodiciPiccoliViaggiatoriZIP
										.get(i));
							}

						} finally {
							// Runs even if the database reads or task creation throw, so the flag
							// becomes true before the listener narrows it with the results of
							// whichever tasks were started.
							isDownloadCompleted = true;
						}
					}
				}).start();
			}
		} else {
			progress.dismiss();
		}

	}

	/**
	 * Handler with the View signature used by layout onClick attributes. Only the yes button calls
	 * downloadContents, and it closes this dialog first.
	 */
	public void confirmDownload(View v) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set dialog message
		alertDialogBuilder
				.setMessage(
						getString(R.string.sei_sicuro_di_voler_scaricare_i_contenuti))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.si),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								downloadContents();
							}
						})
				.setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								dialog.dismiss();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}

	@Override
	public void onTreasureDiscovered(Beacon discoveredBeacon) {
	}
}
