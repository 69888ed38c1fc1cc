package com.dallatix.utilities;

import android.view.Display;
import android.view.Surface;

public class Bearing {

    /**
     * Converte un angolo in gradi in un angolo in radianti
     * @param degrees Angolo da convertire
     * @return Angolo convertito
     */
    public static double DegreesToRadians (double degrees){
        // Example: 180 degrees gives Math.PI.
        return degrees * Math.PI / 180;
    }

    /**
     * Converte un angolo in radianti in un angolo in gradi
     * @param radians Angolo da convertire
     * @return Angolo convertito
     */
    public static double RadiansToDegrees (double radians){
        return radians * 180 / Math.PI;
    }

    /**
     * Ottiene l'angolo corretto in gradi per tablet in base alla rotazione del display
     * @param heading Angolo da correggere
     * @param display Classe display del device android su cui si trova l'applicazione
     * @return Angolo corretto
     */
    public static float getTrueHeadingFromTabletOrientation(float heading, Display display){
        float realHeding =heading;
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                realHeding+=90;
                break;
            case Surface.ROTATION_270:
                realHeding-=90;
                break;
            case Surface.ROTATION_180:
                realHeding+=180;
                break;
        }
        while(realHeding>360) realHeding-=360;
        while(realHeding<0) realHeding+=360;

        return realHeding;
    }

    /**
     * Ottiene l'angolo corretto in gradi per telefoni in base alla rotazione del display
     * @param heading Angolo da correggere
     * @param display Classe display del device android su cui si trova l'applicazione
     * @return Angolo corretto
     */
    public static float getTrueHeadingFromPhoneOrientation(float heading, Display display){
        float realHeding =heading;
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                realHeding+=90;
                break;
            case Surface.ROTATION_270:
                realHeding-=90;
                break;
            case Surface.ROTATION_180:
                realHeding+=180;
                break;
        }
        while(realHeding>360) realHeding-=360;
        while(realHeding<0) realHeding+=360;

        return realHeding;
    }
}
