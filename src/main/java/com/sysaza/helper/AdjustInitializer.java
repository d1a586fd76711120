/*
 * Starts the Adjust SDK with a production config whose app token comes from a string resource,
 * then links the SDK's session tracking to the app's activity lifecycle. The config goes to
 * Adjust.onCreate before the callbacks are registered. As a result, every resume or pause
 * forwarded afterwards reaches an SDK that has already been configured. The callbacks are
 * registered on the Application, so each activity's resume and pause is forwarded without the
 * activity calling Adjust itself.
 */
package com.sysaza.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.hni.peach.R;

public class AdjustInitializer {

    /**
     * Each call registers another set of lifecycle callbacks, so calling this twice would forward
     * every resume and pause twice.
     */
    public static void initAdjust(Application application){
        AdjustConfig config = new AdjustConfig(application, application.getString(R.string.adjust_token), AdjustConfig.ENVIRONMENT_PRODUCTION);
        Adjust.onCreate(config);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) { }

                @Override
                public void onActivityStarted(@NonNull Activity activity) { }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    // Each activity resume and pause becomes one Adjust.onResume or Adjust.onPause
                    // call; the other lifecycle events are ignored.
                    Adjust.onResume();
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                    Adjust.onPause();
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) { }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) { }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) { }

        });
    }


}
