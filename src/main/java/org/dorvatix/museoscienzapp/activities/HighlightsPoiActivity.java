/*
 * Lists the highlights of one route type, read from the database, and opens the detail screen of
 * the one the user taps. The route type comes from the tipoPercorso extra (default 4) and is
 * passed on to every screen started here. startNavigation begins guided navigation from the first
 * highlight in the list. The navigation bar callback is registered on resume and removed on stop.
 */
package org.dorvatix.museoscienzapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallatix.utilities.AssetsMethods;
import com.dallatix.utilities.EActivity;
import com.dallatix.utilities.interfaces.INavigationBarListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.adapters.HighlightAdapter;
import org.dorvatix.museoscienzapp.models.Highlight;

public class HighlightsPoiActivity extends EActivity implements INavigationBarListener, AdapterView.OnItemClickListener {

	/**
	 * Asset folder whose files the copyAssets methods copy out.
	 */
	private final String ASSETS_HIGHLIGHTS_FOLDER = "Highlights";
	private File folderMuseoScienzApp;
	private File folderDownloads;
	private HighlightAdapter adapterHighlight;
	private ArrayList<Highlight> alHighlight;

	
	private String codiceHighlight;
	
	private TextView tvStartNavigation;
	private RelativeLayout layStartNavigation;
	
	private int tipoPercorso;
	
	private ListView lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivity(this);
		setContentLayout(R.layout.activity_higlights_poi);
		setBackgroundRes(R.drawable.bg_percorsi);
		
		
		tvStartNavigation = (TextView)findViewById(R.id.activitymediaitemhighlight_tv_save);
		layStartNavigation = (RelativeLayout)findViewById(R.id.layStartNavigation);
		layStartNavigation.setVisibility(View.GONE);
		tvStartNavigation.setTypeface(mS.regular);
		tvStartNavigation.setText(R.string.poiCompletePath);

		tipoPercorso = getIntent().getIntExtra("tipoPercorso", 4);
		// Must run before the adapter is built, since alHighlight is null until then.
		prepareListHighlight(tipoPercorso);
		
		adapterHighlight = new HighlightAdapter(this,alHighlight);
		
		lv = (ListView)findViewById(R.id.activityhilightspoi_lv);
		lv.setAdapter(adapterHighlight);
		lv.setDividerHeight(0);
		lv.setOnItemClickListener(this);
		
		addNavBarWithTitle( getString(R.string.scegli_poi).toUpperCase(locale) );
	}
	
	private void prepareListHighlight(int tipoPercorso){
		alHighlight = dbAdapter.getHighlights(tipoPercorso);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() { 
		super.onResume();
		navigationBar.registerCallback(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		navigationBar.removeCallback();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, SchedaHighlightActivity.class);
		// Positions map one-to-one onto alHighlight, the list given to the adapter, so position
		// picks the tapped highlight.
		intent.putExtra("DestinationRoom", alHighlight.get(position).idHighlight);
		intent.putExtra("showFloor", true);
		intent.putExtra("tipoPercorso", tipoPercorso);
		startActivity(intent);
			
	}

	public void startNavigation(View v){
		Intent i = new Intent(context,NavigazioneGuidataActivity.class);
		// Needs a non-empty list, since get(0) throws IndexOutOfBoundsException otherwise.
		i.putExtra("idHighlight", alHighlight.get(0).idHighlight);
		i.putExtra("showFloor", false);
		i.putExtra("ishighlight", true);
		i.putExtra("tipoPercorso", tipoPercorso);
		startActivity(i);
	}

	/**
	 * Copies each file in the Highlights asset folder into a subfolder of folderMuseoScienzApp
	 * named after the file without its .json suffix; a failed listing leaves the array null and
	 * copies nothing.
	 */
	private void copyAssets(Activity activity) {
		String[] assetsFileList = null;
		try {
			assetsFileList = activity.getAssets().list(ASSETS_HIGHLIGHTS_FOLDER);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(assetsFileList != null){
			for (int i = 0; i < assetsFileList.length; i++) {
				// split takes a regular expression, so the dot matches any character: "sala1.json"
				// splits to "sala1", and a name without the pattern is kept whole.
				File folderJSON = new File(folderMuseoScienzApp, assetsFileList[i].split(".json")[0]);
				if (!folderJSON.exists()) {
					// mkdir creates only the last level, so folderMuseoScienzApp must already
					// exist.
					folderJSON.mkdir();
				}
				AssetsMethods.copyFromAssetsInSpecificFolder(activity, ASSETS_HIGHLIGHTS_FOLDER + "/" + assetsFileList[i],
						folderJSON.getPath());
			}
		}
	}
	
	/**
	 * Works like the one-argument version but copies only the asset named file, stopping at the
	 * first match.
	 */
	private void copyAssets(Activity activity, String file) {
		String[] assetsFileList = null;
		try {
			assetsFileList = activity.getAssets().list(ASSETS_HIGHLIGHTS_FOLDER);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(assetsFileList != null){
			for (int i = 0; i < assetsFileList.length; i++) {
				if(assetsFileList[i].equals(file)){
					File folderJSON = new File(folderMuseoScienzApp, assetsFileList[i].split(".json")[0]);
					if (!folderJSON.exists()) {
						folderJSON.mkdir();
					}
					AssetsMethods.copyFromAssetsInSpecificFolder(activity, ASSETS_HIGHLIGHTS_FOLDER + "/" + assetsFileList[i],
							folderJSON.getPath());
					break;
				}
			}
		}
	}

}
