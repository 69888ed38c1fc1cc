// Stand-in for the Estimote SDK's BeaconManager (com.estimote.sdk), not available here. It has no
// radio and no sightings of its own: a test or run hands sightings to deliver(), which orders them
// as the real SDK reports a scan, nearest first by Utils.computeAccuracy (unknown distance last),
// and passes them, on the main thread, to the ranging listener of every connected manager that is
// ranging.
package com.estimote.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BeaconManager {

    public interface ErrorListener {
        void onError(Integer errorId);
    }

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    private static final List<BeaconManager> connected = new CopyOnWriteArrayList<BeaconManager>();

    private final List<Region> ranged = new CopyOnWriteArrayList<Region>();
    private RangingListener rangingListener;

    public BeaconManager(Context context) {
    }

    /** Hands one scan's sightings, nearest first, to every connected, ranging manager (once each, on the main thread). */
    public static void deliver(List<Beacon> sightings) {
        final List<Beacon> scan = new ArrayList<Beacon>(sightings);
        Collections.sort(scan, new Comparator<Beacon>() {
            @Override
            public int compare(Beacon a, Beacon b) {
                return Double.compare(distance(a), distance(b));
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BeaconManager m : connected) {
                    // Sightings carry no UUID, so one callback per scan stands for all the regions.
                    if (!m.ranged.isEmpty() && m.rangingListener != null)
                        m.rangingListener.onBeaconsDiscovered(m.ranged.get(0), new ArrayList<Beacon>(scan));
                }
            }
        });
    }

    private static double distance(Beacon beacon) {
        double metres = Utils.computeAccuracy(beacon);
        return metres < 0 ? Double.MAX_VALUE : metres;
    }

    public boolean hasBluetooth() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    // No radio, so no errors to report.
    public void setErrorListener(ErrorListener listener) {
    }

    // No scanning here: the scan periods only pace a real radio.
    public void setForegroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
    }

    public void setBackgroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
    }

    public void setRangingListener(RangingListener listener) {
        rangingListener = listener;
    }

    public void connect(final ServiceReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connected.contains(BeaconManager.this))
                    connected.add(BeaconManager.this);
                callback.onServiceReady();
            }
        });
    }

    public void startRanging(Region region) throws RemoteException {
        ranged.add(region);
    }

    public void stopRanging(Region region) throws RemoteException {
        ranged.remove(region);
    }

    public void disconnect() {
        connected.remove(this);
        ranged.clear();
    }
}
