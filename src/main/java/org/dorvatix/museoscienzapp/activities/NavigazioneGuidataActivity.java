/*
 * Guided-navigation screen that shows a floor map, pins the destination room or highlight, and
 * redraws the route each time a beacon with a new minor value is reported. onCreate reads the
 * destination from the intent and waits for the first layout pass, because addMargin needs the
 * measured map size. onPositionChanged then moves the current-position pin, builds a room graph
 * with getVertex, asks createPath for a route, trims it to the current floor with
 * filterPathByFloor and draws it with createImagePath. Orientation readings, registered in
 * onResume and released in onPause, rotate the map layers around the user. A progress dialog and
 * an opaque overlay cover the screen until the first fix, or until the 20-second timeout shows a
 * no-position alert.
 */
package org.dorvatix.museoscienzapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.Utils;
import com.dallatix.utilities.Bearing;
import com.dallatix.utilities.EActivity;
import com.dallatix.utilities.ZoomView;

import java.util.ArrayList;
import java.util.List;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.line.Line;
import org.dorvatix.museoscienzapp.models.BeaconData;
import org.dorvatix.museoscienzapp.models.Floor;
import org.dorvatix.museoscienzapp.models.Highlight;
import org.dorvatix.museoscienzapp.models.Percorso;
import org.dorvatix.museoscienzapp.models.Stanza;

/**
 * Map navigation screen; the ZoomView callbacks are all empty, and the SensorEventListener side
 * rotates the map with the device heading.
 */
public class NavigazioneGuidataActivity extends EActivity implements ZoomView.ZoomViewListener, SensorEventListener{

    private TextView lblCurrentFloor;

    private ZoomView zoomableContainer;

    private RelativeLayout resizableView;

    private RelativeLayout resizableViewLine;

    private RelativeLayout resizableViewPin;

    private ImageView imgDestinationPin;

    private ImageView imgCurrentPin;

    private ImageView imgMap;

    private SensorManager mSensorManager;
    /**
     * Room, beacon and highlight coordinates are stored in this 2000x1071 image space and scaled
     * to the measured map; for example x=1000 on a map measured 1600 px wide lands at
     * 1600*1000/2000 = 800.
     */
    private final int ORIGINAL_IMAGE_WIDTH=2000;
    private final int ORIGINAL_IMAGE_HEIGHT=1071;

    /**
     * Measured inside the global layout listeners set up in onCreate; until then it is 0, and
     * addMargin does nothing while mapHeight is 0.
     */
    private int mapWidth;

    private int mapHeight;

    /**
     * Falls back to 118 when the caller passes no "idHighlight" extra.
     */
    private int idHighlight;

    /**
     * 20000 ms, so the user waits 20 seconds for a first fix before the no-position alert replaces
     * the progress dialog.
     */
    private final int PROGRESS_DISMISS_MILLIS = 20000;

    /**
     * Views in this list are taken out of resizableView and cleared at every new fix, before the
     * route is rebuilt.
     */
    private ArrayList<ImageView> imageListPercorso;

    private boolean isHighlight;
    private boolean isSpazio;
    private int tipoPoi;
    /**
     * Read from the "showFloor" extra and passed unchanged to NavigazioneLiberaActivity by
     * aroundMeClicked.
     */
    private boolean showfloor;
    private View opaqueView;

    private Button btnAroundMe;

    private ProgressDialog progress;

    private Animation pulse;
    /**
     * Null until the first beacon with known data arrives; setCurrentFloor and the route drawing
     * compare it with destinationRoom's floor.
     */
    private Floor currentFloor;
    private Stanza destinationRoom;
    private Highlight highlightDestinazione;
    /**
     * Last beacon position in original-image coordinates; it is the start of the first route line
     * and the pivot for the map rotation.
     */
    private float currentX=0,currentY = 0;

    /**
     * Heading last applied to the map; each new reading is compared with it to decide whether to
     * rotate again.
     */
    private float oldDegree = 0;

    private ArrayList<Stanza> museumRooms;
    /**
     * Only a beacon whose minor differs from this one is processed; onStop resets it so that,
     * after returning, the same beacon is processed again.
     */
    private Beacon lastBeacon;

