// Stand-in for the Estimote SDK's Utils (com.estimote.sdk), not available here: distance from a
// sighting's signal, and a Bluetooth restart.
package com.estimote.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Utils {

    public interface RestartCompletedListener {
        void onRestartCompleted();
    }

    /** Metres, by the log-distance path-loss model (exponent 2); -1 when there is no signal. */
    public static double computeAccuracy(Beacon beacon) {
        if (beacon.rssi == 0)
            return -1.0;
        return Math.pow(10.0, (beacon.measuredPower - beacon.rssi) / 20.0);
    }

    public static void restartBluetooth(Context context, final RestartCompletedListener listener) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.disable();
            adapter.enable();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRestartCompleted();
            }
        });
    }
}
