/*
 * Shows the museum's RSS news for one chosen day, starting from the moment the screen opens, with
 * yesterday and tomorrow buttons that step that day. The chosen day is never stored on its own: it
 * is always tomorrow of yesterdayInButton, or yesterday of tomorrowInButton, and the button
 * handlers move both fields before starting a new AsyncLoadXMLFeed. Each load downloads the whole
 * feed again and keeps only the items whose formatted date equals the chosen day. It then hands
 * that list to the UI thread, which replaces rssItems and builds a fresh adapter. Stepping back
 * stops at the opening day, whose yesterday button is left blank.
 */
package org.dorvatix.museoscienzapp.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.estimote.sdk.Beacon;
import com.dallatix.rssreader.RssFeed;
import com.dallatix.rssreader.RssItem;
import com.dallatix.rssreader.RssReader;
import com.dallatix.utilities.EActivity;
import com.dallatix.utilities.MasterSingleton;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.dorvatix.museoscienzapp.R;
import org.xml.sax.SAXException;

public class OggiAlMuseoActivity extends EActivity implements View.OnClickListener{
	
	private CustomListAdapter adapter;
	private ArrayList<RssItem> rssItems;
	private ArrayList<RssItem> filteredRssItems;
	private ProgressDialog progress;
	/**
	 * today is the instant onCreate ran, with its time of day; the button dates are derived from
	 * it in whole calendar days, so they keep that time and setYesterdayDate can compare them to
	 * it in milliseconds.
	 */
	private Date today, yesterdayInButton,tomorrowInButton;
	
	/**
	 * One formatter built from the R.string.formato_data pattern serves the labels, the title and
	 * the day matching in doInBackground, so the fields that pattern prints decide which news
	 * count as the same day.
	 */
	private SimpleDateFormat sdf;
	private ListView lv;
	private TextView tvPhrase;
	private Button bYesterday;
	private Button bTomorrow;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivity(this);
		// Created before today and the button labels, which all format through it.
		this.sdf = new SimpleDateFormat(getString(R.string.formato_data),Locale.getDefault());
		this.today = getTodayDate();
		setContentLayout(R.layout.activity_oggialmuseo);
		addNavBarWithTitle(getString(R.string.news_del).toUpperCase(locale) + " " + sdf.format(today));
		setBackgroundRes(R.drawable.bg_news);
		new AsyncLoadXMLFeed().execute();
		lv = (ListView) findViewById(R.id.activityoggialmuseo_lv);
		tvPhrase = (TextView) findViewById(R.id.txtIntestazione);
		tvPhrase.setTypeface(mS.regular);
		tvPhrase.setText(getText(R.string.news_phrase));
		bYesterday = (Button) findViewById(R.id.activityoggialmuseo_b_yesterday);
		bTomorrow = (Button) findViewById(R.id.activityoggialmuseo_b_tomorrow);
		// With today as input, the computed yesterday is a full day earlier, so the difference is
		// positive and the label is blank; onClick then ignores taps on it. The call still sets
		// yesterdayInButton, which the day filter reads.
		bYesterday.setText(setYesterdayDate(today));	
		// Labels the button with today + 1 and stores that date in tomorrowInButton for the next
		// forward step.
		bTomorrow.setText(setTomorrowDate(today));
		bYesterday.setTypeface(MasterSingleton.Get(this).regular);
		bTomorrow.setTypeface(MasterSingleton.Get(this).regular);
		bYesterday.setOnClickListener(this);
		bTomorrow.setOnClickListener(this);
		lv.setVerticalFadingEdgeEnabled(true);
	}
	
