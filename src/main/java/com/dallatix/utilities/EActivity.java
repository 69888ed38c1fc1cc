package com.dallatix.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.estimote.sdk.Beacon;
import com.dallatix.utilities.interfaces.IBeaconReceiverListener;
import com.dallatix.utilities.interfaces.INavigationBarListener;

import java.util.Locale;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.activities.ApprofondimentoHighlightSpazioTesoroActivity;
import org.dorvatix.museoscienzapp.activities.HomeActivity;
import org.dorvatix.museoscienzapp.activities.IntentString;
import org.dorvatix.museoscienzapp.models.Highlight;

/**
 * Base screen for the app. It lays out base_layout with header, content and background, listens
 * for beacons, and handles navigation bar buttons. Subclasses call super.onCreate before
 * setContentLayout or addHeader.
 */
public class EActivity extends Activity implements Header.MyCallbackClass, INavigationBarListener, IBeaconReceiverListener {

    public Header header;
    public NavigationBar navigationBar;
    /**
     * Holds the application context, not an Activity, and is overwritten by every onCreate.
     */
    public static Context context;
    protected BeaconReceiver beaconReceiver;
    protected DbAdapter dbAdapter;
    protected BitmapFactory.Options defaultOptions;
    private ImageView imgBackground;

    private Activity childActivity;

    protected MasterSingleton mS;

    protected static Locale locale;

    private boolean isShownAlertTreasure = false;
    private int idHighlight = 0;
    private int idTreasure = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // base_layout must be set first; imgBackground, contentView, headerView and menuContainer
        // are looked up in it.
        super.onCreate(savedInstanceState);

        //setta prima cosa il layout
        setContentView(R.layout.base_layout);
        //impedisce che si chiuda lo schermo
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = getApplicationContext();

        mS = MasterSingleton.Get(this);
        dbAdapter = DbAdapter.Get(context);
        beaconReceiver = BeaconReceiver.Get(this);

        // inizialmente setta la lingua per tutte le possibili activity che estendono EActivity
        locale = mS.defaultLocale;

