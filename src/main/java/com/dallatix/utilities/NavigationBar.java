/*
 * Custom RelativeLayout bar with back and home buttons and a title label, which forwards each
 * button tap to one optional INavigationBarListener. inflateLayout must be called before lblTitle
 * is read. The listener can be set, replaced or cleared at any time, since each click handler
 * reads the field when the tap happens.
 */
package com.dallatix.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallatix.utilities.interfaces.INavigationBarListener;

import org.dorvatix.museoscienzapp.R;

public class NavigationBar extends RelativeLayout {

    INavigationBarListener iNavigationBarListener;

    private ImageView btnBack;
    private ImageView btnHome;
    public TextView lblTitle;

    private Context mContext;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public NavigationBar(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Inflates navigation_bar into this view and wires both buttons; the layout must provide
     * lblTitolo, btnBack and btnHome.
     */
    public void inflateLayout() {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.navigation_bar, this);
        lblTitle = (TextView) view.findViewById(R.id.lblTitolo);
        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        btnHome = (ImageView) view.findViewById(R.id.btnHome);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Taps made with no listener registered, or after removeCallback, are ignored
                // instead of failing.
                if (iNavigationBarListener != null) {
                    iNavigationBarListener.onBackButtonClicked();
                }
            }
        });
        btnHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (iNavigationBarListener != null) {
                    iNavigationBarListener.onHomeButtonClicked();
                }
            }
        });
    }

    public void registerCallback(INavigationBarListener cb) {
        iNavigationBarListener = cb;
    }

    public void removeCallback(){
        iNavigationBarListener = null;
    }

    /**
     * Declares a no-argument callback of the same shape as the one in Header.
     */
    public interface MyCallbackClass {
        public void callbackReturn();
    }
}
