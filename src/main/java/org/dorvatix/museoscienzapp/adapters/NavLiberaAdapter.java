/*
 * Binds a mixed list of Highlight and Stanza objects to rows that show each item's nome in upper
 * case with the regular typeface from MasterSingleton.Get. Every call inflates a new row from
 * row_navigazione_libera and does not use convertView.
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
import org.dorvatix.museoscienzapp.models.Highlight;
import org.dorvatix.museoscienzapp.models.Stanza;

public class NavLiberaAdapter extends ArrayAdapter<Object> {

	public NavLiberaAdapter(Context context, int textViewResourceId, List navItems) {
		super(context, textViewResourceId, navItems);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.row_navigazione_libera, null);
		TextView txtItem = (TextView) v.findViewById(R.id.txtItem);
		txtItem.setTypeface(MasterSingleton.Get(getContext()).regular);
		
		// Anything that is not a Highlight is cast to Stanza, so the list must hold only those two
		// types or a ClassCastException follows.
		if(getItem(position) instanceof Highlight){
			Highlight item = (Highlight) getItem(position);
			txtItem.setText(item.nome.toUpperCase(Locale.getDefault()));
		}
		else{
			Stanza item = (Stanza) getItem(position);
			txtItem.setText(item.nome.toUpperCase(Locale.getDefault()));
		}
		
		return v;
	}

}
