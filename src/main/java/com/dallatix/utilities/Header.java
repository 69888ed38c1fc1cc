/*
 * Custom RelativeLayout header that inflates, on request, either a logo header or a simple one
 * into itself, and relays taps on its menu button to one registered callback. inflateLayout must
 * run before lblTitle or btnMenu are read, and registerCallback must run before the menu button is
 * tapped, because the click handler calls the stored callback directly.
 */
package com.dallatix.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dorvatix.museoscienzapp.R;

public class Header extends RelativeLayout {

	
	MyCallbackClass myCallbackClass;
	
	public TextView lblTitle;
	public ImageView btnMenu;
	
	private Context mContext;

	public Header(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	public Header(Context context) {
		super(context);
		this.mContext = context;
	}
	
	/**
	 * A true displayFullHeader picks header_with_logo and false picks header_simple; both layouts
	 * must contain lblTitolo and btnApriMenu.
	 */
	public void inflateLayout(boolean displayFullHeader){

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view;
		
		if (displayFullHeader) {
			view = inflater.inflate(R.layout.header_with_logo, this);
		} else {
			view = inflater.inflate(R.layout.header_simple, this);
		}
		lblTitle = (TextView) view.findViewById(R.id.lblTitolo);
		btnMenu = (ImageView) findViewById(R.id.btnApriMenu);
		btnMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				myCallbackClass.callbackReturn();
			}
		});
	}
	
	public void registerCallback(MyCallbackClass cb){
		myCallbackClass=cb;
	}
	
	public interface MyCallbackClass{
		public void callbackReturn();
	}
}