/*
 * 	Metodi per il settaggio della data tramite i button di scorrimento	
 */
	private Date getTodayDate() {
		Calendar cal = Calendar.getInstance();
		return cal.getTime();
	}
	
	/**
	 * Moves the date one calendar day forward, stores it in tomorrowInButton and returns its
	 * label; unlike getTomorrow it changes activity state.
	 */
	private String setTomorrowDate(Date date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, 1);
		tomorrowInButton = cal.getTime();
		return sdf.format(cal.getTime());
	}
	
	/**
	 * Returns the date one day later without touching any field; the click handlers and the feed
	 * filter use it to recover the chosen day from yesterdayInButton.
	 */
	private Date getTomorrow(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, 1);
		return cal.getTime();		
	}

	/**
	 * Moves the date one day back and always stores it in yesterdayInButton, but returns an empty
	 * label when that day is earlier than today. For example, input today + 1 gives today, a
	 * difference of 0, so the label shows; input today gives today - 1, a difference of one day,
	 * so the label is blank and stepping back stops.
	 */
	private String setYesterdayDate(Date date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE,-1);
		Date yesterday = cal.getTime();
		long todayL = today.getTime();
		long yesterdayL = yesterday.getTime();
		long risultato = todayL - yesterdayL;
		yesterdayInButton = cal.getTime();
		if(risultato > 0){
			return "";
		}else{
		return sdf.format(cal.getTime());
		}

	}
	/**
	 * Counterpart of getTomorrow, used when stepping forward to recover the chosen day from the
	 * already advanced tomorrowInButton.
	 */
	private Date getYesterday(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, -1);
		return cal.getTime();
	}
	/**
	 * Loads and filters the feed off the UI thread; a new instance starts on creation and on each
	 * accepted button tap, and each one shows its own progress dialog.
	 */
	private class AsyncLoadXMLFeed extends AsyncTask<Void, Void, ArrayList<RssItem>> {
	
		@Override
		protected void onPreExecute() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progress = new ProgressDialog(OggiAlMuseoActivity.this);
					progress.setMessage(getString(R.string.caricamento));
					progress.show();
				}
			});
		}		
