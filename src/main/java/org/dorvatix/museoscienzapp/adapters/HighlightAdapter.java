/*
 * Shows a list of Highlight objects as rows, each giving the highlight's nome in upper case with
 * the regular typeface from MasterSingleton.Get. Rows are recycled through a ViewHolder stored as
 * the view's tag, and every bind also resets the row background and the alternating shade of its
 * bgView.
 */
package org.dorvatix.museoscienzapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallatix.utilities.MasterSingleton;

import java.util.ArrayList;
import java.util.Locale;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.models.Highlight;

public class HighlightAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<Highlight> alHighlights;
	
	public HighlightAdapter(Activity activity, ArrayList<Highlight> alHighlights) {
		this.activity = activity;
		this.alHighlights = alHighlights;
	}
	
	public int getCount() {
		return alHighlights.size();
	}


	public Object getItem(int position) {
		return alHighlights.get(position);
	}


	/**
	 * The id is just the position, so it stays with the slot rather than the item if the list is
	 * reordered.
	 */
	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.childview, parent, false);
			holder = new ViewHolder();
			holder.tvText = (TextView) convertView.findViewById(R.id.txtItem);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Highlight item = (Highlight) getItem(position);
		holder.tvText.setText(item.nome.toUpperCase(Locale.getDefault()));
		holder.tvText.setTypeface(MasterSingleton.Get(activity).regular);
		
		convertView.setBackgroundResource(R.color.bg_row_highlights);
		
		// Alpha is set on every bind, not only at inflation, because a recycled row may come from
		// a position of the other parity; positions 0, 2 and 4 get 0.3, while 1, 3 and 5 get 0.2.
		View bgView = convertView.findViewById(R.id.bgView);
		if (position % 2 == 0) {
			bgView.setAlpha(0.3f);
		}
		else {
			bgView.setAlpha(0.2f);
		}
		
		
		return convertView;
	}
	
	public static class ViewHolder {
		public TextView tvText;
	}

}
