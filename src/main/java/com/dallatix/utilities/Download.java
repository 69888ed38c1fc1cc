/*
 * Downloads one or more URLs into a folder on a background thread, with progress shown in an
 * optional ProgressDialog and a partial wake lock held from onPreExecute until onPostExecute or
 * onCancelled. doInBackground first opens a connection to every URL, then downloads each in turn,
 * saving it under the given name or the URL's last path segment and optionally unzipping it. It
 * returns null on success or an error text. onPostExecute uses that result to set the static
 * completion flag on ApprofondimentoHighlightSpazioTesoroActivity and, on error, to delete the
 * named files and show a dialog whose button can remove a folder and finish the activity.
 */
package com.dallatix.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.activities.ApprofondimentoHighlightSpazioTesoroActivity;
import org.dorvatix.museoscienzapp.activities.PercorsiActivity;

public class Download extends AsyncTask<String, Integer, String> {
	
	private Activity activity;
	private ProgressDialog progress;
	private String folderDestinationPath;
	/**
	 * Matched to the URLs by index. A null entry saves that download under the URL's last path
	 * segment, and a missing index ends the task with an error text.
	 */
	private String[] finalFileName;
	private PowerManager.WakeLock mWakeLock;
	private final String TAG = "DOWNLOAD FILE";
	/**
	 * Deleted recursively only when the user presses the error dialog's button; null skips that
	 * step.
	 */
	private File folderToDeleteInCaseOfError = null;
	/**
	 * Applies only to destinations ending in ".zip"; isZipToDelete is passed through to
	 * ZipUtils.unzip.
	 */
	private boolean isToUnzip = false;
	private boolean isZipToDelete = false;
	
	/**
	 * The URLs come from the execute arguments; urlToDownload is not kept. Unzipping stays off and
	 * no folder is removed on error.
	 */
	public Download(Activity activity, String urlToDownload, String folderDestinationPath, String[] finalFileName, ProgressDialog progress) {
		this.activity = activity;
		this.folderDestinationPath = folderDestinationPath;
		this.progress = progress;
		this.finalFileName = finalFileName;
	}

	public Download(Activity activity, String folderDestinationPath, String[] finalFileName, ProgressDialog progress, File folderToDeleteInCaseOfError) {
		this.activity = activity;
		this.folderDestinationPath = folderDestinationPath;
		this.progress = progress;
		this.finalFileName = finalFileName;
		this.folderToDeleteInCaseOfError = folderToDeleteInCaseOfError;
	}
	
	public Download(Activity activity, String folderDestinationPath, String[] finalFileName, ProgressDialog progress, boolean isToUnzip, boolean isZipToDelete, File folderToDeleteInCaseOfError) {
		this.activity = activity;
		this.folderDestinationPath = folderDestinationPath;
		this.progress = progress;
		this.finalFileName = finalFileName;
		this.isToUnzip = isToUnzip;
		this.isZipToDelete = isZipToDelete;
		this.folderToDeleteInCaseOfError = folderToDeleteInCaseOfError;
	}