        imgBackground = (ImageView) findViewById(R.id.imgBackground);
        defaultOptions = new BitmapFactory.Options();
        // inPurgeable and inInputShareable are ignored from API 21. inTempStorage gives decoding a
        // 32 KB scratch buffer.
        defaultOptions.inDither = false;
        defaultOptions.inPurgeable = true;
        defaultOptions.inInputShareable = true;
        defaultOptions.inTempStorage = new byte[32 * 1024];
    }

    /**
     * Funzione che setta il layout del contenuto.
     *
     * @param layout Layout contenuto.
     */
    protected void setContentLayout(int layout) {
        // With a null parent the root's layout_ attributes are dropped, so the view gets the
        // frame's default layout params.
        View view = View.inflate(this, layout, null);
        RelativeLayout frame = (RelativeLayout) findViewById(R.id.contentView);
        frame.addView(view);
    }

    protected void setBackgroundRes(int resid) {

        // Uses defaultOptions, so this only works after onCreate.
        Bitmap bitMap = BitmapFactory.decodeResource(context.getResources(), resid, defaultOptions);
        imgBackground.setImageBitmap(bitMap);
    }

    /**
     * Funzione che mostra il menu laterale.
     *
     * @param v Elemento grafico.
     */
    public void showMenu(View v) {
        RelativeLayout menuContainer = (RelativeLayout) findViewById(R.id.menuContainer);
        menuContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The treasure dialog only appears once this is set.
     */
    public void setActivity(Activity act) {
        this.childActivity = act;
    }

    /**
     * Funzione che aggiunge l'header standard.
     *
     * @param isHomepage Passare true nel caso in cui l'header fosse della homepage (e quindi con il logo del museo !).
     */
    protected void addHeader(boolean isHomepage) {
        header = new Header(context);
        header.inflateLayout(isHomepage);
        // The header's callback lands in callbackReturn, which opens the side menu.
        header.registerCallback(EActivity.this);
        RelativeLayout frame = (RelativeLayout) findViewById(R.id.headerView);
        frame.addView(header);
    }

    /**
     * Funzione che aggiunge la navigation bar (generalizzata).
     */
    protected void addNavigationBar() {
        navigationBar = new NavigationBar(context);
        navigationBar.inflateLayout();
        // The navigation bar shares the headerView frame with the header.
        RelativeLayout frame = (RelativeLayout) findViewById(R.id.headerView);
        frame.addView(navigationBar);
    }

    /**
     * Funzione che aggiunge l'header standard e gli setta il titolo.
     *
     * @param title      Titolo dell'header.
     * @param isHomepage Passare true nel caso in cui l'header fosse della homepage (e quindi con il logo del museo !).
     */
    protected void addHeaderWithTitle(String title, boolean isHomepage) {
        addHeader(isHomepage);
        header.lblTitle.setText(title);
        header.lblTitle.setTypeface(mS.bold);
    }

    /**
     * Funzione che toglie la visibilità della navigation bar.
     */
    protected void hideNavBar() {
        // Needs addNavigationBar first; navigationBar is null until then.
        navigationBar.setVisibility(View.GONE);
    }

    /**
     * Funzione che rende visible la navigation bar.
     */
    protected void showNavBar() {
        navigationBar.setVisibility(View.VISIBLE);
    }

    /**
     * Funzione che aggiunge la navigation bar standard e gli setta il titolo.
     *
     * @param title Titolo per la navigation bar.
     */
    protected void addNavBarWithTitle(String title) {
        addNavigationBar();
        navigationBar.lblTitle.setText(title);
        navigationBar.lblTitle.setTypeface(mS.bold);
    }

    /**
     * Funzione che cambia titolo alla navigation bar
     *
     * @param title Titolo per la navigation bar.
     */
    protected void changeTitleOnNavBar(String title) {
        navigationBar.lblTitle.setText(title);
        navigationBar.lblTitle.setTypeface(mS.bold);
    }

    @Override
    public void callbackReturn() {
        showMenu(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        EApplication.activityResumed();

        if (beaconReceiver != null) {
            // Registers for beacon events every time the screen comes back to the foreground;
            // onPause takes the registration back.
            beaconReceiver.addListener(this);
        }

        if (navigationBar != null) {
            // Registered here, so a bar added in onCreate gets its callbacks from the first
            // resume.
            navigationBar.registerCallback(EActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        EApplication.activityPaused();

        if (beaconReceiver != null) {
            beaconReceiver.removeListener(this);
        }
    }


    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onHomeButtonClicked() {
        finish();
        Intent it = new Intent(EActivity.this, HomeActivity.class);
        // CLEAR_TOP reuses an existing HomeActivity and finishes the activities above it.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    @Override
    public void onPositionChanged(Beacon nearestBeacon) {}

    @Override
    public void onSpaceAreaDiscovered(Beacon beacon) {
    }

    @Override
    public void onHighlightDiscovered(Beacon beacon) {
    }

    @Override
    public void onTreasureDiscovered(final Beacon beacon) {
        if(childActivity != null && !childActivity.isFinishing()) {
            //mostra un dialog che ti permette di andare alla scheda del tesoro
            if(!isShownAlertTreasure) {
                isShownAlertTreasure = true;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                alertDialogBuilder.setTitle(getString(R.string.treasure));
                // set dialog message
                alertDialogBuilder.setMessage(getString(R.string.prossimita_hotspot_aggiuntivo))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                Intent intentTreasure = new Intent(childActivity, ApprofondimentoHighlightSpazioTesoroActivity.class);
                                int minor = dbAdapter.getBeaconDataFromBeacon(beacon).minor;
                                Highlight treasure = dbAdapter.getHighlight(minor, IntentString.INTENT_TESORO);
                                intentTreasure.putExtra("isSpazio", false);
                                intentTreasure.putExtra("isTesoro", true);
                                intentTreasure.putExtra("idHighlight", treasure.idHighlight);
                                intentTreasure.putExtra("tipoPercorso", IntentString.INTENT_TESORO);
                                startActivity(intentTreasure);
                                isShownAlertTreasure = false;
                            }
                        }).setNegativeButton(getString(R.string.non_adesso), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent resultData = new Intent();
                        resultData.putExtra("visible", true);
                        // The caller only receives this result once this activity finishes.
                        setResult(Activity.RESULT_OK, resultData);
                        isShownAlertTreasure = false;
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                // Checked again because the child may have started finishing while the dialog was
                // built.
                if(!childActivity.isFinishing()) {
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Needs ACCESS_NETWORK_STATE. It reports a connected active network, not that the internet is
     * reachable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        return isConnected;
    }
}
