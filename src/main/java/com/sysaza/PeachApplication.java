/*
 * Handles process-wide setup and memory trimming. The constructor gives AppPreferences the
 * application context. onCreate starts AdjustInitializer, network watching, Fresco and Firebase.
 * onTrimMemory drops Fresco's memory caches.
 */
package com.sysaza;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;
import com.google.firebase.FirebaseApp;
import com.sysaza.helper.AdjustInitializer;
import com.sysaza.helper.NetworkHelper;
import com.sysaza.session.AppPreferences;

public class PeachApplication extends Application {
    public PeachApplication() {
        // Runs before onCreate, so AppPreferences has a context even when onCreate skips the rest
        // of startup.
        AppPreferences.getInstance().setContext(this);
    }

    @Override
    public void onCreate() {
        // When required split APKs are missing, disableAppIfMissingRequiredSplits returns true and
        // all startup here, including super.onCreate, is skipped.
        if (!MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) {
            super.onCreate();
            AdjustInitializer.initAdjust(this);
            NetworkHelper.watchNetworkChanges(this);
            Fresco.initialize(this);
            FirebaseApp.initializeApp(this);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Clears Fresco's in-memory image caches at every trim level, then passes the level on.
        Fresco.getImagePipeline().clearMemoryCaches();
        super.onTrimMemory(level);
    }
}
