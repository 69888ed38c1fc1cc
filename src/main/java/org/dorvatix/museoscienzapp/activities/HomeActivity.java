/*
 * Builds the home screen as a three-group expandable menu and turns taps on it into navigation.
 * onCreate first fills groupList, then builds menuCollection from it, and hands both to
 * ExpandableListAdapterHome. The click listeners then map fixed group and child positions to
 * activities, so reordering the strings in createGroupList or createCollection changes where each
 * entry leads. The third group never expands: tapping it checks connectivity and either opens
 * OggiAlMuseoActivity or shows a warning. openInfo opens the credits screen.
 */
package org.dorvatix.museoscienzapp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.dallatix.utilities.EActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.adapters.ExpandableListAdapterHome;

public class HomeActivity extends EActivity {
	private ExpandableListView expListView;
	private List<String> groupList;
	private List<String> childList;
	private Map<String, List<String>> menuCollection;

	public HomeActivity() {
	}

	public static final int INTENT_SEZIONI_ESPOSITIVE = 0;
	public static final int INTENT_ELENCO_POI = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivity(this);
		setContentLayout(R.layout.activity_home);
		setBackgroundRes(R.drawable.bg_home);
		// createCollection walks groupList and matches its titles, so it must run after
		// createGroupList; swapping the two calls would make the loop run over a null groupList
		// and throw.
		createGroupList();
		createCollection();

		// get the listview
		expListView = (ExpandableListView) findViewById(R.id.expListViewHome);

		ExpandableListAdapterHome expListAdapter = new ExpandableListAdapterHome(this, groupList,
				menuCollection);
		expListView.setAdapter(expListAdapter);

		expListView.setChildDivider(getResources().getDrawable(
				R.color.transparent));

		expListView.setGroupIndicator(null);
		expListView.setChildIndicator(null);

		// Setting the child divider a second time replaces the transparent one set a few lines
		// above.
		expListView.setChildDivider(getResources().getDrawable(R.color.blue));
		expListView.setDivider(getResources().getDrawable(R.color.darkblue));
		expListView.setDividerHeight(0);
		expListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Positions are fixed. Group 0 child 0 opens NavigazioneLiberaActivity and
						// child 1 opens PuntiInteresseActivity. Group 1 children 0, 1 and 2 open
						// PercorsiActivity with tipoPercorso 2, 1 and 3. Any other position starts
						// nothing.
						if (groupPosition == 0) {
							switch (childPosition) {
							case 0: {
								Intent intent = new Intent(HomeActivity.this,
										NavigazioneLiberaActivity.class);
								startActivity(intent);
							}
								break;
							case 1: {
								Intent intent = new Intent(HomeActivity.this,
										PuntiInteresseActivity.class);
								startActivity(intent);
							}
								break;
							default:
								break;
							}
						} else if (groupPosition == 1) {
							switch (childPosition) {
							case 0: {
								Intent intent = new Intent(HomeActivity.this,
										PercorsiActivity.class);
								// The key is the literal "tipoPercorso", which equals
								// IntentString.INTENT_TIPO_POI, so a receiver reading that
								// constant gets this value.
								intent.putExtra("tipoPercorso",
										IntentString.INTENT_HIGHLIGHTS);
								startActivity(intent);
							}
								break;
							case 1: {
								Intent intent = new Intent(HomeActivity.this,
										PercorsiActivity.class);
								intent.putExtra("tipoPercorso",
										IntentString.INTENT_SPAZIO);
								startActivity(intent);
							}
								break;
							case 2: {
								Intent intent = new Intent(HomeActivity.this,
										PercorsiActivity.class);
								intent.putExtra("tipoPercorso",
										IntentString.INTENT_PER_PICCOLI_VIAGGIATORI);
								startActivity(intent);
							}
								break;
							default:
								break;
							}
						}

						// Returning true marks every child click as handled, including the
						// positions that start nothing.
						return true;
					}
				});

		// Keep only one group expanded at a time
		expListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					// Holds the last expanded group and starts at -1 before any group has opened.
					// For example, expanding group 1 while group 0 is open collapses 0 and stores
					// 1; expanding 1 again changes nothing.
					int previousGroup = -1;

					@Override
					public void onGroupExpand(int groupPosition) {
						if (groupPosition != previousGroup)
							expListView.collapseGroup(previousGroup);
						previousGroup = groupPosition;
					}
				});

		expListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Group 2 behaves as a plain button. Returning true consumes the click so
						// the list never expands it, while returning false for groups 0 and 1 lets
						// them expand as usual.
						if (groupPosition == 2) {
							ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
							// A null active network means there is no connection. The dialog is
							// not cancelable, so only its Ok button closes it, and that button's
							// empty handler just lets the dialog dismiss.
							if (conMgr.getActiveNetworkInfo() == null) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										HomeActivity.this);
								builder.setMessage(
										getString(R.string.check_connectivity))
										.setCancelable(false)
										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
													}
												});
								AlertDialog alert = builder.create();
								alert.show();
							} else {
								Intent vaiAOggiAlMuseo = new Intent(
										HomeActivity.this,
										OggiAlMuseoActivity.class);
								HomeActivity.this.startActivity(vaiAOggiAlMuseo);
							}
							return true;
						}
						return false;
					}
				});
	}

	private void createGroupList() {
		groupList = new ArrayList<String>();
		// Titles are uppercased with locale so that createCollection, which uppercases the same
		// resources the same way, compares equal strings.
		groupList.add(getResources().getString(R.string.orientamento)
				.toUpperCase(locale));
		groupList.add(getResources().getString(R.string.percorsi_int)
				.toUpperCase(locale));
		groupList.add(getResources().getString(R.string.news)
				.toUpperCase(locale));
	}

	private void createCollection() {
		// preparing the menu collection (children)
		String[] orientamento = {
				getString(R.string.navigazione_libera).toUpperCase(locale),
				getString(R.string.navigazione_guidata).toUpperCase(locale) };

		String[] percorsi = {
				getString(R.string.higlihts).toUpperCase(locale),
				getString(R.string.spazio).toUpperCase(locale),
				getString(R.string.piccoli_viaggiatori).toUpperCase(locale) };

		// A LinkedHashMap keeps its keys in the order of groupList, the same order in which the
		// adapter receives the groups.
		menuCollection = new LinkedHashMap<String, List<String>>();

		for (String group : groupList) {
			if (group.equals(getString(R.string.orientamento).toUpperCase(
					locale)))
				loadChild(orientamento);
			else if (group.equals(getString(R.string.percorsi_int)
					.toUpperCase(locale)))
				loadChild(percorsi);

			// The news title matches neither branch, so it is stored with whatever childList last
			// held; that group never expands because its click is consumed.
			menuCollection.put(group, childList);
		}
	}

	private void loadChild(String[] children) {
		// A fresh list on each call keeps every map entry pointing at its own list, not at one
		// shared list that is later refilled.
		childList = new ArrayList<String>();
		for (String child : children)
			childList.add(child);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void vaiAPercorsi(View view) {
	}

	/**
	 * The single View parameter matches the signature Android requires for a click handler named
	 * in a layout's onClick attribute.
	 */
	public void openInfo(View btnContatta) {
		startActivity(new Intent(this, InfoActivity.class));
	}

}
