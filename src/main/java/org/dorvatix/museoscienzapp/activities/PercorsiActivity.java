/*
 * Shows the intro screen for one of three museum routes, picked by the int extra tipoPercorso: it
 * sets the title, description and asset cover image for that route and records in isSpazio whether
 * it is the Spazio route. On the Spazio route, each newly entered space area reported by the
 * beacon callback asks the user whether to open that station's content. The start action navigates
 * to a fixed room for Spazio and opens the POI list with the same route type otherwise. Analytics
 * sessions open in onStart and close in onStop.
 */
package org.dorvatix.museoscienzapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.estimote.sdk.Beacon;
import com.dallatix.utilities.AssetsMethods;
import com.dallatix.utilities.EActivity;
import com.flurry.android.FlurryAgent;

import java.util.Locale;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.models.ApprofondimentoSpazio;

/**
 * Mostra le scelte dell'utente tra highlights, Spazio e per piccoli viaggiatori 
 */
public class PercorsiActivity extends EActivity{
	
	public static String INTENT_DESTINATIONROOM = "Destination";
	private TextView txvDescrizione, tvStartNavigation;
	private ImageView imgVideoThumb;
	private RelativeLayout rlDoveSiTrova;
	private boolean isSpazio=false;
	private Beacon beaconAreaSpazio;
	private int intentPercorsi;
	private boolean isAlertVisible=false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_scheda_sala);
		setActivity(this);
		
		txvDescrizione = (TextView) findViewById(R.id.txvDescrizione);
		tvStartNavigation = (TextView) findViewById(R.id.activitymediaitemhighlight_tv_save);
		imgVideoThumb = (ImageView) findViewById(R.id.imgVideoThumb);
		rlDoveSiTrova = (RelativeLayout)findViewById(R.id.layDoveDevoAndare);
		
		txvDescrizione.setTypeface(mS.regular);
		tvStartNavigation.setTypeface(mS.regular);
		tvStartNavigation.setTextColor(getResources().getColor(R.color.white));
		rlDoveSiTrova.setVisibility(View.GONE);
		
		// Defaults to 0 when the extra is missing; a value that matches no case falls to default,
		// and none of the route setup runs.
		intentPercorsi = getIntent().getIntExtra("tipoPercorso", 0);
		setBackgroundRes(R.drawable.bg_percorsi);
		((ImageView)findViewById(R.id.imgFreccia)).setImageResource(R.drawable.freccia_1);
		
		switch(intentPercorsi){
			case IntentString.INTENT_SPAZIO:{
				addNavBarWithTitle(getString(R.string.spazio).toUpperCase(Locale.getDefault()));
				txvDescrizione.setText(getResources().getString(R.string.descrizione_spazio));
				imgVideoThumb.setImageBitmap(AssetsMethods.getBitmapFromAsset(this, "copertina_spazio.jpg"));
				tvStartNavigation.setText(getString(R.string.navigaVerso)+" "+getString(R.string.spazio).toUpperCase(Locale.getDefault()));
				isSpazio = true;
				break;
			}
			case IntentString.INTENT_HIGHLIGHTS:{
				addNavBarWithTitle(getString(R.string.highlightsTab).toUpperCase(Locale.getDefault()));
				tvStartNavigation.setText(R.string.scegli_poi);
				txvDescrizione.setText(getResources().getString(R.string.descrizione_highlights));
				// Overwrites the bar title just set, so the bar shows title_highlight; the
				// children's route does the same.
				navigationBar.lblTitle.setText(getResources().getString(R.string.title_highlight));
				imgVideoThumb.setImageBitmap(AssetsMethods.getBitmapFromAsset(this, "12_HIGHLIGHT_00_copertina.jpg"));
				isSpazio = false;
				break;
			}
			case IntentString.INTENT_PER_PICCOLI_VIAGGIATORI:{
				addNavBarWithTitle(getString(R.string.piccoli_viaggiatori).toUpperCase(Locale.getDefault()));
				txvDescrizione.setText(getResources().getString(R.string.descrizione_piccoli_viaggiatori));
				navigationBar.lblTitle.setText(getResources().getString(R.string.title_piccoli_viaggiatori));
				imgVideoThumb.setImageBitmap(AssetsMethods.getBitmapFromAsset(this, "13_copertina_Per_piccoli_viaggiatori.jpg"));
				tvStartNavigation.setText(R.string.scegli_poi);
				isSpazio = false;
				break;
			}
			default:break;
		
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
	}

	@Override
	public void onResume(){
		super.onResume();
		// beaconAreaSpazio is not reset here, so an area already offered is not offered again
		// after coming back.
		beaconReceiver.lastSpaceBeacon=null;
		navigationBar.registerCallback(this);
	}
	

	@Override
	public void onStop(){
		super.onStop();
		navigationBar.removeCallback();
        FlurryAgent.onEndSession(this);
	}	
		
	@Override
	public void onSpaceAreaDiscovered(Beacon b) {
		// Four guards apply: the route is Spazio, the area's minor differs from the last one
		// offered (or none was offered yet), the activity is not closing, and no prompt is open.
		// For example, moving between minors 3 and 5 prompts on each change, while staying at 3
		// prompts once.
		if(isSpazio && (beaconAreaSpazio == null || b.getMinor() != beaconAreaSpazio.getMinor()) && !isFinishing() && !isAlertVisible){
			// Set before any dialog exists, so beacon reports during loading are ignored; only the
			// two dialog buttons clear it, and since the dialog is not cancelable those are the
			// only ways out.
			isAlertVisible=true;
			beaconAreaSpazio = b;
			ProgressDialog progress = new ProgressDialog(this);
			// The question dialog is built only when this progress dialog is dismissed, so
			// nomePostazione is read then and not at construction.
			final ApprofondimentoSpazio appSpazio = new ApprofondimentoSpazio(this, dbAdapter, beaconAreaSpazio.getMinor(), progress);
			progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
				@Override
				public void onDismiss(DialogInterface dialog) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PercorsiActivity.this);
							alertDialogBuilder.setTitle(appSpazio.nomePostazione);
							alertDialogBuilder.setMessage(getString(R.string.vuoi_visualizzare_il_contenuto))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.si),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {							
									dialog.dismiss();
									Intent i = new Intent(PercorsiActivity.this, ApprofondimentoHighlightSpazioTesoroActivity.class);
									i.putExtra("isSpazio", true);
									// isAlertVisible keeps beaconAreaSpazio unchanged while the
									// dialog is up, so this is the area that was offered.
									i.putExtra("idSpazio", beaconAreaSpazio.getMinor());
									i.putExtra("nomePostazione", appSpazio.nomePostazione);
									isAlertVisible=false;
									startActivity(i);
	
								}
							  })
							.setNegativeButton(getString(R.string.annulla),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.cancel();	
									isAlertVisible=false;
								}
							});
							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
						}
					});
				}
			});
		}
	}
	
	/**
	 * Branches on the route type rather than on isSpazio. The Spazio branch asks guided navigation
	 * for a fixed room with the floor view off, and every other type, including an unknown one,
	 * opens the POI list with the type passed on.
	 */
	public void startNavigation(View v){
	
		if(intentPercorsi==IntentString.INTENT_SPAZIO){
			Intent i = new Intent(context, NavigazioneGuidataActivity.class);
			i.putExtra("DestinationRoom", 33);
			i.putExtra("showFloor", false);
			i.putExtra("ishighlight", false);
			i.putExtra("isSpazio", true);
			startActivity(i);						
		}else{
			Intent i = new Intent(context,HighlightsPoiActivity.class);
			i.putExtra("tipoPercorso", intentPercorsi);
			startActivity(i);
		}
	}
}
