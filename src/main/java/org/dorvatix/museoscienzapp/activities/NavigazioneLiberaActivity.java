/*
 * Runs the free-navigation museum map: a zoomable floor image with a pulsing pin for the visitor's
 * position, taken from beacon fixes, and a destination pin chosen from a per-floor list of
 * sections, highlights or services. On creation a progress dialog waits for the first fix, and a
 * delayed check gives up after PROGRESS_DISMISS_MILLIS. The first fix selects the visitor's floor
 * and reveals the map. Floor buttons, the list tabs and locateMe all go through selectFloor and
 * loadListData. These share pianoVisibileSullaMappa, pianoInCuiSono, the destination fields and
 * the map size measured after layout. Every stored map coordinate is in ORIGINAL_IMAGE_WIDTH by
 * ORIGINAL_IMAGE_HEIGHT units and is scaled to the measured image before it is used as a pin
 * margin or zoom centre.
 */
package org.dorvatix.museoscienzapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.estimote.sdk.Beacon;
import com.dallatix.utilities.EActivity;
import com.dallatix.utilities.ZoomView;
import com.dallatix.utilities.interfaces.IBeaconReceiverListener;

import java.util.ArrayList;
import java.util.Locale;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.adapters.NavLiberaAdapter;
import org.dorvatix.museoscienzapp.models.BeaconData;
import org.dorvatix.museoscienzapp.models.Floor;
import org.dorvatix.museoscienzapp.models.Highlight;
import org.dorvatix.museoscienzapp.models.Stanza;

public class NavigazioneLiberaActivity extends EActivity implements View.OnClickListener, ZoomView.ZoomViewListener, IBeaconReceiverListener {

    private ImageView imgCurrentPin;
    private ImageButton btnLocateMe;
    private Button btnSezioni;
    private Button btnServizi;
    private Button btnHighlights;
    private Stanza destinationRoom;
    private Highlight destinationHighlight;
    private boolean isHighlight;
    //CONSTANTS
    private final int ORIGINAL_IMAGE_WIDTH = 2000;
    /**
     * Stored x/y points use a 2000 by 1071 coordinate space; each placement computes measured size
     * times coordinate divided by this size, in integer arithmetic, so the multiply happens before
     * the truncating divide.
     */
    private final int ORIGINAL_IMAGE_HEIGHT = 1071;
    /** The wait for a first beacon fix. */
    private final int PROGRESS_DISMISS_MILLIS = 20000;
    /**
     * Last known beacon record, set by onPositionChanged and cleared in onStop; selectFloor shows
     * the current pin only while this is non-null and its room lies on the shown floor.
     */
    private BeaconData beaconVicinoAMe;
    private Floor pianoVisibileSullaMappa;
    //Floor Buttons
    private ImageButton pianoM0;
    private ImageButton pianoM1;
    private ImageButton pianoMm1;
    private ImageButton pianoF;
    private ImageButton pianoE;
    private ImageButton pianoA1;
    private ImageButton pianoA0;
    private ImageButton pianoO;
    //Labels
    private TextView lblEdifMonum;
    private TextView lblPadFerr;
    private TextView lblSpaziEsterni;
    private TextView lblAeronavale;
    private TextView lblUscita;
    private TextView lblOlona;
    private TextView lblIngresso;
    private TextView A0Number;
    private TextView A1Number;
    private TextView mm1Number;
    private TextView m0Number;
    private TextView m1Number;
    private TextView lblNoItems;
    private TextView tvNomePiano;
    /**
     * Shown from onCreate until the first beacon fix or the timeout in dismissProgress; cancelling
     * it finishes the activity.
     */
    private ProgressDialog progress;
    /**
     * Floor of the visitor's latest beacon; it stays null until the first fix, and
     * onPositionChanged uses that null to detect the first fix. It is not cleared in onStop, so
     * that first-fix path does not run again after a resume.
     */
    private Floor pianoInCuiSono;
    private ImageView imgDestinationPin;
    private ListView listView;
    private Animation pulse;
    /**
     * A destination room whose idTipo equals this value makes navigaClicked offer guided
     * navigation instead of opening the room's detail screen.
     */
    private final int ID_SCALA_ASCENSORE = 11;
    /**
     * Read from the "showFloor" extra, default true; when false the floor-picker bar is given zero
     * height, and the value is forwarded to the detail screens.
     */
    private boolean showfloor;
    private RelativeLayout llPiani;
    private LinearLayout llClickMostraPiani;
    private ZoomView zoomableContainer;
    private View alphaView;
    private TextView tvSelectFloor;
    private TextView tvIdPiano;
    private ImageView ivPianoClick;
    private ImageView imgMap;
    private View opaqueView;
    /**
     * Measured size of imgMap, filled by the one-shot layout listener in onCreate; while still 0,
     * addMargin does nothing and the scaled coordinates elsewhere come out as 0.
     */
    private int mapHeight;
    private int mapWidth;
    private final int SEZIONI_TYPE = 0;
    private final int HIGHLIGHT_TYPE = 1;
    private final int SERVIZI_TYPE = 2;
    /**
     * Remembered so that selectFloor reloads the list for the same tab after a floor change.
     */
    private int selectedTab = SEZIONI_TYPE;
    /**
     * Read by the progress dismiss listener: only when true does dismissing the dialog remove the
     * opaque overlay and show the nav bar.
     */
    private boolean foundPosition = false;
    /**
     * Last beacon point, in source-image units, that the pin was updated for; it avoids re-laying
     * the pin for an unchanged point and is the zoom target of locateMe, starting at 0,0.
     */
    private int oldCurrentPinCoordX = 0;
    private int oldCurrentPinCoordY = 0;
    /**
     * Limits the marker hint toast to the first two list taps after each onResume, which resets
     * it.
     */
    private int countToast=0;
    /**
     * Set from the "isVengoDaSchedaSala" extra; while true, selectFloor shows the destination's
     * floor and skips its own zoom. onPositionChanged clears it after the first fix, so later
     * floor taps behave normally.
     */
    private boolean isVengoDaSchedaSala=false;

