/*
 * Lists points of interest on two levels with one activity. With no IDTIPO extra it shows the
 * types; with a type id it shows the public services for ids 7 and 12, or otherwise the rooms of
 * that type. A tap at the top level opens the exhibition sections for row 0, or this same activity
 * for the tapped type id. A tap inside a type opens the room card for that row's id.
 */
package org.dorvatix.museoscienzapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dallatix.utilities.EActivity;
import com.dallatix.utilities.interfaces.INavigationBarListener;

import java.util.ArrayList;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.adapters.PuntiInteresseAdapter;

public class PuntiInteresseActivity extends EActivity implements INavigationBarListener{
	
	private ListView listView;
	private PuntiInteresseAdapter pia;
	private long idTipo;
	private ArrayList<?> alTipoOrStanza;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_punti_interesse);
		setBackgroundRes(R.drawable.bg_orientamento);
		setActivity(this);
		listView = (ListView) findViewById(R.id.activitypuntiinteresse_lv);
		// getLongExtra returns 0 when the extra is absent, which is why 0 selects the top-level
		// list.
		idTipo = getIntent().getLongExtra("IDTIPO", 0);
		if(idTipo == 0){
			alTipoOrStanza = dbAdapter.getTypes();
			addNavBarWithTitle(getString(R.string.punti_interesse).toUpperCase(locale));
		}
		else{
			if(idTipo == 7 || idTipo == 12){
				alTipoOrStanza = dbAdapter.getServiziPubblici();
				addNavBarWithTitle(dbAdapter.getType((int)idTipo).nome.toUpperCase(locale));
			}
			else{
				alTipoOrStanza = dbAdapter.getRoomsByIdType(idTipo);
				addNavBarWithTitle(dbAdapter.getType((int)idTipo).nome.toUpperCase(locale));
			}
		}
		pia = new PuntiInteresseAdapter(this,alTipoOrStanza);
		listView.setAdapter(pia);
		listView.setDivider(getResources().getDrawable(R.color.darkblue));
		// A divider height of 0 keeps the divider drawable from taking any space.
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Row 0 of the top level is checked first, so it never drills into a type; other
				// rows pass the adapter's item id on, cut to int as a room or kept long as the
				// next IDTIPO.
				if(position == 0 && idTipo == 0){
					Intent intent = new Intent(getApplicationContext(), SezioniEspositiveActivity.class);
					startActivity(intent);
				}
				
				else if(idTipo != 0){
					Intent intent = new Intent(PuntiInteresseActivity.this, SchedaSalaActivity.class);
					intent.putExtra("DestinationRoom", (int) id);
					startActivity(intent);
				}
				else{
					Intent intent = new Intent(getApplicationContext(), PuntiInteresseActivity.class);
					intent.putExtra("IDTIPO", id);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void onStart(){
		super.onStart();
	}
	@Override
	public void onResume(){
		super.onResume();
		navigationBar.registerCallback(this);
	}
	@Override
	public void onStop(){
		super.onStop();
		navigationBar.removeCallback();
	}	
}
