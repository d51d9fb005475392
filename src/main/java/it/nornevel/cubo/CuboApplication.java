package it.nornevel.cubo;

import android.app.Application;

import androidx.startup.AppInitializer;

import it.nornevel.cubo.utilities.FirebaseUtilities;

import net.danlew.android.joda.JodaTimeInitializer;

/**
 * Readies what every page uses before the first one opens: analytics and the Joda-Time zones.
 */
public class CuboApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseUtilities.initFirebaseAnalytics(this);
        // Loads the Joda-Time zone data once for the whole process, before any page computes a
        // date with it.
        AppInitializer.getInstance(this).initializeComponent(JodaTimeInitializer.class);
    }
}
