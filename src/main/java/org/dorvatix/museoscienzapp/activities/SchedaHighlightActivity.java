/*
 * Shows a detail card for one highlight, loaded from dbAdapter with the id and route type found in
 * the starting Intent, with its name, description and an image from the assets folder.
 * startNavigation starts guided navigation for a result under request code 1. onActivityResult
 * then hides both action rows on RESULT_OK or shows them again on RESULT_CANCELED. doveSiTrova
 * opens free navigation at the highlight's room and coordinates. While the card is open,
 * onHighlightDiscovered checks each discovered beacon against the highlight and offers to open its
 * in-depth page, at most once per activity instance.
 */
package org.dorvatix.museoscienzapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.estimote.sdk.Beacon;
import com.dallatix.utilities.AssetsMethods;
import com.dallatix.utilities.EActivity;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.models.BeaconData;
import org.dorvatix.museoscienzapp.models.Highlight;

public class SchedaHighlightActivity extends EActivity {

	private TextView tvDoveSiTrova;
	private TextView tvStartNavigation;

	/**
	 * Route type read from "tipoPercorso", defaulting to IntentString.INTENT_HIGHLIGHTS; it
	 * selects the highlight together with the id and is passed on to guided navigation.
	 */
	private int tipoHighlight;
	private Highlight highlight;
	private TextView txvDescrizione;
	private ImageView imgVideoThumb;
	private RelativeLayout layStartNavigation, layDoveSiTrova;
	private boolean isDoveSiTrovaVisible;
	/**
	 * Set the first time a matching beacon shows the dialog and never reset, so further
	 * discoveries during this instance show nothing.
	 */
	private boolean isShownAlertDestinationHighlight = false;
	private boolean showfloor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_scheda_sala);
		setActivity(this);
		// inizializzo gli elementi della tabella
		txvDescrizione = (TextView) findViewById(R.id.txvDescrizione);
		tvStartNavigation = (TextView) findViewById(R.id.activitymediaitemhighlight_tv_save);
		tvDoveSiTrova = (TextView) findViewById(R.id.activitymediaitemhighlight_tv_dovedevoandare);
		imgVideoThumb = (ImageView) findViewById(R.id.imgVideoThumb);
		layStartNavigation = (RelativeLayout) findViewById(R.id.layStartNavigation);
		layDoveSiTrova = (RelativeLayout) findViewById(R.id.layDoveDevoAndare);
		// Inizio codice modificabile
		ImageView imgVai = (ImageView) findViewById(R.id.imgFreccia);
		ImageView imgDove = (ImageView) findViewById(R.id.ImageView01);

		imgVai.setImageResource(R.drawable.freccia_1);
		imgDove.setImageResource(R.drawable.freccia_1);

		txvDescrizione.setTypeface(mS.regular);
		tvStartNavigation.setTypeface(mS.regular);
		tvDoveSiTrova.setTypeface(mS.regular);
		tvStartNavigation.setTextColor(getResources().getColor(R.color.white));
		tvDoveSiTrova.setTextColor(getResources().getColor(R.color.white));
		tvStartNavigation.setText(R.string.startNavigation);

		// Immagine di background
		this.setBackgroundRes(R.drawable.bg_percorsi);

		// Fine codice modificabile

		int idHighlight = getIntent().getIntExtra("DestinationRoom", 0);
		// The id read above and this type together select the row in getHighlight; an Intent
		// without "DestinationRoom" falls back to id 0.
		tipoHighlight = getIntent().getIntExtra("tipoPercorso", IntentString.INTENT_HIGHLIGHTS);
		isDoveSiTrovaVisible = getIntent().getBooleanExtra("isDoveSiTrova",
				true);

		// get the selected Highlight

		highlight = dbAdapter.getHighlight(idHighlight, tipoHighlight);

		// Both extras default to true, so a caller has to pass false explicitly to remove a row.
		showfloor = getIntent().getBooleanExtra("showFloor", true);

		if (!showfloor)
			layStartNavigation.setVisibility(View.GONE);

		if (!isDoveSiTrovaVisible) {
			layDoveSiTrova.setVisibility(View.GONE);
		}

		// PARTE GRAFICA

		// Nav Bar
		this.addNavBarWithTitle(highlight.nome.toUpperCase(locale));

		// Description
		txvDescrizione.setText(highlight.descrizione);

		// Image
		imgVideoThumb.setImageBitmap(AssetsMethods.getBitmapFromAsset(this,
				highlight.imageName + ".jpg"));

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The Flurry session opened here is closed in onStop, so each time the card is visible
		// counts as one session.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// Request code 1 is the one startNavigation uses; RESULT_OK hides both rows and shows the
		// avvicinati_all_highlight toast, RESULT_CANCELED shows them again, and any other code
		// leaves them unchanged.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				layStartNavigation.setVisibility(View.GONE);
				layDoveSiTrova.setVisibility(View.GONE);
				Toast.makeText(SchedaHighlightActivity.this,
						getString(R.string.avvicinati_all_highlight),
						Toast.LENGTH_SHORT).show();
			}
			if (resultCode == RESULT_CANCELED) {
				layStartNavigation.setVisibility(View.VISIBLE);
				layDoveSiTrova.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on every resume and removed in onStop, so the callback is held only while the
		// card is active.
		navigationBar.registerCallback(this);

		// Forgets the last highlight, treasure and space beacons that beaconReceiver recorded,
		// each time the card returns to the foreground.
		beaconReceiver.lastHighlightBeacon = null;
		beaconReceiver.lastTreasureBeacon = null;
		beaconReceiver.lastSpaceBeacon = null;
	}

	@Override
	public void onStop() {
		super.onStop();
		navigationBar.removeCallback();
		FlurryAgent.onEndSession(this);
	}

	public void startNavigation(View v) {
		// The navigation event is logged with the highlight name under the key "Poi" before the
		// launch.
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Poi", highlight.nome);
		FlurryAgent.logEvent(getString(R.string.flurry_event_navigation_to),
				articleParams);

		// Guided navigation receives the highlight id, the route type, ishighlight true and
		// showFloor false; request code 1 routes its result back to onActivityResult.
		Intent i = new Intent(context, NavigazioneGuidataActivity.class);
		i.putExtra("idHighlight", highlight.idHighlight);
		i.putExtra("showFloor", false);
		i.putExtra("ishighlight", true);
		i.putExtra("tipoPercorso", tipoHighlight);
		startActivityForResult(i, 1);
	}

	public void doveSiTrova(View v) {
		// Unlike startNavigation, this passes the room plus the highlight's x and y coordinates
		// and expects no result.
		Intent intent = new Intent(this, NavigazioneLiberaActivity.class);
		intent.putExtra("DestinationRoom", highlight.idStanza);
		intent.putExtra("coordx", highlight.x);
		intent.putExtra("coordy", highlight.y);
		intent.putExtra("isVengoDaSchedaSala", true);
		startActivity(intent);
	}

	@Override
	public void onHighlightDiscovered(Beacon beacon) {

		// One beacon can map to several BeaconData rows; the loop stops at the first row whose
		// station id and route type both equal the highlight's, e.g. a row with idPostazioneSpazio
		// 12 and the same tipoPercorso matches highlight 12.
		ArrayList<BeaconData> data = dbAdapter.getBeaconsDataFromBeacon(beacon);
		for (BeaconData beaconData : data) {
			if (beaconData.idPostazioneSpazio == highlight.idHighlight
					&& beaconData.tipoPercorso == highlight.tipoPercorso) {

				// No dialog is built while the activity is finishing, so none is attached to a
				// window that is going away.
				if (!isFinishing()) {

					if (!isShownAlertDestinationHighlight) {
						isShownAlertDestinationHighlight = true;
						// create an alert dialog
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								this);
						// set title
						alertDialogBuilder.setTitle(highlight.nome);

						// set dialog message
						alertDialogBuilder
								.setMessage(
										getString(R.string.visualizza_appunti_approfondimento))
								.setCancelable(false)
								.setPositiveButton(getString(R.string.si),
										new DialogInterface.OnClickListener() {
											// Yes closes this card and opens the in-depth page for
											// the same highlight id and route type; finish() only
											// marks this activity to close, so the startActivity
											// call that follows still runs.
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.dismiss();
												finish();
												Intent intent = new Intent(
														SchedaHighlightActivity.this,
														ApprofondimentoHighlightSpazioTesoroActivity.class);

												intent.putExtra("idHighlight",
														highlight.idHighlight);
												intent.putExtra(
														"tipoPercorso",
														highlight.tipoPercorso);
												intent.putExtra("ishighlight",
														true);

												startActivity(intent);

											}
										})
								.setNegativeButton(
										getString(R.string.non_adesso),
										new DialogInterface.OnClickListener() {
											// Not now only closes the dialog and records RESULT_OK
											// with "visible" true as this activity's result, which
											// the caller receives when the card finishes.
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.dismiss();

												Intent returnIntent = new Intent();
												returnIntent.putExtra(
														"visible", true);
												setResult(RESULT_OK,
														returnIntent);
											}
										});

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();

						// show it
						alertDialog.show();

					}

				}
				break;
			}
		}
	}

}
