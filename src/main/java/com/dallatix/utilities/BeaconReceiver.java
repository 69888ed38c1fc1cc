/*
 * Keeps one shared beacon-ranging object that scans two beacon regions and turns each batch of
 * sightings into listener callbacks and, sometimes, a system notification. Each batch is sorted
 * nearest-first by normalizeAccuracy and split by major value into navigation, space, treasure and
 * highlight groups, and only the nearest beacon of each group is tested. Navigation beacons drive
 * a position tracker held in piano, newPiano, floorCounter, beaconPiuVicino and distanza, which
 * damps jitter with a 1 m distance margin and a three-scan floor change. Space and treasure hits
 * also post a notification, rate-limited through lastNotificationTime. Get must be called with a
 * non-null context first, because it sets mContext, dbAdapter and beaconsPianoMM1, which the other
 * methods read.
 */
package com.dallatix.utilities;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.util.Log;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.estimote.sdk.Utils;
import com.dallatix.utilities.interfaces.IBeaconReceiverListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.activities.AreaSpazioActivity;
import org.dorvatix.museoscienzapp.activities.HomeActivity;
import org.dorvatix.museoscienzapp.models.BeaconData;

public class BeaconReceiver {

    /**
     * Last beacon reported in each category. A category reports again only when its nearest beacon
     * has a different minor from this one, so going back to the same beacon later gives no second
     * report until another beacon of that category has been reported.
     */
    public Beacon lastSpaceBeacon;
    public Beacon lastTreasureBeacon;
    public Beacon lastHighlightBeacon;

    private static final int NOTIFICATION_ID = 123;
    /**
     * Static, but reassigned by the constructor each time an instance is built.
     */
    private static  Region ALL_ESTIMOTE_BEACONS;
    private static  Region MUST_ESTIMOTE_BEACONS;
    /**
     * Compared with Beacon.getMajor in the ranging callback; a beacon whose major matches none of
     * these four is ignored.
     */
    private final int NAVIGATION_MAJOR=12;
    private final int SPACE_MAJOR=32;
    private final int TREASURE_MAJOR=100;
    private final int HIGHLIGHT_MAJOR=13;
    private static DbAdapter dbAdapter;
    private static final Object singletonLock = new Object();
    /**
     * Time in ms of the last posted notification. Both post methods share it, so a space and a
     * treasure notification within 2 s of each other show only the first.
     */
    private long lastNotificationTime;
    private NotificationManager notificationManager;
    private static final String TAG = BeaconReceiver.class.getSimpleName();
    private static final String ALL_PROXIMITY_UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";
    private static final String MUST_PROXIMITY_UUID = "F9F69223-ABA4-4C7F-9E55-D265B261A3BC";
    private BeaconManager beaconManager;
    private static Context mContext;
    /**
     * The navigation beacon currently taken as the position. Later scans find it again by matching
     * both minor and major.
     */
    private Beacon beaconPiuVicino;
    /**
     * Counts consecutive ranging callbacks whose nearest navigation beacon maps to a different
     * floor than piano. It is reset to 0 when the floors match again or the floor changes.
     */
    private int floorCounter=0;//numero volte in cui ho rilevato 2 beacon in 2 piani vicini
    private int roomCounter = 0;
    /**
     * Floor of the latest nearest navigation beacon. When the database has no record for that
     * beacon, the previous value is kept, so an unknown beacon counts as being on the last floor
     * looked up. piano stays -1 until a known beacon is accepted.
     */
    int newPiano = -1;
    int newStanza = -1;
    int piano = -1;
    int stanza = -1;

    /**
     * Each callback goes to every listener in the order they were added.
     */
    private List<IBeaconReceiverListener> listeners = new ArrayList<IBeaconReceiverListener>();

    /**
     * Minors loaded once in Get. normalizeAccuracy adds 2 to their accuracy, so they sort behind
     * other beacons at a similar range.
     */
    static ArrayList<Integer> beaconsPianoMM1;

    public void addListener(IBeaconReceiverListener listen)
    {
        listeners.add(listen);
    }
    public void removeListener(IBeaconReceiverListener listen){
        listeners.remove(listen);
    }

    private static BeaconReceiver singletonInstance;

