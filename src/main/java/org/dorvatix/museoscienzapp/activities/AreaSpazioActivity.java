/*
 * Screen for the space area: it shows an intro text and cover image, then requires a connection to
 * one named Wi-Fi network, showing a blocking alert that closes the screen when it is missing. As
 * a beacon listener it reacts to space-area beacons. When a beacon with a new minor arrives and no
 * alert is up, it creates an ApprofondimentoSpazio with a progress dialog and, once that dialog is
 * dismissed, asks whether to open that station's content. isAlertVisible is the shared flag that
 * keeps these prompts from stacking. onStop detaches the listener and stops analytics tracking.
 */
package org.dorvatix.museoscienzapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.estimote.sdk.Beacon;
import com.dallatix.utilities.AssetsMethods;
import com.dallatix.utilities.EActivity;
import com.dallatix.utilities.interfaces.IBeaconReceiverListener;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.Locale;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.models.ApprofondimentoSpazio;

public class AreaSpazioActivity extends EActivity implements IBeaconReceiverListener {

    /**
     * Beacon of the last station prompt; its minor is the station id, and the same minor arriving
     * again is ignored.
     */
    private Beacon beaconAreaSpazio;
    /**
     * Set from the start of a station prompt, including its loading phase, or while the Wi-Fi
     * alert shows, until a button clears it.
     */
    private boolean isAlertVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        addNavBarWithTitle(getString(R.string.spazio).toUpperCase(Locale.getDefault()));
        setContentLayout(R.layout.activity_area_spazio);
        setBackgroundRes(R.drawable.bg_percorsi);
        setActivity(this);

        TextView txvDescrizione = (TextView)findViewById(R.id.txvDescrizione);
        txvDescrizione.setTypeface(mS.regular);
        txvDescrizione.setText(R.string.appIntro);

        ImageView imgVideoThumb = (ImageView)findViewById(R.id.imgVideoThumb);
        imgVideoThumb.setImageBitmap(AssetsMethods.getBitmapFromAsset(this,"copertina_spazio.jpg"));
    }

    /**
     * getSSID wraps the name in double quotes, and substring drops the first and last characters.
     * For example, "\"Dorvatix\"" becomes Dorvatix.
     */
    private String getWifiName() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length()-1);
    }

    private boolean checkWifi(){
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Reports only the Wi-Fi network type; a mobile-data connection alone gives false.
        return mWifi.isConnected();
    }

    /**
     * Back and outside touches are ignored. The alert flag keeps station prompts away while it
     * shows; the only button clears it and closes the activity.
     */
    private void showDialog(int title, int body) {
        isAlertVisible = true;
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(getString(body));
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isAlertVisible = false;
                alertDialog.dismiss();
                finish();
            }
        });

        alertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        beaconReceiver.lastSpaceBeacon = null;
        // checkWifi is tested first, so the SSID is read only when Wi-Fi is connected; no Wi-Fi or
        // any other network name brings up the alert that ends the activity.
        if(!checkWifi() || !getWifiName().equals("Dorvatix"))
            showDialog(R.string.errorWifi, R.string.connectWifi);
    }

    @Override
    public void onSpaceAreaDiscovered(final Beacon beacon) {
        // A new minor means a different station: with minor 5 stored, another beacon with minor 5
        // is ignored while one with minor 7 starts a prompt. The first beacon always qualifies.
        if(beaconAreaSpazio == null || beacon.getMinor() != beaconAreaSpazio.getMinor()) {
            // While finishing or with an alert up the beacon is dropped and beaconAreaSpazio is
            // left unchanged, so the same beacon can still trigger later.
            if(!isFinishing() && !isAlertVisible) {
                isAlertVisible = true;
                // Stored here and read again by the Yes button for the idSpazio extra; the alert
                // flag keeps it from changing in between.
                beaconAreaSpazio = beacon;
                final ProgressDialog progress =  new ProgressDialog(this);
                final ApprofondimentoSpazio appSpazio = new ApprofondimentoSpazio(this, dbAdapter, beaconAreaSpazio.getMinor(), progress);

                progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface progress) {
                        // Builds the confirmation on the UI thread, titled with the station name
                        // held by appSpazio.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AreaSpazioActivity.this);
                                alertDialogBuilder.setTitle(appSpazio.nomePostazione);
                                alertDialogBuilder
                                        .setMessage(getString(R.string.vuoi_visualizzare_il_contenuto))
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.si),new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int id) {
                                                dialog.dismiss();
                                                // Yes opens the station content with the beacon
                                                // minor as id, the station name and isSpazio true,
                                                // and clears the flag so later beacons can prompt
                                                // again.
                                                Intent intent = new Intent(AreaSpazioActivity.this, ApprofondimentoHighlightSpazioTesoroActivity.class);
                                                intent.putExtra("isSpazio", true);
                                                intent.putExtra("idSpazio", beaconAreaSpazio.getMinor());
                                                intent.putExtra("nomePostazione", appSpazio.nomePostazione);
                                                isAlertVisible = false;
                                                AreaSpazioActivity.this.startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton(getString(R.string.annulla), new DialogInterface.OnClickListener() {
                                            // Cancel only closes and clears the flag;
                                            // beaconAreaSpazio keeps this minor, so the same
                                            // station does not prompt again until a different one
                                            // is seen.
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                isAlertVisible = false;
                                            }
                                        });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops beacon callbacks once the screen is no longer visible, then ends the analytics
        // session for it.
        beaconReceiver.removeListener(this);
        EasyTracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.activityStop(this);
    }

    /**
     * Asks the media scanner to index the file at path so gallery apps can list it; the broadcast
     * carries a file URI.
     */
    public void addPicToGallery(String path)
    {
        // Crea l'oggetto File dal percorso
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        sendBroadcast(mediaScanIntent);
    }
}
