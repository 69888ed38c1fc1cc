/*
 * Shows a detail card for the room that dbAdapter.getRoom returns for the "DestinationRoom" extra,
 * with its name, its description and an image from the assets folder named after the room. The
 * "showFloor" and "isDoveSiTrova" extras, both true by default, decide whether the guided and free
 * navigation rows appear. startNavigation launches guided navigation under request code 1, and
 * onActivityResult reads the "visible" extra of that result to show or hide the guided row again.
 * doveSiTrova opens free navigation at the room and expects no result. Flurry sessions span
 * onStart to onStop.
 */
package org.dorvatix.museoscienzapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallatix.utilities.AssetsMethods;
import com.dallatix.utilities.EActivity;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.models.Stanza;

public class SchedaSalaActivity extends EActivity {

	private TextView tvDoveSiTrova;
	private TextView tvStartNavigation;

	private Stanza sala;
	private TextView txvDescrizione;
	private ImageView imgVideoThumb;
	private RelativeLayout layStartNavigation, layDoveSiTrova;
	private boolean isDoveSiTrovaVisible;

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
		txvDescrizione.setTypeface(mS.regular);
		tvStartNavigation.setTypeface(mS.regular);
		tvDoveSiTrova.setTypeface(mS.regular);
		tvStartNavigation.setText(R.string.startNavigation);

		// Immagine di background
		this.setBackgroundRes(R.drawable.bg_orientamento);

		// A missing extra falls back to room id 0.
		int idStanza = getIntent().getIntExtra("DestinationRoom", 0);

		// get the selected sala

		sala = dbAdapter.getRoom(idStanza);

		showfloor = getIntent().getBooleanExtra("showFloor", true);
		isDoveSiTrovaVisible = getIntent().getBooleanExtra("isDoveSiTrova",
				true);
		if (!showfloor)
			layStartNavigation.setVisibility(View.GONE);

		if (!isDoveSiTrovaVisible) {
			layDoveSiTrova.setVisibility(View.GONE);
		}

		// PARTE GRAFICA

		// Nav Bar
		this.addNavBarWithTitle(sala.nome.toUpperCase(locale));

		// Description
		txvDescrizione.setText(sala.descrizione);

		// Image
		imgVideoThumb.setImageBitmap(AssetsMethods.getBitmapFromAsset(this,
				sala.imageName + ".jpg"));

	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
	}

	@Override
	public void onResume() {
		super.onResume();
		navigationBar.registerCallback(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// A RESULT_OK result without a "visible" extra counts as visible; "visible" false
				// removes the guided row, and other result codes change nothing.
				if (data.getBooleanExtra("visible", true)) {
					layStartNavigation.setVisibility(View.VISIBLE);
				} else
					layStartNavigation.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		navigationBar.removeCallback();
		FlurryAgent.onEndSession(this);
	}

	public void startNavigation(View v) {
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Poi", sala.nome);
		FlurryAgent.logEvent(getString(R.string.flurry_event_navigation_to),
				articleParams);

		// Only the room id and showFloor false are sent, whereas the highlight card also sends its
		// highlight id and route type.
		Intent i = new Intent(context, NavigazioneGuidataActivity.class);
		i.putExtra("DestinationRoom", sala.idStanza);
		i.putExtra("showFloor", false);
		startActivityForResult(i, 1);
	}

	public void doveSiTrova(View v) {
		Intent intent = new Intent(this, NavigazioneLiberaActivity.class);
		// Only the room id and the flag are passed, without the coordinates the highlight card
		// sends.
		intent.putExtra("DestinationRoom", sala.idStanza);
		intent.putExtra("isVengoDaSchedaSala", true);
		startActivity(intent);
	}

}
