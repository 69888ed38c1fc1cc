/*
 * Loads every exhibition section, and the rooms of each, from dbAdapter once in onCreate into two
 * parallel lists, where alStanze index i holds the rooms of alSezioni index i. The inner adapter
 * reads both lists by group and child position for counts, ids and row text. Tapping a room starts
 * SchedaSalaActivity with that room's id. The activity is the navigation bar's callback from
 * onResume until onStop.
 */
package org.dorvatix.museoscienzapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dallatix.utilities.EActivity;
import com.dallatix.utilities.interfaces.INavigationBarListener;

import java.util.ArrayList;
import java.util.Locale;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.models.SezioneEspositiva;
import org.dorvatix.museoscienzapp.models.Stanza;

/**
 * Exhibition sections, each expanding to its rooms; a room opens its card.
 */
public class SezioniEspositiveActivity extends EActivity implements INavigationBarListener {

	private ExpandableListView expListView;
	private ArrayList<SezioneEspositiva> alSezioni;
	private ArrayList<ArrayList<Stanza>> alStanze;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_sez_espositive);
		setBackgroundRes(R.drawable.bg_orientamento);
		setActivity(this);
		addNavBarWithTitle(getString(R.string.sezioni_espositive).toUpperCase(locale));

		// Filled before setAdapter below, since the adapter reads group and child counts from
		// these lists; later database changes do not show until the activity is created again.
		alSezioni = dbAdapter.getSezioniEspositive();
		alStanze = new ArrayList<ArrayList<Stanza>>();
		for (SezioneEspositiva sezione : alSezioni)
			alStanze.add(dbAdapter.getStanzeOfSezione(sezione.idSezione));

		expListView = (ExpandableListView) findViewById(R.id.expListView_SezEspositive);
		expListView.setAdapter(new SezioniAdapter());
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(SezioniEspositiveActivity.this, SchedaSalaActivity.class);
				// Passes the room's database id, not its list position.
				intent.putExtra("DestinationRoom", alStanze.get(groupPosition).get(childPosition).idStanza);
				startActivity(intent);
				return true;
			}
		});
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

	private class SezioniAdapter extends BaseExpandableListAdapter {

		public int getGroupCount() {
			return alSezioni.size();
		}

		public int getChildrenCount(int groupPosition) {
			return alStanze.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return alSezioni.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return alStanze.get(groupPosition).get(childPosition);
		}

		/**
		 * Database ids serve as list ids, so hasStableIds relies on idSezione being unique among
		 * sections and idStanza being unique within a section's rooms.
		 */
		public long getGroupId(int groupPosition) {
			return alSezioni.get(groupPosition).idSezione;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return alStanze.get(groupPosition).get(childPosition).idStanza;
		}

		public boolean hasStableIds() {
			return true;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A recycled row is reused and only a missing one is inflated; attaching it is left to
			// the list.
			if (convertView == null)
				convertView = LayoutInflater.from(SezioniEspositiveActivity.this)
						.inflate(R.layout.groupview_sez_espositive, parent, false);
			TextView lblGroupTitle = (TextView) convertView.findViewById(R.id.lblGroupTitle);
			lblGroupTitle.setTypeface(mS.bold);
			// Text and typeface are set on every bind, since a recycled row still shows the
			// previous group's name.
			lblGroupTitle.setText(alSezioni.get(groupPosition).nome.toUpperCase(Locale.getDefault()));
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(SezioniEspositiveActivity.this)
						.inflate(R.layout.childview_sez_espositive, parent, false);
			TextView lblChildTitle = (TextView) convertView.findViewById(R.id.lblChildTitle);
			lblChildTitle.setTypeface(mS.regular);
			// Names are upper-cased with the device's default locale, so a room named "sala a"
			// shows as "SALA A".
			lblChildTitle.setText(alStanze.get(groupPosition).get(childPosition).nome.toUpperCase(Locale.getDefault()));
			return convertView;
		}

		/**
		 * Every room is selectable, which the child click listener needs in order to fire.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