//		questa funzione scarica le news,le formatta e le setta in un arraylist di rssItems
//		ma prima cosa controlla se, la data della news rispetta la data settata con i button 
//		di scorrimento, le news non rispettanti vengono scartate,rispettanti vengono inserite in un
//		array di nome filteredRssItems, il quale array viene settato per poi essere dato in pasto
//		all'adapter. La lista passa al thread della UI, che la mette in rssItems insieme al nuovo
//		adapter; se il feed non arriva e' null e la lista del giorno scelto resta vuota.
		
		@Override
		protected ArrayList<RssItem> doInBackground(Void... params) {
			URL rssUrl = null;
			try {
				rssUrl = new URL(getString(R.string.url_rss));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// A SAXException or IOException is only logged and leaves feed null, so the task
			// returns null.
			RssFeed feed = null;
			try {
				feed = RssReader.read(rssUrl);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(feed!=null){
//				Lista per filtrare le news
				filteredRssItems = new ArrayList<RssItem>();
				String dataRSS = null;
				String displayDate =null;
				for(RssItem rssItem : feed.getRssItems()){
					try {
					// Both strings go through the same sdf, so an item matches when its formatted
					// getAuthor() value equals the formatted chosen day.
					dataRSS = sdf.format(rssItem.getAuthor());
					displayDate = sdf.format(getTomorrow(yesterdayInButton));
					} catch (Exception e) {
						// a news without a date belongs to no day
						continue;
					}
					if(dataRSS.equals(displayDate)){
						filteredRssItems.add(rssItem);
					}
				}
//				La lista dei filteredRssItems passa a onPostExecute, che la setta nella lista di rssItems
				return filteredRssItems;
			}
			return null;
		}

		@Override
		protected void onPostExecute(final ArrayList<RssItem> result) {
			// A new thread posts the list swap to the UI thread and then, in its finally block,
			// dismisses the dialog held in progress.
			super.onPostExecute(result);

            Thread thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    try {
                    	runOnUiThread(new Runnable() {
        					@Override
        					public void run() {
        						// The result, which may be null, replaces rssItems before the new
        						// adapter is built, so the adapter reads the new list.
        						rssItems = result;
        						showResult();		
        					}
        				});
                    } finally{
                        progress.dismiss();
                    }
                }
            });
            thread.start();
		}
	}

	/**
	 * A new adapter is set on every load; the click listener reads rssItems at click time by row
	 * id, which getItemId makes equal to the position.
	 */
	private void showResult() {	
		adapter = new CustomListAdapter(OggiAlMuseoActivity.this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String url = rssItems.get((int) id).getLink();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
	}
	class CustomListAdapter extends BaseAdapter{

		private LayoutInflater layoutInflater;
		public CustomListAdapter(OggiAlMuseoActivity oggiAlMuseoActivity) {
			 layoutInflater = (LayoutInflater) oggiAlMuseoActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// the feed may have failed to load
			return rssItems == null ? 0 : rssItems.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the RssItem, so callers look items up in rssItems.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;		
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so text, visibility and alpha are all set below so that nothing
			// from the previous item stays on a recycled row.
			if(convertView == null){
				convertView = layoutInflater.inflate(R.layout.list_item, null);
			}
			TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
			TextView tvType = (TextView) convertView.findViewById(R.id.newsType);
			TextView wvDescr = (TextView) convertView.findViewById(R.id.wvDescr);
			tvTitle.setTypeface(mS.regular);
			tvType.setTypeface(mS.regular);
			wvDescr.setTypeface(mS.regular);
			tvTitle.setText(rssItems.get(position).getTitle().toUpperCase(locale));
			tvType.setText(rssItems.get(position).getCategory());
			// The category is hidden only when the uppercased title equals the museo_chiuso string
			// exactly, so that string has to be uppercase in the same locale to match.
			if (!rssItems.get(position).getTitle().toUpperCase(locale).equals(getString(R.string.museo_chiuso))) {
				tvType.setVisibility(View.VISIBLE);
			} else {
				tvType.setVisibility(View.GONE);
			}
			wvDescr.setText(Html.fromHtml(rssItems.get(position).getDescription()));

			View bgBack = convertView.findViewById(R.id.bgBack);
			// Shades rows by parity: position 4 has bit 0 clear and gets alpha 0.3, and position 5
			// gets 0.2.
			if ((position & 1) == 0) {
				bgBack.setAlpha(0.3f);
			} else {
				bgBack.setAlpha(0.2f);
			}
			return convertView;
		}
		

	}

	@Override
	public void onTreasureDiscovered(Beacon b) {}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	
	@Override
	protected void onStop() {
		// Removes the navigation bar callback that onResume registers, keeping the two paired over
		// each visible period.
		navigationBar.removeCallback();
		super.onStop();
	}
	@Override
	public void onResume(){
		super.onResume();
		navigationBar.registerCallback(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(final View v) {
		switch(v.getId()){
		case R.id.activityoggialmuseo_b_yesterday:{
			// A blank label means the chosen day is already the opening day, so nothing moves and
			// no feed is loaded.
			if(bYesterday.getText().toString().equals("")){
				break;
			}
			else{
				// Order matters: setYesterdayDate first moves yesterdayInButton back, and then the
				// tomorrow label and the title come from the moved value. For example, from chosen
				// day today + 2 (yesterday today + 1), yesterday becomes today, the chosen day and
				// title become today + 1, and tomorrow becomes today + 2.
				bYesterday.setText(setYesterdayDate(yesterdayInButton));
				bTomorrow.setText(setTomorrowDate(getTomorrow(yesterdayInButton)));
				changeTitleOnNavBar(getString(R.string.news_del).toUpperCase(locale) + " " + sdf.format(getTomorrow(yesterdayInButton)));
				new AsyncLoadXMLFeed().execute();
			}
			break;
		}
		case R.id.activityoggialmuseo_b_tomorrow:{
			if(bTomorrow.getText().toString().equals("")){
				break;
			}
			else{
				// This mirrors the backward step: tomorrowInButton advances first, and the
				// yesterday label and title come from it. For example, from chosen day today
				// (tomorrow today + 1), the chosen day becomes today + 1, yesterday becomes today
				// and tomorrow becomes today + 2.
				bTomorrow.setText(setTomorrowDate(tomorrowInButton));
				bYesterday.setText(setYesterdayDate(getYesterday(tomorrowInButton)));
				changeTitleOnNavBar(getString(R.string.news_del).toUpperCase(locale) + " " + sdf.format(getYesterday(tomorrowInButton)));
				new AsyncLoadXMLFeed().execute();
			}
			break;
		}
		}		

	}
}