    /**
     * Each counter stops its dialog from being built a second time during the life of the
     * activity.
     */
    private int countDestinazione = 0;
    private int countNessunaPosizione = 0;
    private int countPrendiScale = 0;

    /**
     * Forces the first sensor reading to rotate the map whatever the 7-degree threshold says.
     */
    private boolean isFirstTime = true;
    /**
     * Set on the first processed beacon; the progress dismiss listener removes the overlay only
     * when it is true.
     */
    private boolean foundPosition = false;

    private boolean isShownAlertDestinationHighlight = false;
    /**
     * Once a final dialog is up, onPositionChanged ignores every further beacon.
     */
    private boolean isDialogDisplayed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setActivity(this);

        // The dialog is shown before the layout is set, so it covers the whole start-up;
        // cancelling it with back returns RESULT_OK with visible=true and closes the screen.
        progress = new ProgressDialog(this);
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(false);
        progress.setIndeterminate(true);
        progress.setMessage(getString(R.string.ricerca_posizione));
        progress.show();
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("visible",true);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        // Starts the 20-second timeout at once; it is not tied to a later event.
        dismissProgress();

        setContentLayout(R.layout.activity_navigazione_guidata);
        addNavBarWithTitle(getString(R.string.orientamento).toUpperCase(locale));
        setBackgroundRes(R.drawable.bg_orientamento);

        beaconReceiver.distanza = -1;

        imgDestinationPin = (ImageView) findViewById(R.id.destinationPin);
        imgCurrentPin = (ImageView) findViewById(R.id.currentPin);
        imgMap = (ImageView) findViewById(R.id.imgMap);
        resizableView = (RelativeLayout) findViewById(R.id.resizableView);
        resizableViewLine = (RelativeLayout) findViewById(R.id.resizableViewLine);
        resizableViewPin = (RelativeLayout) findViewById(R.id.resizableViewCurrentPin);

        lblCurrentFloor = (TextView) findViewById(R.id.lblCurrentFloor);

        zoomableContainer = (ZoomView) findViewById(R.id.mediaContainer);

        opaqueView = findViewById(R.id.activitynavguidata_v_opaque);
        // The overlay and hidden nav bar stay until a position has been found and the progress
        // dialog is gone.
        opaqueView.setVisibility(View.VISIBLE);
        hideNavBar();
        btnAroundMe = (Button) findViewById(R.id.btnAroundMe);
        btnAroundMe.setText(getString(R.string.aroundMe).toUpperCase(locale));
        btnAroundMe.setTypeface(mS.regular);

