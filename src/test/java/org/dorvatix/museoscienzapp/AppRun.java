package org.dorvatix.museoscienzapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command (not part of the test run): starts the app from its launcher under
 * Robolectric, follows the screens it opens by itself, and prints where it got and what shows.
 * -Donline=true gives it a network, with the stand-in for the museum's servers up.
 */
public class AppRun extends RobolectricBase {

    @Test
    public void run() throws Exception {
        setOnline(Boolean.getBoolean("online"));
        if (Boolean.getBoolean("online"))
            serverUp();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity screen = null;
        while (launch != null) {
            screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
            launch = null;
            long end = SystemClock.uptimeMillis() + 60000;
            while (launch == null && SystemClock.uptimeMillis() < end) {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                launch = shadowOf(screen).getNextStartedActivity();
            }
        }
        System.out.println("reached: " + screen.getClass().getSimpleName() + ", showing:");
        print(screen.getWindow().getDecorView(), "  ");
        File content = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MuseoScienzApp");
        System.out.println("downloaded content:" + (content.exists() ? "" : " none"));
        list(content, "");
    }

    /** One line per folder that holds files: its path and its files' names. */
    private static void list(File folder, String path) {
        File[] files = folder.listFiles();
        if (files == null)
            return;
        Arrays.sort(files);
        StringBuilder names = new StringBuilder();
        for (File f : files)
            if (f.isDirectory())
                list(f, path + f.getName() + "/");
            else
                names.append(" ").append(f.getName());
        if (names.length() > 0)
            System.out.println("  " + path + ":" + names);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
    }
}
