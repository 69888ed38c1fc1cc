/*
 * Turns a list of MediaItem objects into list rows, each showing the item's description in upper
 * case with an icon picked from its type string. getView inflates a row only when none is offered
 * for recycling, and caches the row's child views in a ViewHolder set as its tag, so later binds
 * skip the lookups.
 */
package org.dorvatix.museoscienzapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallatix.utilities.MasterSingleton;

import java.util.ArrayList;
import java.util.Locale;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.models.MediaItem;

public class ApprofondimentoHighlightAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<MediaItem> alMediaItems;
	
	/**
	 * Matched against MediaItem.type with equals, so the comparison is exact and case-sensitive.
	 */
	private final String IMAGE = "image";
	private final String VIDEO = "video";
	private final String AUDIO = "audio";
	
	public ApprofondimentoHighlightAdapter(Activity activity, ArrayList<MediaItem> alMediaItems) {
		this.activity = activity;
		this.alMediaItems = alMediaItems;
	}
	
	public int getCount() {
		return alMediaItems.size();
	}


	public Object getItem(int position) {
		return alMediaItems.get(position);
	}


	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.approfondimento_highlight_row, parent, false);
			holder = new ViewHolder();
			holder.ivImg = (ImageView) convertView.findViewById(R.id.groupImage);
			holder.tvText = (TextView) convertView.findViewById(R.id.txtItem);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MediaItem item = (MediaItem) getItem(position);
		// Upper-casing uses the device's default locale, so the shown text can differ between
		// locales.
		holder.tvText.setText(item.description.toUpperCase(Locale.getDefault()));
		holder.tvText.setTypeface(MasterSingleton.Get(activity).regular);
		
		// type must be non-null because equals is called on it; any other value, such as "pdf",
		// falls through to the document icon.
		if(item.type.equals(IMAGE)){
			holder.ivImg.setImageResource(R.drawable.must_immagine);
		}
		else if(item.type.equals(VIDEO)){
			holder.ivImg.setImageResource(R.drawable.must_video);
		}
		else if(item.type.equals(AUDIO)){
			holder.ivImg.setImageResource(R.drawable.must_audio);
		}
		else{
			holder.ivImg.setImageResource(R.drawable.must_documento);
		}
		
		return convertView;
	}
	
	public static class ViewHolder {
		public TextView tvText;
		public ImageView ivImg;
	}

}