    /**
     * Builds the map screen and starts the wait for a position. The progress dialog is shown
     * before the layout is set and stays up until onPositionChanged dismisses it or the timeout in
     * dismissProgress fires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivity(this);
        progress = new ProgressDialog(this);
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(false);
        progress.setIndeterminate(true);
        progress.setMessage(getString(R.string.ricerca_posizione));
        progress.show();
        beaconReceiver.distanza = -1;
        // Backing out of the position search leaves the screen, because without a fix there is no
        // floor to show.
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                NavigazioneLiberaActivity.this.finish();
            }
        });
        isVengoDaSchedaSala=getIntent().getBooleanExtra("isVengoDaSchedaSala",false);
        setContentLayout(R.layout.activity_navlibera);

        setBackgroundRes(R.drawable.bg_orientamento);
        addNavBarWithTitle(getString(R.string.orientamento).toUpperCase(locale));
        hideNavBar();

        // A false value collapses the floor-picker bar further down instead of hiding it.
        showfloor = getIntent().getBooleanExtra("showFloor", true);
        //BUTTONS
        listView = (ListView) findViewById(R.id.navGuidataListView);
        imgDestinationPin = (ImageView) findViewById(R.id.destinationPin);
        imgCurrentPin = (ImageView) findViewById(R.id.currentPin);
        btnSezioni = (Button) findViewById(R.id.btnSezioni);
        btnServizi = (Button) findViewById(R.id.btnServizi);
        btnHighlights = (Button) findViewById(R.id.btnHighlights);
        pianoM0 = (ImageButton) findViewById(R.id.btnM0);
        pianoM1 = (ImageButton) findViewById(R.id.btnM1);
        pianoMm1 = (ImageButton) findViewById(R.id.btnMm1);
        pianoF = (ImageButton) findViewById(R.id.btnF);
        pianoE = (ImageButton) findViewById(R.id.btnE);
        pianoA1 = (ImageButton) findViewById(R.id.btnA1);
        pianoA0 = (ImageButton) findViewById(R.id.btnA0);
        pianoO = (ImageButton) findViewById(R.id.btnO);
        //LABELS
        lblEdifMonum = (TextView) findViewById(R.id.lblEdifMonum);
        lblPadFerr = (TextView) findViewById(R.id.lblPadFerr);
        lblSpaziEsterni = (TextView) findViewById(R.id.lblSpaziEsterni);
        lblAeronavale = (TextView) findViewById(R.id.lblAeronavale);
        lblUscita = (TextView) findViewById(R.id.lblUscita);
        lblOlona = (TextView) findViewById(R.id.lblOlona);
        lblIngresso = (TextView) findViewById(R.id.lblIngresso);
        A0Number = (TextView) findViewById(R.id.A0Number);
        A1Number = (TextView) findViewById(R.id.A1Number);
        mm1Number = (TextView) findViewById(R.id.mm1Number);
        m0Number = (TextView) findViewById(R.id.m0Number);
        m1Number = (TextView) findViewById(R.id.m1Number);
        tvSelectFloor = (TextView) findViewById(R.id.activitynavlibera_tv_piani);
        tvIdPiano = (TextView) findViewById(R.id.activitynavlibera_tv_idpiano);
        alphaView = findViewById(R.id.alphaView);
        llClickMostraPiani = (LinearLayout) findViewById(R.id.activitynavlibera_ll_pianibutton);
        zoomableContainer = (ZoomView) findViewById(R.id.mediaContainer);
        imgMap = (ImageView) findViewById(R.id.imgMap);
        llPiani = (RelativeLayout) findViewById(R.id.layoutPiani);
        ivPianoClick = (ImageView) findViewById(R.id.activitynavlibera_iv_piani);
        opaqueView = findViewById(R.id.activitynavlibera_v_opaque);
        tvNomePiano = (TextView) findViewById(R.id.activitynavlibera_tv_nomepiano);
        btnLocateMe = (ImageButton) findViewById(R.id.btnLocateMe);
        lblNoItems = (TextView) findViewById(R.id.lblNoItems);

        // The screen is the click listener for the scrim, the picker bar and the floor panel;
        // onClick tells them apart by view id.
        alphaView.setOnClickListener(this);
        zoomableContainer.setListner(this);
        llClickMostraPiani.setOnClickListener(this);
        llPiani.setOnClickListener(this);
        tvSelectFloor.setText(tvSelectFloor.getText().toString().toUpperCase(Locale.getDefault()));

        tvSelectFloor.setTypeface(mS.regular);
        tvIdPiano.setTypeface(mS.regular);
        btnServizi.setTypeface(mS.bold);
        btnHighlights.setTypeface(mS.bold);
        btnSezioni.setTypeface(mS.bold);
        lblEdifMonum.setTypeface(mS.regular);
        lblPadFerr.setTypeface(mS.regular);
        lblSpaziEsterni.setTypeface(mS.regular);
        lblAeronavale.setTypeface(mS.regular);
        lblIngresso.setTypeface(mS.regular);
        lblUscita.setTypeface(mS.regular);
        lblOlona.setTypeface(mS.regular);
        A0Number.setTypeface(mS.regular);
        A1Number.setTypeface(mS.regular);
        mm1Number.setTypeface(mS.regular);
        m0Number.setTypeface(mS.regular);
        m1Number.setTypeface(mS.regular);
        tvNomePiano.setTypeface(mS.regular);
        lblNoItems.setTypeface(mS.bold);
        lblNoItems.setText(getString(R.string.noItems));


        imgCurrentPin.setVisibility(View.INVISIBLE);
        imgDestinationPin.setVisibility(View.INVISIBLE);

        // With showFloor false, the bar gets MATCH_PARENT width and 0 height, so it takes no space
        // in the RelativeLayout.
        if (showfloor)
            llClickMostraPiani.setVisibility(View.VISIBLE);
        else
            llClickMostraPiani.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        opaqueView.setVisibility(View.VISIBLE);
        selectedTab = SEZIONI_TYPE;
        // The map zooms up to 4x. A normal start zooms to 2x at once, while a start from the room
        // screen leaves the zoom to getDestination.
        zoomableContainer.setMaxZoom(4);
        if(!isVengoDaSchedaSala){
            zoomableContainer.zoomTo(2, zoomableContainer.getX(), zoomableContainer.getY());
            imgDestinationPin.setVisibility(View.INVISIBLE);
        }else{
            imgDestinationPin.setVisibility(View.VISIBLE);
        }

        // The map has no size until the first layout pass, so its measured size is read in a
        // global layout listener.
        ViewTreeObserver vto = zoomableContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the size is captured only once; for
                // example, a 1000 by 535 measure makes point 1000,535 land at 500,267.
                zoomableContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mapWidth = imgMap.getMeasuredWidth();
                mapHeight = imgMap.getMeasuredHeight();

            }
        });

        pulse = AnimationUtils.loadAnimation(context, R.anim.pulse);
        // Schedules the timeout check now; it runs PROGRESS_DISMISS_MILLIS later, so the dismiss
        // listener registered just below is already in place when it fires.
        dismissProgress();
        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (foundPosition) {
                    opaqueView.setVisibility(View.GONE);
                    showNavBar();
                }
            }
        });

        // With a room handed over, the destination pin is placed and zoomed at once; selectFloor
        // calls getDestination again when a floor is drawn.
        if(isVengoDaSchedaSala){
            getDestination();
        }

    }

    /**
     * Reads the "DestinationRoom" extra, loads that room, places the destination pin and zooms 3x
     * on it, then returns the room's floor id. If the extra is absent it changes nothing and
     * returns -1.
     */
    private int getDestination(){
        int idDestinationRoom = getIntent().getIntExtra("DestinationRoom", -1);
        int idPiano = -1;
        if (idDestinationRoom != -1) {

            destinationRoom = dbAdapter.getRoom(idDestinationRoom);

            int coordx = getIntent().getIntExtra("coordx", -1);
            int coordy = getIntent().getIntExtra("coordy", -1);

            // Explicit "coordx"/"coordy" extras position the pin; if either is missing, the room's
            // own point is used.
            if (coordx == -1 || coordy == -1) {
                coordx = destinationRoom.x;
                coordy = destinationRoom.y;
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imgDestinationPin.getLayoutParams();

            // Scales the point to the measured map and centres the pin on it; for example,
            // mapWidth 1000, coordx 600, pin width 40 gives 1000*600/2000 - 20 = 280.
            params.leftMargin = (mapWidth * coordx / ORIGINAL_IMAGE_WIDTH) - (imgDestinationPin.getWidth() / 2);
            params.topMargin = (mapHeight * coordy / ORIGINAL_IMAGE_HEIGHT) - (imgDestinationPin.getHeight() / 2);
            // A room at 0,0 counts as having no map point, so the pin stays hidden. This test and
            // the zoom centre both use the room's stored point, even when coordx/coordy came from
            // the intent.
            if (destinationRoom.x == 0 && destinationRoom.y == 0) {
                imgDestinationPin.setVisibility(View.INVISIBLE);

            } else {
                imgDestinationPin.setLayoutParams(params);
                imgDestinationPin.setVisibility(View.VISIBLE);
                zoomableContainer.smoothZoomTo(3f, mapWidth * destinationRoom.x / ORIGINAL_IMAGE_WIDTH, mapHeight * destinationRoom.y / ORIGINAL_IMAGE_HEIGHT);
            }
            idPiano = destinationRoom.idPiano;

        }
        return idPiano;
    }

    // region ----- LifeCycle -----

    @Override
    protected void onPause() {
        super.onPause();
    }

    // endregion


    private void dismissProgress() {

        // The handler is created on the thread running onCreate and posts a one-shot check after
        // PROGRESS_DISMISS_MILLIS. If the dialog is still showing then, no fix has arrived. The
        // check dismisses the dialog with foundPosition false, so the overlay stays, then shows a
        // non-cancelable alert whose only button finishes the activity.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!NavigazioneLiberaActivity.this.isFinishing())
                    if (NavigazioneLiberaActivity.this.progress.isShowing()) {
                        foundPosition = false;
                        NavigazioneLiberaActivity.this.progress.dismiss();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NavigazioneLiberaActivity.this);
                        alertDialogBuilder.setTitle(getString(R.string.attenzione));
                        alertDialogBuilder.setMessage(getString(R.string.nessuna_posizione_trovata)).setCancelable(false).setNeutralButton(getString(R.string.indietro), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
            }
        }, PROGRESS_DISMISS_MILLIS);

    }


    /**
     * Fills the side list with the floor's sections, highlights or services and sets up tap
     * handling. Any type other than SEZIONI_TYPE or HIGHLIGHT_TYPE, including SERVIZI_TYPE, takes
     * the services query.
     */
    private void loadListData(final int floor, final int type) {

        ArrayList result;

        switch (type) {
            case SEZIONI_TYPE:
                result = dbAdapter.getSectionByIdPiano(floor);

                break;
            case HIGHLIGHT_TYPE:
                result = dbAdapter.getHiglightByIdPiano(floor, IntentString.INTENT_HIGHLIGHTS);
                break;
            default:
                result = dbAdapter.getServiceOfFloor(floor);
                break;

        }

        // An empty result shows the "no items" label over the empty list.
        if (result.size() > 0) {
            lblNoItems.setVisibility(View.GONE);
        } else {
            lblNoItems.setVisibility(View.VISIBLE);
        }
        // The click handler keeps this final reference, so taps index into the exact list the
        // adapter shows.
        final ArrayList list = result;
        NavLiberaAdapter adapter = new NavLiberaAdapter(this, R.layout.row_navigazione_libera, result);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        // A tap closes the floor panel and scrim and makes the tapped entry the destination.
        // isHighlight records which of destinationHighlight or destinationRoom navigaClicked will
        // use.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adattatore, View componente, int pos, long id) {

                llPiani.setVisibility(View.GONE);
                ivPianoClick.setImageResource(R.drawable.freccia_p_sx);
                alphaView.setVisibility(View.GONE);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imgDestinationPin.getLayoutParams();
                // Highlights carry their own point. Any other entry is treated as a Stanza and
                // reloaded by idStanza, so destinationRoom holds the full room record, including
                // idTipo and idPiano.
                if (list.get(pos) instanceof Highlight) {
                    Highlight highlight = (Highlight) list.get(pos);
                    isHighlight = true;
                    destinationHighlight = highlight;
                    params.leftMargin = (mapWidth * highlight.x / ORIGINAL_IMAGE_WIDTH) - (imgDestinationPin.getWidth() / 2);
                    params.topMargin = (mapHeight * highlight.y / ORIGINAL_IMAGE_HEIGHT) - (imgDestinationPin.getHeight() / 2);

                    // As with rooms, a 0,0 point hides the pin and skips the 3x zoom.
                    if (destinationHighlight.x == 0 && destinationHighlight.y == 0) {
                        imgDestinationPin.setVisibility(View.INVISIBLE);

                    } else {
                        imgDestinationPin.setLayoutParams(params);
                        imgDestinationPin.setVisibility(View.VISIBLE);
                        zoomableContainer.smoothZoomTo(3f, mapWidth * highlight.x / ORIGINAL_IMAGE_WIDTH, mapHeight * highlight.y / ORIGINAL_IMAGE_HEIGHT);

                    }
                } else {
                    destinationRoom = dbAdapter.getRoom(((Stanza) list.get(pos)).idStanza);
                    isHighlight = false;
                    params.leftMargin = (mapWidth * destinationRoom.x / ORIGINAL_IMAGE_WIDTH) - (imgDestinationPin.getWidth() / 2);
                    params.topMargin = (mapHeight * destinationRoom.y / ORIGINAL_IMAGE_HEIGHT) - (imgDestinationPin.getHeight() / 2);
                    if (destinationRoom.x == 0 && destinationRoom.y == 0) {
                        imgDestinationPin.setVisibility(View.INVISIBLE);

                    } else {
                        imgDestinationPin.setLayoutParams(params);
                        imgDestinationPin.setVisibility(View.VISIBLE);
                        zoomableContainer.smoothZoomTo(3f, mapWidth * destinationRoom.x / ORIGINAL_IMAGE_WIDTH, mapHeight * destinationRoom.y / ORIGINAL_IMAGE_HEIGHT);

                    }
                }


                // The hint to tap the green marker appears on at most two taps per resume.
                if(countToast<2) {
                    countToast++;
                    Toast.makeText(NavigazioneLiberaActivity.this, getString(R.string.clicca_sul_marker_verde), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    // The tab is named by the list type it loads: sezioni, highlights or servizi.
    public void selectSwitch(int selectedItem, int selectedFloorId) {
        // Stores the tab, colours the chosen button as selected and the other two as unselected,
        // then reloads the list for the given floor. A value matching none of the three types only
        // updates selectedTab.
        selectedTab = selectedItem;
        switch (selectedItem) {
            case SEZIONI_TYPE:
                btnSezioni.setBackgroundResource(R.color.navigazioneLiberaSelectedTab);
                btnHighlights.setBackgroundResource(R.color.navigazioneLiberaUnselectedTab);
                btnServizi.setBackgroundResource(R.color.navigazioneLiberaUnselectedTab);
                btnSezioni.setTextColor(Color.WHITE);
                btnServizi.setTextColor(getResources().getColor(R.color.navigazioneLiberaTextUnselectedTab));
                btnHighlights.setTextColor(getResources().getColor(R.color.navigazioneLiberaTextUnselectedTab));
                loadListData(selectedFloorId, SEZIONI_TYPE);
                break;
            case SERVIZI_TYPE:
                btnSezioni.setBackgroundResource(R.color.navigazioneLiberaUnselectedTab);
                btnHighlights.setBackgroundResource(R.color.navigazioneLiberaUnselectedTab);
                btnServizi.setBackgroundResource(R.color.navigazioneLiberaSelectedTab);
                btnSezioni.setTextColor(getResources().getColor(R.color.navigazioneLiberaTextUnselectedTab));
                btnHighlights.setTextColor(getResources().getColor(R.color.navigazioneLiberaTextUnselectedTab));
                btnServizi.setTextColor(Color.WHITE);
                loadListData(selectedFloorId, SERVIZI_TYPE);
                break;
            case HIGHLIGHT_TYPE:
                btnSezioni.setBackgroundResource(R.color.navigazioneLiberaUnselectedTab);
                btnHighlights.setBackgroundResource(R.color.navigazioneLiberaSelectedTab);
                btnServizi.setBackgroundResource(R.color.navigazioneLiberaUnselectedTab);
                btnSezioni.setTextColor(getResources().getColor(R.color.navigazioneLiberaTextUnselectedTab));
                btnHighlights.setTextColor(Color.WHITE);
                btnServizi.setTextColor(getResources().getColor(R.color.navigazioneLiberaTextUnselectedTab));
                loadListData(selectedFloorId, HIGHLIGHT_TYPE);
                break;

        }

    }


    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Toggles the floor panel from the picker bar and swaps the arrow image. The
        // semi-transparent alphaView is shown with the panel, so a tap outside it closes the
        // panel.
        switch (v.getId()) {

            case R.id.activitynavlibera_ll_pianibutton:
                if (llPiani.getVisibility() == View.GONE) {
                    llPiani.setVisibility(View.VISIBLE);
                    ivPianoClick.setImageResource(R.drawable.freccia_p_giu);
                    alphaView.setVisibility(View.VISIBLE);
                } else {
                    llPiani.setVisibility(View.GONE);
                    ivPianoClick.setImageResource(R.drawable.freccia_p_sx);
                    alphaView.setVisibility(View.GONE);
                }
                break;

            case R.id.alphaView:
                llPiani.setVisibility(View.GONE);
                alphaView.setVisibility(View.GONE);
                break;

            // Registering llPiani for clicks in onCreate makes the panel take its own taps; this
            // case leaves its visibility as it is.
            case R.id.layoutPiani:
                if (llPiani.getVisibility() == View.VISIBLE) {
                    llPiani.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }


    // region ----- ButtonsClicks -----
    public void navigaClicked(View v) {
        // Opens the detail screen for the current destination. A room is used only when the last
        // list choice was not a highlight, and nothing happens when no destination is set.
        if (destinationRoom != null && !isHighlight) {
            // For this room type, the user confirms before switching to guided navigation, which
            // receives the room id with showFloor false.
            if (destinationRoom.idTipo == ID_SCALA_ASCENSORE) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NavigazioneLiberaActivity.this);
                alertDialogBuilder.setTitle(getString(R.string.attenzione));
                alertDialogBuilder.setMessage(getString(R.string.scelta_navigazione_guidata)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(NavigazioneLiberaActivity.this, NavigazioneGuidataActivity.class);
                        intent.putExtra("DestinationRoom", destinationRoom.idStanza);
                        intent.putExtra("showFloor", false);
                        // finish() comes before startActivity, so this screen leaves the back
                        // stack and guided navigation replaces it.
                        finish();
                        startActivity(intent);

                    }
                }).setNegativeButton(getString(R.string.indietro), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                Intent intent = new Intent(NavigazioneLiberaActivity.this, SchedaSalaActivity.class);
                intent.putExtra("DestinationRoom", destinationRoom.idStanza);
                intent.putExtra("isDoveSiTrova", false);
                intent.putExtra("showFloor", showfloor);
                startActivity(intent);
            }
        } else {
            // The highlight's id is sent under the same "DestinationRoom" key that the room
            // screens use.
            if (destinationHighlight != null && isHighlight) {
                Intent intent = new Intent(NavigazioneLiberaActivity.this, SchedaHighlightActivity.class);
                intent.putExtra("DestinationRoom", destinationHighlight.idHighlight);
                intent.putExtra("showFloor", showfloor);
                startActivity(intent);
            }
        }
    }


    /**
     * The tab buttons reload the list for pianoVisibileSullaMappa, which is assigned only in
     * selectFloor, so they rely on a floor having been drawn by a fix or a floor button.
     */
    public void sezioniClicked(View v) {
        selectSwitch(SEZIONI_TYPE, pianoVisibileSullaMappa.idPiano);

    }

    public void serviziClicked(View v) {
        selectSwitch(SERVIZI_TYPE, pianoVisibileSullaMappa.idPiano);

    }

    public void highlightsClicked(View v) {
        selectSwitch(HIGHLIGHT_TYPE, pianoVisibileSullaMappa.idPiano);

    }

    // endregion

    // region ----- Iface methods -----

    @Override
    protected void onStart() {
        super.onStart();


    }


    /**
     * Beacon updates reach onPositionChanged only between onResume and onStop, when the listener
     * is registered.
     */
    @Override
    public void onResume() {
        super.onResume();
        countToast=0;
        beaconReceiver.addListener(this);
        navigationBar.registerCallback(this);
    }

    @Override
    public void onStop() {
        beaconReceiver.removeListener(this);
        navigationBar.removeCallback();
        // Dropping the stale beacon means a later selectFloor shows no current pin until a new fix
        // arrives.
        beaconVicinoAMe = null;
        super.onStop();
    }


    /**
     * The ZoomView callbacks and onSpaceAreaDiscovered are required by the interfaces but react to
     * nothing here.
     */
    @Override
    public void onZoomStarted(float zoom, float zoomx, float zoomy) {

    }

    @Override
    public void onZooming(float zoom, float zoomx, float zoomy) {
    }

    @Override
    public void onZoomEnded(float zoom, float zoomx, float zoomy) {

    }

    @Override
    public void pointDoubleTouched(float x, float y) {

    }

    @Override
    public void onSpaceAreaDiscovered(Beacon beacon) {
    }


    /**
     * Draws one floor: its map image, name and description, the picker state and both pins, then
     * zooms and reloads the list. While isVengoDaSchedaSala is true, the requested id is replaced
     * by the destination room's floor from getDestination, which also places and zooms on the
     * destination pin.
     */
    private void selectFloor(int selectedFloorId) {

        if(isVengoDaSchedaSala){
            selectedFloorId = getDestination();
        }

        // Kept as the shown floor for the tab buttons, onPositionChanged and locateMe.
        pianoVisibileSullaMappa = dbAdapter.getFloorById(selectedFloorId);

        Floor floor = dbAdapter.getFloorById(selectedFloorId);
        // The map drawable is looked up by the floor's imageName at run time, then decoded with
        // defaultOptions.
        int id = context.getResources().getIdentifier(floor.imageName, "drawable", getPackageName());

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id, defaultOptions);
        imgMap.setImageBitmap(bitmap);


        tvIdPiano.setText(floor.name);
        tvNomePiano.setText(floor.descrizione.toUpperCase(Locale.getDefault()));
        // Every floor button is reset to grey before the switch below marks the selected one.
        deselectAllFloors();

        imgCurrentPin.clearAnimation();
        imgCurrentPin.setVisibility(View.INVISIBLE);
        if(!isVengoDaSchedaSala) {
            imgDestinationPin.setVisibility(View.INVISIBLE);
        }

        // The current pin is cleared above and shown again only when the last beacon's room is on
        // this floor.
        if (beaconVicinoAMe != null) {
            Stanza stanza = dbAdapter.getRoom(beaconVicinoAMe.idStanza);
            if (stanza != null && dbAdapter.getFloorById(stanza.idPiano).idPiano == pianoVisibileSullaMappa.idPiano) {
                imgCurrentPin.setVisibility(View.VISIBLE);
                imgCurrentPin.startAnimation(pulse);
            }
        }


        // A normal floor change zooms 3x on the floor's own reference point.
        if(!isVengoDaSchedaSala) {
            zoomableContainer.zoomTo(3f, mapWidth * floor.x / ORIGINAL_IMAGE_WIDTH, mapHeight * floor.y / ORIGINAL_IMAGE_HEIGHT);
        }

        // Ids 1 to 3 form one group of buttons, 6 to 8 another, and 4, 5 and 9 each have a single
        // button. Id 8 sets both buttons in its group to outline, leaving none filled.
        switch (selectedFloorId) {
            case 1:
                pianoM0.setImageResource(R.drawable.rett_rosso_pieno);
                pianoM1.setImageResource(R.drawable.rett_rosso_vuoto);
                pianoMm1.setImageResource(R.drawable.rett_rosso_vuoto);
                break;
            case 2:
                pianoM0.setImageResource(R.drawable.rett_rosso_vuoto);
                pianoM1.setImageResource(R.drawable.rett_rosso_pieno);
                pianoMm1.setImageResource(R.drawable.rett_rosso_vuoto);
                break;
            case 3:
                pianoM0.setImageResource(R.drawable.rett_rosso_vuoto);
                pianoM1.setImageResource(R.drawable.rett_rosso_vuoto);
                pianoMm1.setImageResource(R.drawable.rett_rosso_pieno);
                break;
            case 4:
                pianoF.setImageResource(R.drawable.rett_rosso_pieno);
                break;
            case 5:
                pianoE.setImageResource(R.drawable.icona_sommergibile_rossa);
                break;
            case 6:
                pianoA0.setImageResource(R.drawable.rett_rosso_pieno);
                pianoA1.setImageResource(R.drawable.rett_rosso_vuoto);
                break;
            case 7:
                pianoA0.setImageResource(R.drawable.rett_rosso_vuoto);
                pianoA1.setImageResource(R.drawable.rett_rosso_pieno);
                break;
            case 8:
                pianoA0.setImageResource(R.drawable.rett_rosso_vuoto);
                pianoA1.setImageResource(R.drawable.rett_rosso_vuoto);
                break;
            case 9:
                pianoO.setImageResource(R.drawable.rett_rosso_pieno);
                break;
            default:
                break;
        }

        // Type 6 matches no list constant, so this takes loadListData's services branch;
        // selectSwitch then replaces that adapter with the list for selectedTab.
        loadListData(selectedFloorId, 6);
        selectSwitch(selectedTab, selectedFloorId);

        // Brings the destination pin back when returning to the destination room's floor, since it
        // was hidden above: only while that room with a map point is the pin's destination.
        if(destinationRoom!=null && !isHighlight && floor.idPiano==destinationRoom.idPiano
                && !(destinationRoom.x == 0 && destinationRoom.y == 0)){
            imgDestinationPin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts every floor button into its unselected grey state, using the grey submarine icon for
     * floor 5.
     */
    private void deselectAllFloors() {

        pianoM0.setImageResource(R.drawable.rett_grigio_vuoto);
        pianoM1.setImageResource(R.drawable.rett_grigio_vuoto);
        pianoMm1.setImageResource(R.drawable.rett_grigio_vuoto);
        pianoF.setImageResource(R.drawable.rett_grigio_vuoto);
        pianoE.setImageResource(R.drawable.icona_sommergibile_grigia);
        pianoA0.setImageResource(R.drawable.rett_grigio_vuoto);
        pianoA1.setImageResource(R.drawable.rett_grigio_vuoto);
        pianoO.setImageResource(R.drawable.rett_grigio_vuoto);


    }

    /**
     * Floor buttons pass fixed ids: 1, 2, 3, 4, 5, 6, 7 and 9, matching the cases in selectFloor.
     */
    public void pianoM0Clicked(View v) {
        selectFloor(1);
    }

    public void pianoM1Clicked(View v) {
        selectFloor(2);
    }

    public void pianoMm1Clicked(View v) {
        selectFloor(3);
    }

    public void pianoFClicked(View v) {
        selectFloor(4);
    }

    public void pianoEClicked(View v) {
        selectFloor(5);
    }

    public void pianoA0Clicked(View v) {
        selectFloor(6);
    }

    public void pianoA1Clicked(View v) {
        selectFloor(7);
    }

    public void pianoOClicked(View v) {
        selectFloor(9);
    }


    /**
     * Handles each beacon update. Beacons with no stored record are ignored. The first known
     * beacon shows the visitor's floor and ends the wait; later ones only show or hide the pin and
     * move it.
     */
    @Override
    public void onPositionChanged(Beacon beacon) {
        BeaconData beaconData = dbAdapter.getBeaconDataFromBeacon(beacon);
        if (beaconData != null) {
            beaconVicinoAMe = beaconData;
            // pianoInCuiSono is still null only before the first fix, so this branch runs once per
            // activity instance.
            if (pianoInCuiSono == null) {
                pianoInCuiSono = dbAdapter.getFloorById(dbAdapter.getRoom(beaconVicinoAMe.idStanza).idPiano);
                selectFloor(pianoInCuiSono.idPiano);
                // foundPosition is set only after dismiss() here; the dismiss listener from
                // onCreate reads it to decide whether to remove the overlay.
                progress.dismiss();
                foundPosition = true;

                // On a start from the room screen, the view stays on the destination instead of
                // zooming 2x on the visitor.
                if(!isVengoDaSchedaSala) {
                    zoomableContainer.zoomTo(2f, mapWidth * beaconData.point.x / ORIGINAL_IMAGE_WIDTH, mapHeight * beaconData.point.y / ORIGINAL_IMAGE_HEIGHT);
                }


                // From here on, selectFloor shows the floor actually requested.
                isVengoDaSchedaSala = false;
            } else {
                // The pin pulses only while the visitor's room is on the floor being shown.
                if (pianoVisibileSullaMappa.idPiano != dbAdapter.getRoom(beaconData.idStanza).idPiano) {
                    imgCurrentPin.clearAnimation();
                    imgCurrentPin.setVisibility(View.INVISIBLE);
                } else {
                    imgCurrentPin.startAnimation(pulse);
                    imgCurrentPin.setVisibility(View.VISIBLE);
                }
            }

            // The pin is re-laid only when the beacon point changes.
            if (oldCurrentPinCoordX != beaconData.point.x || oldCurrentPinCoordY != beaconData.point.y) {
                // A point with either coordinate 0 is not drawn, but it is still stored below as
                // the locateMe target.
                if (beaconData.point.x != 0 && beaconData.point.y != 0) {
                    addMargin(beaconData.point.x, beaconData.point.y, imgCurrentPin);
                }

                oldCurrentPinCoordX = beaconData.point.x;
                oldCurrentPinCoordY = beaconData.point.y;
            }

            // Refreshed on every fix, so locateMe switches to the floor of the latest beacon.
            pianoInCuiSono = dbAdapter.getFloorById(dbAdapter.getRoom(beaconVicinoAMe.idStanza).idPiano);
        }
    }

    /**
     * Centres a marker on a source-image point by setting its margins. For example, mapHeight 535,
     * point y 1071, marker height 30 gives 535 - 15 = 520.
     */
    private void addMargin(int marginLeft, int marginTop, ImageView marker) {
        // Skipped until the layout listener has measured the map; the point is not kept for a
        // later retry.
        if (mapHeight != 0) {
            ViewGroup.MarginLayoutParams paramsPin = (ViewGroup.MarginLayoutParams) marker.getLayoutParams();
            paramsPin.leftMargin = (mapWidth * marginLeft / ORIGINAL_IMAGE_WIDTH) - (marker.getWidth() / 2);
            paramsPin.topMargin = (mapHeight * marginTop / ORIGINAL_IMAGE_HEIGHT) - (marker.getHeight() / 2);
            marker.setLayoutParams(paramsPin);
        }

    }

    /**
     * Brings the visitor back into view: it switches to their floor if another is shown, then
     * zooms 3x on the last stored beacon point. It dereferences pianoInCuiSono, which only
     * onPositionChanged assigns.
     */
    public void locateMe(View view) {

        if (pianoInCuiSono.idPiano != pianoVisibileSullaMappa.idPiano) {

            selectFloor(pianoInCuiSono.idPiano);
        }
        zoomableContainer.smoothZoomTo(3f, mapWidth * oldCurrentPinCoordX / ORIGINAL_IMAGE_WIDTH, mapHeight * oldCurrentPinCoordY / ORIGINAL_IMAGE_HEIGHT);


    }


}
