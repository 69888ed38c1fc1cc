package com.dallatix.utilities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	
	
	/**
	 * Asks the media scanner to index one file so it shows in the gallery. Every failure is
	 * printed and swallowed, so callers get no signal.
	 */
	public static void saveFileIntoGallery(Activity activity, String pathName){
		    
		    try {
			     //the file to be scanned
			     	File f = new File(pathName);
		     	// the Uri we want to notify the Gallery to be updated with
			     
			     	Uri contentUri = Uri.fromFile(f);
			     
			    // Tell the media Scanner service to scan the passed file path
			     
			     activity.sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
			     
			     // Besides the per-file broadcast, this line and the next announce external
			     // storage and the Pictures folder as mounted; from Android 4.4 on only the system
			     // may send that, so they are skipped there. A direct scan with the type fixed
			     // to JPEG follows.
			     if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			     activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

				 activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
			     }
				 MediaScannerConnection.scanFile(activity, new String[] {f.getPath() }, new String[] { "image/jpeg" }, null);
			    
		    } catch (Exception e) {
			     e.printStackTrace();
		    }
	   
	}
	
	/**
	 * Registers each entry directly inside the folder. Subfolders are passed on as paths and are
	 * not walked. A missing folder registers nothing.
	 */
	public static void saveDirectoryToGallery(Activity activity, String pathToFolders){
		File f = new File(pathToFolders);
		File[] file =  f.listFiles();
		for (int i=0; file != null && i < file.length; i++)
		{
			saveFileIntoGallery(activity, file[i].getAbsolutePath());
		}
	}
	
	@SuppressWarnings("deprecation")
	public static String createNewFolderInGallery(String folderName, boolean deleteFirst){
		File appFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
		// File.delete removes a directory only when it is empty, so with deleteFirst a non-empty
		// folder stays and is reused.
		if(deleteFirst)	if(appFolder.exists()) appFolder.delete();
		if(!appFolder.exists())appFolder.mkdirs();
		return appFolder.getPath();
	}
	
	/**
	 * Copies in 1 KB chunks, overwriting newPath. Errors are printed rather than thrown, so a
	 * failed copy can leave a partial or empty target.
	 */
	public static void copyFileFromFolderToFolder(String oldPath, String newPath){

	    InputStream in = null;
	    OutputStream out = null;

	    try {

	        in = new FileInputStream(oldPath);
	        out = new FileOutputStream(newPath);

	        // Transfer bytes from in to out
	        byte[] buffer = new byte[1024];
	        int read;
	        // read returns -1 at end of stream, which ends the loop.
	        while ((read = in.read(buffer)) > 0) {
	            out.write(buffer, 0, read);
	        }

	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	    	try {
	    		if (in != null) in.close(); 
	    		if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}   
	    }
	}

	/**
	 * A .nomedia file tells media scanners to skip the folder. Returns false if the file already
	 * exists or cannot be created.
	 */
	public static boolean createNomediaFile(String folderPath){
		File folder = new File(folderPath);
		File file = new File(folder, ".nomedia");
		boolean created = false;
		try {
			created = file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return created;
	}
	
	public static boolean removeNomediaFile(String folderPath){
		File folder = new File(folderPath);
		File file = new File(folder, ".nomedia");
		return file.delete();
	}
	
	public static boolean createDirectory(String directoryPath){
		File dir = new File (directoryPath);
		boolean operationResult=true;

		if (!dir.exists())
		{
			// mkdirs also creates missing parents. An existing path counts as success.
			operationResult = dir.mkdirs();
		}
		return operationResult;
	}
	
	public static boolean removeFile(String filePath){
		File fileToDelete = new File(filePath);
		return fileToDelete.delete();
	}
	
	/**
	 * Null-safe close. An IOException is printed and swallowed.
	 */
	public static void close(OutputStream closeable){
		if(closeable!=null){
			try {closeable.close();} 
			catch (IOException e) {e.printStackTrace();}
		}
	}
	
	public static void close(InputStream closeable){
		if(closeable!=null){
			try {closeable.close();} 
			catch (IOException e) {e.printStackTrace();}
		}
	}
	
}