        // This listener runs however the dialog closes: after a fix, on timeout or in onStop. The
        // overlay goes only when foundPosition is true, so on timeout it stays under the alert.
        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(foundPosition){
                    opaqueView.setVisibility(View.GONE);
                    showNavBar();
                }
            }
        });

        // Swallows clicks so the views underneath cannot be touched
        findViewById(R.id.activitynavguidata_fl_noview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        zoomableContainer.setListner(this);

        zoomableContainer.setMaxZoom(4.0f);
        imgDestinationPin.setVisibility(View.INVISIBLE);
        imgCurrentPin.setVisibility(View.INVISIBLE);

        museumRooms = dbAdapter.getRooms();
        // Every extra has a default, so a bare Intent still opens the screen with the fallback
        // destination.
        idHighlight = getIntent().getIntExtra("idHighlight", 118);
        isHighlight = getIntent().getBooleanExtra("ishighlight", false);
        isSpazio = getIntent().getBooleanExtra("isSpazio", false);
        tipoPoi = getIntent().getIntExtra("tipoPercorso", IntentString.INTENT_HIGHLIGHTS);

        // Loaded for both branches; the highlight branch below looks the same highlight up again
        // for its pin position.
        highlightDestinazione = dbAdapter.getHighlight(idHighlight,tipoPoi);

        // A room destination pins the room's own x,y; a highlight destination takes its floor from
        // the highlight's room but pins the highlight's x,y.
        if(!isHighlight) {
            destinationRoom = dbAdapter.getRoom(getIntent().getIntExtra("DestinationRoom", 4));
            navigationBar.lblTitle.setText("Naviga verso " + destinationRoom.nome + " ("+dbAdapter.getFloorById(destinationRoom.idPiano).name+")");
            zoomableContainer.zoomTo(4.0f, (mapWidth * 1000)/ORIGINAL_IMAGE_WIDTH , (mapHeight*535)/ORIGINAL_IMAGE_HEIGHT);

            showfloor = getIntent().getBooleanExtra("showFloor", true);

            // The listener removes itself so it runs once. It reads the measured map size, which
            // is 0 before layout, zooms to 1.5 around the point (1000,535) of the original image
            // and then places the destination pin, which needs that size.
            ViewTreeObserver vto = zoomableContainer.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    zoomableContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mapWidth = imgMap.getMeasuredWidth();
                    mapHeight = imgMap.getMeasuredHeight();
                    zoomableContainer.setMaxZoom(4.0f);
                    zoomableContainer.zoomTo(1.5f, (mapWidth*1000)/ORIGINAL_IMAGE_WIDTH, (mapHeight*535)/ORIGINAL_IMAGE_HEIGHT);
                    addMargin(destinationRoom.x,destinationRoom.y,imgDestinationPin);
                }
            });
        }else{

            final Highlight highlight = dbAdapter.getHighlight(idHighlight,tipoPoi);
            destinationRoom = dbAdapter.getRoom(highlight.idStanza);
            navigationBar.lblTitle.setText("Naviga verso " + highlight.nome + " ("+dbAdapter.getFloorById(destinationRoom.idPiano).name+")");
            zoomableContainer.zoomTo(4.0f, (mapWidth *1000)/ORIGINAL_IMAGE_WIDTH, (mapHeight * 535)/ORIGINAL_IMAGE_HEIGHT);

            showfloor = getIntent().getBooleanExtra("showFloor", true);

            ViewTreeObserver vto = zoomableContainer.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {


                @Override
                public void onGlobalLayout() {


                    zoomableContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);


                    mapWidth = imgMap.getMeasuredWidth();
                    mapHeight = imgMap.getMeasuredHeight();

                        // The highlight branch shows piani_m0 first; setCurrentFloor replaces it
                        // with the floor image when the first beacon arrives.
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.piani_m0, defaultOptions);
                    imgMap.setImageBitmap(bitmap);
                    zoomableContainer.setMaxZoom(4.0f);
                    zoomableContainer.zoomTo(1.5f, (mapWidth *1000)/ORIGINAL_IMAGE_WIDTH, (mapHeight *535)/ORIGINAL_IMAGE_HEIGHT);
                    addMargin(highlight.x,highlight.y,imgDestinationPin);
                }

            });

        }

        // Restarted on the current-position pin at every processed fix.
        pulse = AnimationUtils.loadAnimation(context, R.anim.pulse);
        // Only the service is fetched here; the listener is registered in onResume.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

    }




    /**
     * The Handler posts to the thread that created it, here the main thread. If after
     * PROGRESS_DISMISS_MILLIS the progress dialog is still up and the activity is not finishing,
     * no fix came in time, because onPositionChanged dismisses it. A non-cancelable alert then
     * offers only the back button, which returns RESULT_CANCELED with visible=true.
     */
    private void dismissProgress() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!isFinishing() && progress.isShowing()) {
                    progress.dismiss();

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NavigazioneGuidataActivity.this);

                    alertDialogBuilder.setTitle(getString(R.string.attenzione));
                    alertDialogBuilder
                            .setMessage(getString(R.string.nessuna_posizione_trovata))
                            .setCancelable(false)

                            .setNeutralButton(getString(R.string.indietro), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("visible",true);
                                    setResult(RESULT_CANCELED, returnIntent);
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
     * Stops sensor updates while the screen is not in front; onResume registers again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);

    }

    /**
     * values[0] of the orientation sensor is the azimuth in degrees. It is rounded and passed
     * through getTrueHeadingFromOrientation; the map layers turn by -degree+140 and the pins by
     * the opposite angle, so the pins stay upright on the turning map. For example degree 40 gives
     * layers 100 and pins -100.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {


        float degree = Math.round(event.values[0]);

        degree = getTrueHeadingFromOrientation(degree);


        // Rotate the map only the first time or when the heading moves by more than 7 degrees
        if(isFirstTime || oldDegree<Math.abs(degree)-7 || oldDegree>Math.abs(degree)+7)
        {
            isFirstTime =false;

            resizableViewLine.setRotation(-degree+140);
            resizableViewPin.setRotation(-degree+140);
            imgMap.setRotation(-degree+140);
            imgDestinationPin.setRotation(degree-140);
            imgCurrentPin.setRotation(degree-140);
            oldDegree = degree;
        }

    }

    /**
     * Hands the raw heading and the current default display to
     * Bearing.getTrueHeadingFromTabletOrientation and returns its value.
     */
    private float getTrueHeadingFromOrientation(float heading){
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        return Bearing.getTrueHeadingFromTabletOrientation(heading, display);
    }



    /**
     * Accuracy changes are ignored; every reading is used as it comes.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Looks up the drawable named imageName + "_pulito" at runtime. The pin check reads the field
     * currentFloor, not the parameter; both callers assign the field first and pass it in.
     */
    public void setCurrentFloor(Floor floor){
        lblCurrentFloor.setText(floor.descrizione.toUpperCase(locale));

        int resource = context.getResources().getIdentifier(floor.imageName+"_pulito", "drawable",
                getPackageName());
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                resource, defaultOptions);

        if(destinationRoom.idPiano== currentFloor.idPiano){
            imgDestinationPin.setVisibility(View.VISIBLE);
        }else{
            imgDestinationPin.setVisibility(View.INVISIBLE);
        }
        imgMap.setImageBitmap(bitmap);
    }

    @Override
    protected void   onResume() {
        super.onResume();

        // TYPE_ORIENTATION at SENSOR_DELAY_GAME gives updates often enough for the map to follow
        // turns.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }


    /**
     * Clearing lastBeacon lets the next fix be processed even if it comes from the same beacon.
     * Dismissing the progress runs its dismiss listener, which removes the overlay only if a
     * position was already found.
     */
    @Override
    protected void onStop() {
        super.onStop();
        lastBeacon = null;
        if(progress.isShowing()){
            progress.dismiss();
        }

    }

    /**
     * Each room id is matched to its vertex by name; if a room has no vertex, null goes to
     * Dijkstra.calculate, and onPositionChanged catches any exception from that. The returned
     * vertices are read as an ordered chain, and each consecutive pair becomes one Percorso from
     * dbAdapter.getPath. For example a chain 3,7,9 gives getPath(3,7) and getPath(7,9), so a chain
     * of n vertices gives n-1 segments and a single vertex gives an empty list.
     */
    public ArrayList<Percorso> createPath(Stanza stanzaPartenza, Stanza stanzaDestinazione){


        List<Vertex> supportVertex;
        ArrayList<Vertex> vertici = getVertex();

        Vertex supportVertexPartenza = null;
        Vertex supportVertexDestinazione = null;

        for(Vertex v : vertici){
            if(v.name.equals(String.valueOf(stanzaPartenza.idStanza))){
                supportVertexPartenza = v;
            }
        }
        for(Vertex v : vertici){
            if(v.name.equals(String.valueOf(stanzaDestinazione.idStanza))){
                supportVertexDestinazione = v;
            }
        }

        supportVertex = Dijkstra.calculate(supportVertexPartenza, supportVertexDestinazione);

        ArrayList<Percorso> stanzePercorso = new ArrayList<Percorso>();
        for (int i=0;i<supportVertex.size()-1;i++){
            Vertex vertexSuccessivo = supportVertex.get(i+1);
            Percorso p = dbAdapter.getPath(Integer.valueOf(supportVertex.get(i).name), Integer.valueOf(vertexSuccessivo.name));
            stanzePercorso.add(p);

        }
        return stanzePercorso;

    }

    /**
     * A null or empty route returns null, and onPositionChanged then shows the no-path dialog
     * unless the destination is already reached. Each segment's room floor is compared with the
     * previous one, and the list is cut before the first change. For example floors A,A,B,B keep
     * the first two segments. A route that never changes floor is returned whole.
     */
    private ArrayList<Percorso>  filterPathByFloor(ArrayList<Percorso> stanzePercorso){
        if(stanzePercorso==null || stanzePercorso.size() == 0){
            return null;
        }

        // Keep only the leading part of the path that stays on the starting floor
        Stanza stanza = dbAdapter.getRoom(stanzePercorso.get(0).idStanza);
        for(int i = 0; i <stanzePercorso.size();i++){
            Stanza s = dbAdapter.getRoom(stanzePercorso.get(i).idStanza);
            if(stanza.idPiano!=s.idPiano){
                ArrayList<Percorso> percorsoFiltrato = new ArrayList<Percorso>();
                percorsoFiltrato.addAll(stanzePercorso.subList(0, i));
                stanzePercorso = percorsoFiltrato;
                break;
            }
            stanza = s;
        }

        Log.i("LOG","Percorso filtrato: ");

        for(Percorso p : stanzePercorso){
            Log.i("Sala: ", String.valueOf(p.idStanza));
        }

        return stanzePercorso;

    }


    /**
     * Draws the route as Line views in resizableViewLine. The first segment is joined to the
     * current position, each segment to the next, and on the destination floor the last segment to
     * destinationRoom. Any point whose scaled x or y is 0 is skipped. The caller clears
     * resizableViewLine first, so lines do not pile up across fixes.
     */
    public ArrayList<ImageView> createImagePath(ArrayList<Percorso> stanzePercorso){

        ArrayList<ImageView> imageListPercoso = new ArrayList<ImageView>();

        int startLineX = 0,
                startLineY = 0,
                endLineX= 0,
                endLineY = 0;


        for (int i=0;i<stanzePercorso.size();i++){

            if(i==0) {
                int destinationX = (mapWidth * stanzePercorso.get(i).x) / ORIGINAL_IMAGE_WIDTH;
                int destinationY = (mapWidth*stanzePercorso.get(i).y)/ORIGINAL_IMAGE_WIDTH;
                if (destinationX != 0 && destinationY != 0) {

                    int startX = (mapWidth*(int)currentX)/ORIGINAL_IMAGE_WIDTH;
                    int startY = (mapWidth*(int)currentY)/ORIGINAL_IMAGE_WIDTH;
                    int endX = (mapWidth * stanzePercorso.get(i).x) / ORIGINAL_IMAGE_WIDTH + endLineX;
                    int endY = (mapWidth*stanzePercorso.get(i).y)/ORIGINAL_IMAGE_WIDTH + endLineY;
                    Line line1 = new Line(this, startX,startY,endX,endY);
                    resizableViewLine.addView(line1);
                }

            }
            int destinationX = (mapWidth * stanzePercorso.get(i).x) / ORIGINAL_IMAGE_WIDTH;
            int destinationY = (mapWidth*stanzePercorso.get(i).y)/ORIGINAL_IMAGE_WIDTH;

            if (destinationX != 0 && destinationY != 0) {

                int startX = (mapWidth*stanzePercorso.get(i).x)/ORIGINAL_IMAGE_WIDTH;
                int startY = (mapWidth*stanzePercorso.get(i).y)/ORIGINAL_IMAGE_WIDTH;
                int endX = (mapWidth * stanzePercorso.get(i).x) / ORIGINAL_IMAGE_WIDTH + startLineX;
                int endY = (mapWidth*stanzePercorso.get(i).y)/ORIGINAL_IMAGE_WIDTH + startLineY;
                Line line1 = new Line(this, startX,startY,endX,endY);
                resizableViewLine.addView(line1);
            }

            if(i+1<stanzePercorso.size()) {

                destinationX = (mapWidth * stanzePercorso.get(i + 1).x) / ORIGINAL_IMAGE_WIDTH;
                destinationY = (mapWidth*stanzePercorso.get(i + 1).y)/ORIGINAL_IMAGE_WIDTH;

                if (destinationX != 0 && destinationY != 0) {

                    int startX = (mapWidth * stanzePercorso.get(i).x) / ORIGINAL_IMAGE_WIDTH + startLineX;
                    int startY = (mapWidth*stanzePercorso.get(i).y)/ORIGINAL_IMAGE_WIDTH + startLineY;
                    int endX = destinationX + endLineX;
                    int endY = destinationY + endLineY;

                    Line line1 = new Line(this,startX,
                    startY,endX,endY);

                    resizableViewLine.addView(line1);
                }
            }else{
                if(i==stanzePercorso.size()-1 && currentFloor.idPiano == destinationRoom.idPiano){
                    destinationX = (mapWidth*destinationRoom.x)/ORIGINAL_IMAGE_WIDTH;

                    destinationY = (mapWidth*destinationRoom.y)/ORIGINAL_IMAGE_WIDTH;
                    if (destinationX != 0 && destinationY != 0) {

                        int startX = (mapWidth*stanzePercorso.get(i).x)/ORIGINAL_IMAGE_WIDTH + startLineX;
                        int startY = (mapWidth*stanzePercorso.get(i).y)/ORIGINAL_IMAGE_WIDTH + startLineY;
                        int endX = destinationX + endLineX;
                        int endY = destinationY + endLineY;
                        Line line1 = new Line(this, startX,startY,endX,endY);
                        resizableViewLine.addView(line1);
                    }
                }
            }
        }

        return imageListPercoso;
    }

    /**
     * Makes one vertex per museum room, named by its id as a string. The adjacent ids from the
     * database become edges of weight 1, so route length counts rooms passed. An adjacent id with
     * no room vertex is dropped. supportEdge is reused: it is copied into the vertex's array and
     * then cleared before the next vertex.
     */
    public ArrayList<Vertex> getVertex (){
        ArrayList<Vertex> vertici = new ArrayList<>();
        for (Stanza stanza : museumRooms)
        {
            Vertex vStanza = new Vertex(String.valueOf(stanza.idStanza));
            vertici.add(vStanza);
        }

        ArrayList<Edge> supportEdge = new ArrayList<Edge>();
        for (Vertex vertice : vertici){
            ArrayList<Integer> adiacenti = dbAdapter.getAdjacences(Integer.valueOf(vertice.name));
            for (Integer idAdiacente : adiacenti){
                for(Vertex verticeAdiacente : vertici){
                    if(String.valueOf(idAdiacente).equals(verticeAdiacente.name)){
                        supportEdge.add(new Edge(verticeAdiacente, 1));
                    }
                }
            }
            Edge[] adjacencies = new Edge[supportEdge.size()];
            vertice.adjacencies = supportEdge.toArray(adjacencies);
            supportEdge.clear();
        }
        return vertici;
    }


    /**
     * Does nothing until mapHeight is known. It then waits for the marker's next layout so its own
     * width and height are known, and sets margins so the marker's centre sits on the scaled
     * point. For example x=1000, mapWidth 1600 and a marker 40 px wide give leftMargin 800-20 =
     * 780. The listener removes itself, so each call positions the marker once.
     */
    private void addMargin(final int marginLeft, final int marginTop, final ImageView marker) {
        if(mapHeight!=0) {
            ViewTreeObserver vto = marker.getViewTreeObserver();

            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    marker.getViewTreeObserver().removeOnGlobalLayoutListener(
                            this);
                    ViewGroup.MarginLayoutParams margin =
                            (ViewGroup.MarginLayoutParams) marker.getLayoutParams();
                    margin.leftMargin = (mapWidth * marginLeft) / ORIGINAL_IMAGE_WIDTH - (marker.getWidth() / 2);
                    margin.topMargin = (mapHeight * marginTop)/ORIGINAL_IMAGE_HEIGHT - marker.getHeight() / 2;

                    marker.setLayoutParams(margin);
                    // This can run after a fix on another floor: the destination pin shows only on its own.
                    if (marker != imgDestinationPin || (currentFloor != null && currentFloor.idPiano == destinationRoom.idPiano))
                        marker.setVisibility(View.VISIBLE);


                }
            });
        }
    }


    /**
     * Ignored once a final dialog is shown or the screen is closing.
     */
    @Override
    public void onPositionChanged(Beacon beacon) {

        if(isDialogDisplayed || isFinishing()){
            return;
        }

        Utils.computeAccuracy(beacon);


        // Repeated reports from the same minor are skipped. lastBeacon is updated even when the
        // beacon has no stored data, so an unknown beacon is not looked up again until another
        // minor comes in.
        if(lastBeacon==null || lastBeacon.getMinor()!=beacon.getMinor() ) {
            lastBeacon = beacon;


            BeaconData beaconData = dbAdapter.getBeaconDataFromBeacon(beacon);

            if (beaconData != null) {

                // The first fix sets the floor. Later fixes switch it only when the beacon's room
                // is on another floor.
                if (currentFloor == null) {
                    currentFloor = dbAdapter.getFloorById(dbAdapter.getRoom(beaconData.idStanza).idPiano);
                    setCurrentFloor(currentFloor);
                }

                Floor f = dbAdapter.getFloorById(dbAdapter.getRoom(beaconData.idStanza).idPiano);

                // Old route lines go before anything is redrawn, so only the route from this fix
                // stays.
                resizableViewLine.removeAllViews();

                if (currentFloor.idPiano != f.idPiano) {
                    currentFloor = f;
                    setCurrentFloor(currentFloor);
                }


                currentX = beaconData.point.x;
                currentY = beaconData.point.y;

                // Places the pin, then zooms to 3.0 around the same scaled point.
                addMargin((int) currentX, (int) currentY, imgCurrentPin);

                zoomableContainer.smoothZoomTo(3.0f, (mapWidth * currentX) / ORIGINAL_IMAGE_WIDTH, (mapHeight*currentY)/ORIGINAL_IMAGE_HEIGHT);
                imgCurrentPin.startAnimation(pulse);

                if(imageListPercorso != null && imageListPercorso.size()!=0){
                    for(ImageView image : imageListPercorso){
                        image.clearAnimation();
                        resizableView.removeView(image);
                    }
                    imageListPercorso.clear();
                }

                Stanza currentStanza = dbAdapter.getRoom(beaconData.idStanza);
                ArrayList<Percorso> stanzePercorso = null;
                ArrayList<Percorso> stanzePercorsoCompleto = null;

                // Any exception while building or trimming the route leaves stanzePercorso null,
                // which leads to the no-path dialog below.
                try {
                    stanzePercorsoCompleto = createPath(currentStanza, destinationRoom);
                    stanzePercorso = filterPathByFloor(stanzePercorsoCompleto);
                }catch (Exception e){
                    Log.e("ERROR","Percorso non creato");
                }

                if (stanzePercorso != null) {
                    imageListPercorso = createImagePath(stanzePercorso);

                }
                if (destinationRoom != null && destinationRoom.idPiano == currentFloor.idPiano){
                    imgDestinationPin.setVisibility(View.VISIBLE);
                }else{
                    imgDestinationPin.setVisibility(View.INVISIBLE);
                }

                // One beacon can map to several rooms; the destination counts as reached if any of
                // them is the destination room.
                boolean foundDestinationRoom = false;
                for (BeaconData bd : dbAdapter.getBeaconsDataFromBeacon(beacon)) {
                    if (bd.idStanza == destinationRoom.idStanza) {
                        foundDestinationRoom = true;
                        break;
                    }
                }


                // Set before progress.dismiss() at the end, so the dismiss listener sees it and
                // removes the overlay.
                foundPosition = true;

                if(foundDestinationRoom) {

                    // Set before the count check, so no further beacon is processed after this
                    // point.
                    isDialogDisplayed = true;

                    if(!isFinishing() && countDestinazione ==0 ) {
                        countDestinazione++;

                        new AlertDialog.Builder(this)
                                .setCancelable(false)
                                .setMessage(getString(R.string.destinationReached))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A space destination opens AreaSpazioActivity; otherwise
                                        // the caller gets RESULT_OK with visible=false.
                                        if (isSpazio) {
                                            startActivity(new Intent(NavigazioneGuidataActivity.this, AreaSpazioActivity.class));
                                            finish();
                                        } else {
                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra("visible", false);
                                            setResult(RESULT_OK, returnIntent);
                                            finish();
                                        }
                                    }
                                }).show();
                    }
                } else if(stanzePercorso!=null) {
                    // At the last room of this floor, tell the user which floor to take the stairs to
                    ArrayList<BeaconData> beaconsDataFromBeacon = dbAdapter.getBeaconsDataFromBeacon(beacon);
                    // True when this beacon covers the room of the last segment kept on the
                    // current floor.
                    boolean foundLastRoom = false;
                    for (BeaconData bd : beaconsDataFromBeacon) {
                        if (bd.idStanza == stanzePercorso.get(stanzePercorso.size()-1).idStanza) {
                            foundLastRoom = true;
                            break;
                        }
                    }
                    if (foundLastRoom) {
                        if (currentStanza.idPiano != destinationRoom.idPiano ) {
                            if(!isFinishing()) {
                                int idUltimaStanzaPiano = stanzePercorso.get(stanzePercorso.size()-1).idStanza;
                                // 0 means no following room was found; the loop looks in the full
                                // route for the room right after the last one on this floor.
                                int idPrimaStanzaAltroPiano = 0;
                                for (int i = 0; i < stanzePercorsoCompleto.size(); i++) {
                                    if (stanzePercorsoCompleto.get(i).idStanza == idUltimaStanzaPiano && i + 1 <= stanzePercorsoCompleto.size() - 1) {
                                        idPrimaStanzaAltroPiano = stanzePercorsoCompleto.get(i + 1).idStanza;
                                        break;
                                    }
                                }
                                if(idPrimaStanzaAltroPiano != 0) {
                                    Stanza primaStanzaAltroPiano = dbAdapter.getRoom(idPrimaStanzaAltroPiano);
                                    // The floor hint is shown only when both floors belong to the
                                    // same idEdificio; it repeats at each new beacon processed in
                                    // that room.
                                    if(dbAdapter.getFloorById(currentStanza.idPiano).idEdificio == dbAdapter.getFloorById(primaStanzaAltroPiano.idPiano).idEdificio) {
                                        String takeStairs = getString(R.string.takeStairs) + " " + dbAdapter.getFloorById(primaStanzaAltroPiano.idPiano).name;
                                        Toast.makeText(NavigazioneGuidataActivity.this, takeStairs, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }else{

                    // Set before the one-time dialog, so no further beacon is processed either
                    // way; OK returns RESULT_CANCELED with visible=true.
                    isDialogDisplayed = true;
                    if(!isFinishing() && countNessunaPosizione ==0) {
                        countNessunaPosizione++;
                        new AlertDialog.Builder(this).setTitle(getString(R.string.attenzione))
                                .setCancelable(false)
                                .setMessage(getString(R.string.noPathFound))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("visible", true);
                                        setResult(RESULT_CANCELED, returnIntent);
                                        finish();
                                    }
                                }).show();
                    }
                }

                // Puts the pivots of the map and both overlay layers on the current position, so
                // the rotation in onSensorChanged turns the map around the user.
                imgMap.setPivotX((mapWidth * currentX)/ORIGINAL_IMAGE_WIDTH);
                imgMap.setPivotY((mapWidth * currentY)/ORIGINAL_IMAGE_WIDTH);

                resizableViewLine.setPivotX((mapWidth * currentX)/ORIGINAL_IMAGE_WIDTH);
                resizableViewLine.setPivotY((mapWidth * currentY)/ORIGINAL_IMAGE_WIDTH);
                resizableViewPin.setPivotX((mapWidth * currentX)/ORIGINAL_IMAGE_WIDTH);
                resizableViewPin.setPivotY((mapWidth * currentY)/ORIGINAL_IMAGE_WIDTH);

                // Dismissing here fires the dismiss listener with foundPosition already true,
                // which removes the overlay. A dialog that onStop already closed fires nothing, so
                // then the overlay goes here.
                if(!progress.isShowing()){
                    opaqueView.setVisibility(View.GONE);
                    showNavBar();
                }
                progress.dismiss();
            }
        }
    }

    /**
     * Zoom and double-touch callbacks are required by ZoomView.ZoomViewListener and do nothing
     * here.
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


    /**
     * Opens the free-navigation screen with the same showFloor value; this activity is not
     * finished, so back returns to it.
     */
    public void aroundMeClicked(View view){
        Intent intent = new Intent(NavigazioneGuidataActivity.this,NavigazioneLiberaActivity.class);
        intent.putExtra("showFloor", showfloor);
        startActivity(intent);
    }

}
