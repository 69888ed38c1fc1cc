/*
 * Lazily builds one shared object that holds the app's regular and bold typefaces, the locale
 * current at creation, and the context used for path lookups. Get creates it under a lock with a
 * second null check, so the first non-null context passed is kept and later ones are ignored.
 */
package com.dallatix.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import java.util.Locale;

import org.dorvatix.museoscienzapp.R;

public class MasterSingleton {
	
	private static final Object singletonLock = new Object();

	private static MasterSingleton instance = null;

	public Locale defaultLocale;
	private Context ctx;
	public Typeface regular;
	public Typeface bold;
	 
    public String getDocumentsDir(){
    	String dir=Environment.getExternalStorageDirectory().toString()+"/"+
    				ctx.getString(R.string.app_name)+
    				"/data/";
    	FileUtils.createDirectory(dir);
    	return dir;
    }
    /**
     * Reads the current default locale rather than defaultLocale: "it" and "en" are returned as
     * they are, and anything else, such as "fr", falls back to "en".
     */
    public String getLanguageSuffix(){
    	return (Locale.getDefault().getLanguage().equals("it")||Locale.getDefault().getLanguage().equals("en") )?Locale.getDefault().getLanguage():"en";
    }

    private MasterSingleton(Context context) {
		ctx = context;
        if(ctx==null){Log.e("ee","erroreee");android.os.Process.killProcess(android.os.Process.myPid());}
        
        regular = Typeface.createFromAsset(ctx.getAssets(), "Montserrat-Regular.ttf");
        bold = Typeface.createFromAsset(ctx.getAssets(), "Montserrat-Bold.ttf");
        defaultLocale=Locale.getDefault();
	}

	/**
	 * This is how clients should obtain a MasterSingleton object. Only one is ever
	 * created.
	 */
	public static MasterSingleton Get(Context activityContext) {

		// Double-check pattern
		// Only synchronize when absolutely necessary.
		if (instance == null) {
			synchronized (singletonLock) {
				// A null context on the first calls leaves instance null, so Get keeps returning
				// null until a non-null context arrives.
				if ((instance == null) && (activityContext!=null))
					instance = new MasterSingleton(activityContext);
			}
		}
		return instance;
	}
}