    /**
     * Double-checked lock that builds the instance once, from the application context. With no
     * instance yet and a null context it returns null. Once an instance exists, the argument is
     * ignored until destroy clears it.
     */
    public static BeaconReceiver Get(Context activityContext) {
        if (singletonInstance == null) {
            synchronized (singletonLock) {
                if (singletonInstance == null && activityContext != null) {
                    singletonInstance = new BeaconReceiver(activityContext.getApplicationContext());
                    dbAdapter = DbAdapter.Get(activityContext);
                    beaconsPianoMM1 = dbAdapter.getMM1Beacons();
                }
            }
        }
        return singletonInstance;
    }

    /**
     * Returns true on the first running service whose class name equals the argument. It reads
     * mContext, which is set only by the constructor, so an instance must already exist.
     */
    public static boolean isServiceRunning(String serviceClassName){
        final ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (runningServiceInfo.service.getClassName().equals(serviceClassName)){
                runningServiceInfo.service=null;
                return true;
            }
        }
        return false;
    }

    private BeaconReceiver(){

    }

    /**
     * Sets up the manager and the ranging logic, then connects. Ranging begins only in the
     * ServiceReadyCallback.
     */
    private BeaconReceiver(final Context context) {

        ALL_ESTIMOTE_BEACONS=new Region("regionId",ALL_PROXIMITY_UUID, null, null);
        MUST_ESTIMOTE_BEACONS=new Region("regionId", MUST_PROXIMITY_UUID, null, null);
        lastNotificationTime=0;
        beaconManager = new BeaconManager(context);
        mContext = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);


        // A missing or disabled Bluetooth adapter is only logged; construction goes on and ranging
        // is still requested.
        if(!beaconManager.hasBluetooth())
            Log.e(TAG, "NO BLE");

        if(!beaconManager.isBluetoothEnabled())
            Log.e(TAG,"LBuetooth disabled");


        // On a ranging error this listener logs the code and calls refresh, which switches the
        // Bluetooth adapter off if it is on.
        beaconManager.setErrorListener(new BeaconManager.ErrorListener() {
            @Override
            public void onError(Integer errorCode) {
                Log.e(TAG, String.valueOf(errorCode));
                refresh();
            }
        });
        //set periodo di scanning dei beacon
        beaconManager.setForegroundScanPeriod(TimeUnit.SECONDS.toMillis(1), 0);
        // Both modes scan for 1 s with a 0 ms wait between scans, so a batch arrives about once a
        // second.
        beaconManager.setBackgroundScanPeriod(TimeUnit.SECONDS.toMillis(1), 0);

        // The region argument is not read, so batches from both regions go through the same logic.
        beaconManager.setRangingListener(new BeaconManager.RangingListener() {
            @Override
            public void onBeaconsDiscovered(Region region, List<Beacon> beacons) {


                // An empty batch changes nothing, so the last position and the last beacon of each
                // category hold.
                if(beacons.size()>0){


                    // Sorted nearest-first, so get(0) of each group below is that group's nearest
                    // beacon after the MM1 adjustment.
                    ArrayList<Beacon> normalizedBeacons=normalizeAccuracy(beacons);
                    ArrayList<Beacon> navigationBeacons=new ArrayList<Beacon>();
                    ArrayList<Beacon> highlightsBeacons=new ArrayList<Beacon>();
                    ArrayList<Beacon> treasureBeacons=new ArrayList<Beacon>();
                    ArrayList<Beacon> spaceBeacons=new ArrayList<Beacon>();
                    // The checks are exclusive and a beacon joins at most one group; the sorted
                    // order carries over into each group.
                    for(Beacon b :normalizedBeacons){
                        if(b.getMajor() == NAVIGATION_MAJOR)
                            navigationBeacons.add(b);
                        else if(b.getMajor() == HIGHLIGHT_MAJOR)
                            highlightsBeacons.add(b);
                        else if(b.getMajor() == TREASURE_MAJOR)
                            treasureBeacons.add(b);
                        else if(b.getMajor() == SPACE_MAJOR)
                            spaceBeacons.add(b);
                    }

                    if(navigationBeacons.size()>0){
                        Beacon nearest=navigationBeacons.get(0);
                        Log.i("BEACON VICINO:", "Navigazione: "+String.valueOf(nearest.getMinor()));
                        Log.i("Floorcounter:", String.valueOf(floorCounter));
                        // distanza is -1.0 only until the first navigation beacon is accepted.
                        // After that it serves only as this flag, because later distance tests
                        // reread accuracy from the current batch.
                        if (distanza == -1.0)//se è la prima volta che vedo un beacon in assoluto
                        {
                            //aggiorna il beacon più vicino e la distanza minima per il prossimo turno
                            beaconPiuVicino = nearest;
                            distanza = Utils.computeAccuracy(nearest);

                            // The first sighting is reported even when the database has no record
                            // for the beacon; piano then stays -1.
                            BeaconData beaconData=dbAdapter.getBeaconDataFromBeacon(nearest);
                            if(beaconData!=null)
                                piano = dbAdapter.getRoom(beaconData.idStanza).idPiano;

                            for (IBeaconReceiverListener listener : listeners) {
                                listener.onPositionChanged(nearest);
                            }
                        }
                        else //se ho già scannerizzato un beacon in precedenza
                        {
                            // Example: the old beacon is on floor 1 and the new nearest beacon
                            // maps to floor 2, so newPiano becomes 2 and the floor-change path
                            // below applies.
                            BeaconData beaconData=dbAdapter.getBeaconDataFromBeacon(nearest);
                            if(beaconData!=null)
                                newPiano = dbAdapter.getRoom(beaconData.idStanza).idPiano;

                            Log.i("Piani:", "Piano: " + String.valueOf(piano)+" NewPiano: " + String.valueOf(newPiano));
                            boolean discoverd = false;

                            // The switch threshold is 1: the previous nearest beacon must read
                            // more than 1 m farther than the new one. For example, 3.5 vs 2.2 gives 1.3 and
                            // the position moves, while 2.8 vs 2.2 gives 0.6 and it stays. Both
                            // values come from the raw beacons list, so the +2 added in
                            // normalizeAccuracy affects only ordering, never this threshold.
                            if (piano == newPiano) //se i due beacon con la distanza più bassa stanno nello stesso piano
                            {
                                // A scan on the same floor breaks any run of scans on another
                                // floor.
                                floorCounter = 0;

                                //Mi prendo la distanza del vecchio beacon piàù vicino dal punto corrente
                                for (Beacon k : beacons) {
                                    // The raw list also holds beacons of other categories, so the
                                    // match needs both minor and major to pick out the old
                                    // navigation beacon.
                                    if (k.getMinor() == beaconPiuVicino.getMinor() && k.getMajor() == beaconPiuVicino.getMajor()) {
                                        discoverd = true;
                                        Log.i("Distanze1","Vecchia: " + String.valueOf(Utils.computeAccuracy(k)) + " Nuova: " + String.valueOf( Utils.computeAccuracy(nearest)));
                                        //se la differenza tra le due distanze è superiore a un certo threshold
                                        if ((Utils.computeAccuracy(k) - Utils.computeAccuracy(nearest)) >1 ) {
                                            // viene sovrascritto il vecchio punto vicino

                                            //cambia la posizione

                                            for (IBeaconReceiverListener listener : listeners) {

                                                listener.onPositionChanged(nearest);

                                            }
                                            // These three assignments appear in every branch that
                                            // accepts a move. beaconPiuVicino must change, or the
                                            // next scan keeps measuring against the old beacon.
                                            distanza = Utils.computeAccuracy(nearest);
                                            piano = newPiano;
                                            beaconPiuVicino = nearest;
                                        }
                                        // Stops at the first matching reading, so a later
                                        // duplicate in the batch is never compared.
                                        break;
                                    }
                                }
                            }
                            else if (floorCounter == 3) {
                                //se quando è stato rilevato lil vecchio beacon è stato rilevato il beacon della stanza che rappresenta il nuovo piano
                                for (Beacon k : beacons) {
                                    if (k.getMinor() == beaconPiuVicino.getMinor() && k.getMajor() == beaconPiuVicino.getMajor()) {
                                        discoverd = true;
                                        Log.i("Distanze2","Vecchia: " + String.valueOf(Utils.computeAccuracy(k)) + " Nuova: " + String.valueOf( Utils.computeAccuracy(nearest)));
                                        //se la differenza tra le due distanze è superiore a un certo threshold
                                        if ((Utils.computeAccuracy(k) - Utils.computeAccuracy(nearest)) > 1) {
                                            //cambia la posizione

                                            for (IBeaconReceiverListener listener : listeners) {
                                                listener.onPositionChanged(nearest);
                                            }
                                            distanza = Utils.computeAccuracy(nearest);
                                            piano = newPiano;
                                            beaconPiuVicino = nearest;
                                        }
                                        break;
                                    }
                                }
                            }
                            else {
                                // piano diverso: conta le rilevazioni consecutive sul nuovo piano
                                floorCounter++;
                            }
                            // On the same floor, if the previous nearest beacon is absent from
                            // this scan, the position moves to the new one at once, without any distance
                            // test.
                            if (discoverd == false && (piano == newPiano) ){
                                Log.i("Discovered:", "DENTRO IF STESSO PIANO");
                                //se non ho trovato la stanza rilevata all'ultimo giro
                                {
                                    for (IBeaconReceiverListener listener : listeners) {
                                        listener.onPositionChanged(nearest);
                                    }

                                    // Example: beaconPiuVicino was minor 4 and this scan shows
                                    // only minors 6 and 9 on the same floor. The move to the
                                    // nearer of them happens here, even if it reads several metres
                                    // away.
                                    distanza = Utils.computeAccuracy(nearest);
                                    piano = newPiano;
                                    beaconPiuVicino = nearest;
                                }
                            }
                            else if((piano != newPiano) && (floorCounter == 3)){
                                //dopo 3 rilevazioni su un piano diverso mi considero su un nuovo piano
                                Log.i("Discovered:", "DENTRO IF PIANI DIVERSI");
                                // On the third scan in a row on a floor other than piano, the else
                                // branch above raises floorCounter to 3 and this block moves the
                                // position at once, with no distance test. The count covers any
                                // other floor, not one particular floor: floors 1, 2, 3, 2 also
                                // reach 3 and move to floor 2, the floor seen on the third scan.
                                for (IBeaconReceiverListener listener : listeners) {
                                    listener.onPositionChanged(nearest);
                                }

                                distanza = Utils.computeAccuracy(nearest);
                                piano = newPiano;
                                beaconPiuVicino = nearest;
                                floorCounter = 0;
                            }

                        }
                    }
                    // A space beacon is reported only within a range set per minor. For example,
                    // minor 1 at 4 m passes (4 <= 5), while minor 5 at 1.5 m does not (limit 1.2).
                    if(spaceBeacons.size()>0){
                        Beacon nearest=spaceBeacons.get(0);
                        Log.i("BEACON VICINO:", "Spazio: "+String.valueOf(nearest.getMinor()));
                        // Default range for any minor outside the cases below.
                        float rangeDistance = 1.2f;
                        switch(nearest.getMinor()){
                            case 1:
                                rangeDistance = 5f;
                                break;
                            case 2:
                                rangeDistance = 2f;
                                break;
                            case 3:
                                rangeDistance = 2f;
                                break;
                            case 4:
                                rangeDistance = 2f;
                                break;
                            case 5:
                                rangeDistance = 1.2f;
                                break;
                            case 6:
                                rangeDistance = 1.2f;
                                break;
                            case 7:
                                rangeDistance = 1.2f;
                                break;
                            case 8:
                                rangeDistance = 1.2f;
                                break;
                            case 9:
                                rangeDistance = 1.2f;
                                break;
                            case 10:
                                rangeDistance = 2f;
                                break;
                            case 11:
                                rangeDistance = 1.2f;
                                break;
                            case 12:
                                rangeDistance = 1.2f;
                                break;
                            case 13:
                                rangeDistance = 1.2f;
                                break;
                            case 14:
                                rangeDistance = 1.2f;
                                break;

                        }

                        // Needs both closeness and a minor different from the last space beacon
                        // reported. The same beacon never reports twice in a row, however often it
                        // comes back into range.
                        if(Utils.computeAccuracy(nearest) <= rangeDistance && (lastSpaceBeacon==null || nearest.getMinor()!=lastSpaceBeacon.getMinor()))
                        {
                            lastSpaceBeacon=nearest;
                            // The notification may be suppressed by the visibility or 2 s rules,
                            // but the listeners below are still called.
                            postNotificationSpazio(context.getResources().getString(R.string.postazioneFound));
                            //avvisa i listeners che ho trovato un nuovo beacon
                            for (IBeaconReceiverListener listener : listeners) {
                                listener.onSpaceAreaDiscovered(nearest);
                            }
                        }
                    }
                    if(treasureBeacons.size()>0){
                        Beacon nearest=treasureBeacons.get(0);
                        Log.i("EACON VICINO:", "Tesoro: "+String.valueOf(nearest.getMinor()));
                        // Fixed range of 4 for every treasure beacon, plus the same rule of a
                        // different minor from the last report.
                        if(Utils.computeAccuracy(nearest)<=4&&(lastTreasureBeacon==null || nearest.getMinor()!=lastTreasureBeacon.getMinor()))
                        {
                            lastTreasureBeacon=nearest;
                            postNotification(context.getResources().getString(R.string.treasure));
                            //avvisa i listeners che ho trovato un nuovo beacon
                            for (IBeaconReceiverListener listener : listeners) {
                                listener.onTreasureDiscovered(lastTreasureBeacon);
                            }
                        }
                    }
                    if(highlightsBeacons.size()>0){
                        Beacon nearest=highlightsBeacons.get(0);
                        Log.i("BEACON VICINO:", "Highlight: "+String.valueOf(nearest.getMinor()));
                        // There is no distance test here: any change of minor in the nearest
                        // highlight beacon is reported, whatever its range.
                        if(!(lastHighlightBeacon!=null && nearest.getMinor()==lastHighlightBeacon.getMinor()))
                        {
                            lastHighlightBeacon=nearest;
                            //avvisa i listeners che ho trovato un nuovo beacon
                            for (IBeaconReceiverListener listener : listeners) {
                                listener.onHighlightDiscovered(lastHighlightBeacon);
                            }
                        }
                    }
                }
            }
        });
        // Removes a notification with this id left showing from earlier, before any scan can post
        // a new one.
        notificationManager.cancel(NOTIFICATION_ID);

        //BeaconManager.ServiceReadyCallback notifica quando il beaconManager è pronto, così può
        //avviare il ranging dei beacon senza lanciare errori
        beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
                try {
                    // Both calls share one try, so if the first throws, the second region is never
                    // ranged.
                    beaconManager.startRanging(ALL_ESTIMOTE_BEACONS);
                    beaconManager.startRanging(MUST_ESTIMOTE_BEACONS);
                } catch (RemoteException e) {
                    Log.e(TAG, "Cannot start ranging", e);
                }
            }
        });

        //gestione degli errori del beaconManager
        beaconManager.setErrorListener(new BeaconManager.ErrorListener() {
            @Override
            public void onError(Integer errorCode) {
                //ogni volta che riceviamo un errore cerchiamo di riavviare il bluetoot
                Utils.restartBluetooth(context, new Utils.RestartCompletedListener() {
                    @Override
                    public void onRestartCompleted() {
                    }
                });
            }
        });
    }
    /**
     * Stops both regions, disconnects and clears the singleton, so the next Get builds a fresh
     * instance and reloads dbAdapter and the MM1 list. A RemoteException when stopping is only
     * logged, so the disconnect still runs.
     */
    public void destroy(){
        try {
            beaconManager.stopRanging(ALL_ESTIMOTE_BEACONS);
            beaconManager.stopRanging(MUST_ESTIMOTE_BEACONS);
        } catch (RemoteException e) {
            Log.e(TAG, "Cannot stop but it does not matter now", e);
        }
        if(singletonInstance!=null){
            beaconManager.disconnect();
            singletonInstance=null;
            beaconManager=null;
        }
    }

    //restituisce i beacon ricevuti ordinati per accuracy crescente, il più vicino per primo;
    //ai beacon del piano MM1 viene aggiunto 2 all'accuracy.
    private ArrayList<Beacon> normalizeAccuracy(List<Beacon> beaconsList)  {
        // Keyed by minor alone, so two beacons in one batch with the same minor share an entry and
        // the later one's accuracy wins. The rebuild loop then adds both beacons at that key's
        // place.
        HashMap<Integer,Double> beaconsAcc= new HashMap<Integer,Double>();
        ArrayList<Beacon> sortedList= new ArrayList<Beacon>();
        for(Beacon b : beaconsList){
            if(beaconsPianoMM1.contains(b.getMinor()))
                beaconsAcc.put(b.getMinor(),Utils.computeAccuracy(b)+2);
            else
                beaconsAcc.put(b.getMinor(), Utils.computeAccuracy(b));

        }
        //nel caso ordino per accuracy l'array di beacon
        ValueComparator bvc = new ValueComparator(beaconsAcc);
        //costruisco il sorted map
        TreeMap<Integer,Double> sorted_map=new TreeMap<Integer,Double>(bvc);

        // Because the comparator never returns 0, every key gets its own entry. Only the key order
        // is read afterwards; lookups by key would not find entries.
        sorted_map.putAll(beaconsAcc);
        //recupero la lista delle chiavi per permettermi di recuperare gli oggetti sfruttando l'indice
        List<Integer> keysList=new ArrayList<Integer>(sorted_map.keySet());

        // Example: accuracies 3.0 for minor 5, 1.1 for minor 7, and 0.5 for minor 9 in the MM1
        // list (2.5 after the +2) give the order 7, 9, 5. Each beacon from the input is appended
        // at its minor's position.
        for( int i=0;i<keysList.size();i++){
            for( int j=0;j<beaconsList.size();j++ ){
                if(beaconsList.get(j).getMinor()==keysList.get(i))
                    sortedList.add(beaconsList.get(j));
            }
        }
        return sortedList;
    }
    //classe creata per poter ordinare una hashtable fatta in questa maniera HashTable<int,double>
    class ValueComparator implements Comparator<Integer> {

        /**
         * compare looks both keys up in this map, so every key being sorted must already be in it,
         * or unboxing the missing value throws.
         */
        Map<Integer, Double> base;
        public ValueComparator(Map<Integer, Double> base) {
            this.base = base;
        }

        // Nota: il codice di questo metodo permette di avere chiave duplicate nella hashmap.
        //Quindi non necessitiamo di oggetti diversi.
        public int compare(Integer a, Integer b) {
            // A smaller value sorts first, giving ascending order. Equal values return -1 rather
            // than 0, so equal entries are never merged.
            if (base.get(a) <= base.get(b)) {
                return -1;
            } else {
                return 1;
            } // returning 0 would merge keys
        }

    }
    //refresh bluetooth adapter
    public void refresh(){
        // Only switches the adapter off; nothing here switches it back on.
        BluetoothAdapter mBluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.disable();
        }
    }

    private void postNotification(String msg) {
        // Posts only when EApplication reports no visible activity and more than 2000 ms have
        // passed since the last notification. After a post at t=0, one at 1500 ms is dropped and
        // one at 2100 ms is shown. Both post methods use NOTIFICATION_ID, so a new notification
        // replaces the one already shown.
        if(!EApplication.isActivityVisible() && System.currentTimeMillis() - lastNotificationTime > 2000){
            // preparing intent
            Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.ic_launcher);
            // A tap opens HomeActivity; FLAG_ACTIVITY_SINGLE_TOP reuses it if it is already at the
            // top of the stack.
            Intent notifyIntent = new Intent(mContext, HomeActivity.class);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivities(
                    mContext,
                    0,
                    new Intent[] { notifyIntent },
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // prepare notification
            Notification notification = new Notification.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(bm)
                    .setContentTitle(mContext.getString(R.string.app_name))
                    .setContentText(msg).setAutoCancel(true)
                    .setContentIntent(pendingIntent).build();

            // Adds the default sound and lights on top of what the builder set.
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_LIGHTS;

            notificationManager.notify(NOTIFICATION_ID, notification);
            // The timestamp moves only when a notification is actually posted, so suppressed calls
            // do not extend the 2 s window.
            lastNotificationTime=System.currentTimeMillis();
        }
    }
    private void postNotificationSpazio(String msg) {
        if(!EApplication.isActivityVisible() && System.currentTimeMillis() - lastNotificationTime > 2000){
            // preparing intent
            Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.ic_launcher);
            // Same flow as postNotification, except that a tap opens AreaSpazioActivity.
            Intent notifyIntent = new Intent(mContext, AreaSpazioActivity.class);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivities(
                    mContext,
                    0,
                    new Intent[] { notifyIntent },
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // prepare notification
            Notification notification = new Notification.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(bm)
                    .setContentTitle(mContext.getString(R.string.app_name))
                    .setContentText(msg).setAutoCancel(true)
                    .setContentIntent(pendingIntent).build();

            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_LIGHTS;

            notificationManager.notify(NOTIFICATION_ID, notification);
            lastNotificationTime=System.currentTimeMillis();
        }
    }

    /**
     * Public and starts at -1.0, the value the ranging callback reads as no position yet.
     */
    public double distanza = -1.0;


}
