/*
 * Adapts a list holding Tipo or Stanza objects into rows that show each item's nome in upper case
 * with the regular typeface from MasterSingleton.Get, shading even and odd rows differently. The
 * row id it reports is the item's own idTipo or idStanza rather than its position. Rows are
 * recycled through a ViewHolder kept in the view's tag.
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
import org.dorvatix.museoscienzapp.models.Stanza;
import org.dorvatix.museoscienzapp.models.Tipo;

public class PuntiInteresseAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<?> alTipoOrStanza;
	
	public PuntiInteresseAdapter(Activity activity, ArrayList<?> alTipoOrStanza) {
		this.activity = activity;
		this.alTipoOrStanza = alTipoOrStanza;
	}
	
	public int getCount() {
		return alTipoOrStanza.size();
	}


	public Object getItem(int position) {
		return alTipoOrStanza.get(position);
	}


	public long getItemId(int position) {
		// Any element that is not a Tipo is cast to Stanza, so an element of another type throws
		// ClassCastException here and in getView.
		if (alTipoOrStanza.get(position) instanceof Tipo)
			return ((Tipo) alTipoOrStanza.get(position)).idTipo;
		else
			return ((Stanza) alTipoOrStanza.get(position)).idStanza;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.punti_interesse_row, parent, false);
			holder = new ViewHolder();
			holder.tvText = (TextView) convertView.findViewById(R.id.txtItem);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (getItem(position) instanceof Tipo){
			Tipo item = (Tipo) getItem(position);
			holder.tvText.setText(item.nome.toUpperCase(Locale.getDefault()));
			holder.tvText.setTypeface(MasterSingleton.Get(activity).regular);
		}
		else{
			Stanza item = (Stanza) getItem(position);
			holder.tvText.setText(item.nome.toUpperCase(Locale.getDefault()));
			holder.tvText.setTypeface(MasterSingleton.Get(activity).regular);
		}
		
		// bgView is looked up on each bind rather than cached in the holder. Its alpha is 0.3 for
		// even and 0.2 for odd positions, and it is reset every time so a recycled row takes the
		// shade of its new position.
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