	@Override
	protected String doInBackground(String... sUrl) {
		// Each file's own length, read again in the second loop, scales its progress.
		// getContentLength gives -1 when the server sends no length.
		int fileLength = -1;

		// Connects to every URL before any file is written, so a URL that cannot be reached stops
		// the task with "url. exception" before anything is saved.
		for(int i = 0; i < sUrl.length; i++) {
			URL url = null;
			try {
				url = new URL(sUrl[i]);
				URLConnection connection = url.openConnection();
				connection.connect();
				// this will be useful for the progress bar
				fileLength = connection.getContentLength();

			} catch (Exception e) {
				e.printStackTrace();
				return url + ". " + e.toString();
			}
		}

		for(int i = 0; i < sUrl.length; i++) {

			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			URL url = null;
			try {
				url = new URL(sUrl[i]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				fileLength = connection.getContentLength();

				// expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					// Any status other than 200 stops the whole task, redirects included; a 404,
					// for example, returns "Server returned HTTP 404 Not Found".
					return "Server returned HTTP " + connection.getResponseCode()
							+ " " + connection.getResponseMessage();
				}

				// download the file
				File fileDestinationPhysicalPath = new File(folderDestinationPath);
				
				if (!fileDestinationPhysicalPath.exists()) {
				    fileDestinationPhysicalPath.mkdirs();
				}
				
				input = connection.getInputStream();
				String destinationPathWithFile = "";
				if(finalFileName[i] == null) {
					destinationPathWithFile = folderDestinationPath + "/" + sUrl[i].split("/")[sUrl[i].split("/").length - 1];
				} else {
					destinationPathWithFile = folderDestinationPath + "/" + finalFileName[i];
				}
								
				// An existing file with the same name is overwritten.
				output = new FileOutputStream(destinationPathWithFile);

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// allow canceling; the partial file is removed
					if (isCancelled()) {
						input.close();
						new File(destinationPathWithFile).delete();
						return null;
					}
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				} 
				
				// Extracts into the same destination folder.
				if(isToUnzip && destinationPathWithFile.endsWith(".zip")) {
					ZipUtils.unzip(destinationPathWithFile, folderDestinationPath, isZipToDelete);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				return url + ". " + e.toString();
			} finally {
				// A return here replaces any value returned from the try block, so a failed close
				// also ends the task with an error text.
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException e) {
					return url + ". " + e.toString();
				}

				if (connection != null)
					connection.disconnect();
			}
		}
		// Reached only after every URL has been downloaded.
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Keeps the CPU running while the screen may go off. It is released in onCancelled or
		// onPostExecute, whichever runs.
		PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,getClass().getName());
		mWakeLock.acquire();
		if(progress != null) {			
			if(!activity.isFinishing()) {
				activity.runOnUiThread(new Runnable(){
	                public void run() {
	                	progress.show();
	                }
	            });
			}
		}
	}
	
	/**
	 * Runs instead of onPostExecute once the task is cancelled.
	 */
	@Override
	protected void onCancelled() {
		mWakeLock.release();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Runs on the UI thread with the value passed to publishProgress.
		super.onProgressUpdate(progress);
		// if we get here, length is known, now set indeterminate to false
		if(this.progress != null) {
			this.progress.setIndeterminate(false);
			this.progress.setMax(100);
			this.progress.setProgress(progress[0]);			
		}
	}
	
	@Override
	protected void onPostExecute(String result) {
		mWakeLock.release();
		if(result != null) {
			Log.e(TAG, "Download error: " + result);
			// Only files given an explicit name are removed. Files saved under URL-derived names
			// stay on disk.
			for(int i = 0; i < finalFileName.length; i++) {
				if(finalFileName[i] != null) {
					File deleteFile = new File(folderDestinationPath, finalFileName[i]);
					if(deleteFile.exists()) {
						deleteFile.delete();
					}
				}
			}
			ApprofondimentoHighlightSpazioTesoroActivity.isDownloadCompleted = false;
			if(progress != null) {
				activity.runOnUiThread(new Runnable(){
	                public void run() {
	                	// Clears the listener first so dismissing the dialog does not trigger its
	                	// dismiss handling.
	                	progress.setOnDismissListener(null);
	                	progress.dismiss();
	                }
	            });				
			}
			showErrorDialog();
		} else {
			ApprofondimentoHighlightSpazioTesoroActivity.isDownloadCompleted = true;
			Log.i(TAG, "File downloaded");
			if(!activity.isFinishing() && progress != null) {
				activity.runOnUiThread(new Runnable(){
					public void run() {
						progress.dismiss();
					}
				});				
			}
		}
	}
	
	/**
	 * Only ever set to true, so each Download instance shows at most one error dialog.
	 */
	private boolean isErrorDialogVisible = false;
	
	private void showErrorDialog() {
		if(!activity.isFinishing() && !isErrorDialogVisible) {
			activity.runOnUiThread(new Runnable(){
				public void run() {
					isErrorDialogVisible = true;
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
				
					alertDialogBuilder.setTitle(activity.getString(R.string.attenzione).toUpperCase(Locale.getDefault()));

					// set dialog message
					alertDialogBuilder
						.setMessage(activity.getString(R.string.errore_download_contenuti))
						.setCancelable(false)
						.setNeutralButton(activity.getString(R.string.indietro), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if(progress != null) {
									progress.setOnDismissListener(null);
									progress.dismiss();
								}
								if(folderToDeleteInCaseOfError != null) {
									deleteDirectory(folderToDeleteInCaseOfError);
								}
								// Compares exact classes, so subclasses of PercorsiActivity are
								// still finished.
								if(activity.getClass() != PercorsiActivity.class) {
									activity.finish();									
								}
							}
						  });
				
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
			
					// show it
					alertDialog.show();
				}
			});
		}
	}
	
	/**
	 * Deletes depth first, files and subfolders before the folder itself. It returns whether the
	 * top folder was removed, which is false when it did not exist.
	 */
	private boolean deleteDirectory(File path) {
	    if( path.exists() ) {
	      File[] files = path.listFiles();
	      for(int i=0; i<files.length; i++) {
	         if(files[i].isDirectory()) {
	           deleteDirectory(files[i]);
	         } else {
	           files[i].delete();
	         }
	      }
	    }
	    return( path.delete() );
	  }
}
