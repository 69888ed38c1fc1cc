/*
 * Binds MediaItem objects to nav_guidata_row rows showing each description in upper case with the
 * regular typeface from MasterSingleton.Get, inflating a fresh row on every call.
 */
package org.dorvatix.museoscienzapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dallatix.utilities.MasterSingleton;

import java.util.List;
import java.util.Locale;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.models.MediaItem;

public class VideoAdapter extends ArrayAdapter<MediaItem> {

	public VideoAdapter(Context context, int textViewResourceId, List navItems) {
		super(context, textViewResourceId, navItems);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.nav_guidata_row, null);
		TextView txtItem = (TextView) v.findViewById(R.id.txtItem);
		txtItem.setTypeface(MasterSingleton.Get(getContext()).regular);
		
		MediaItem item = getItem(position);
		txtItem.setText(item.description.toUpperCase(Locale.getDefault()));

		View bgBack = v.findViewById(R.id.bgBack);
		// Testing the low bit finds even positions the same way position % 2 == 0 does for
		// non-negative positions: position 4 gives 0 and alpha 0.3, while position 5 gives 1 and
		// alpha 0.2.
		if ((position & 1) == 0) {
			bgBack.setAlpha(0.3f);
		}
		else {
			bgBack.setAlpha(0.2f);
		}
		
		return v;
	}

}
