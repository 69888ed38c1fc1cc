package com.dallatix.utilities;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;

/**
 * Turns Bluetooth on at start and on every activity resume, creates the shared singletons, and
 * tracks whether an activity is in the foreground.
 */
public class EApplication extends Application {

    /**
     * One flag for all activities; it is false between one activity's pause and the next one's
     * resume.
     */
    private static boolean activityVisible;

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Initializations.
        initSingletons();
    }

    /**
     * Funzione che setta (se permessa) l'abilitazione del Bluetooth.
     *
     * @param setEnabled Specifica se si vuole abilitare il Bluetooth oppure no.
     * @return Il valore vero in caso di abilitazione del Bluetooth avvenuta senza problemi.
     */
    public static boolean setBluetooth(boolean setEnabled) {
        BluetoothAdapter mBluetoothAdapter = null;
        boolean isEnabled;

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Device without Bluetooth
        if (mBluetoothAdapter == null) {
            return false;
        }
        isEnabled = mBluetoothAdapter.isEnabled();

        if (setEnabled && !isEnabled) {
            return mBluetoothAdapter.enable();
        } else if (!setEnabled && isEnabled) {
            return mBluetoothAdapter.disable();
        }
        // No need to change bluetooth state
        return true;
    }

    protected void initSingletons() {

        // Initialize the instances here.
        setBluetooth(true);
        // Created with the application context before any activity asks for them.
        BeaconReceiver.Get(getApplicationContext());
        MasterSingleton.Get(getApplicationContext());
        DbAdapter.Get(getApplicationContext());
    }

    public void customAppMethod() {
        // Custom application method.
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
        setBluetooth(true);
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
