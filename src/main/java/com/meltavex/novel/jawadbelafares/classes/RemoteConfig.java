/*
 * Asks Firebase Remote Config for new parameter values and makes them active once fetched. No
 * state is kept in this class.
 */
package com.meltavex.novel.jawadbelafares.classes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.meltavex.novel.jawadbelafares.Utils;

/**
 * Fetches and activates the app's remote parameters, at most once a fetch interval.
 */
public class RemoteConfig {

    public static void fetchParameters() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The argument is the minimum age, in seconds, that cached values must reach before a
        // network fetch is made; younger values are served from the cache.
        remoteConfig.fetch(Utils.REMOTECONFIG_FETCH_INTERVAL)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Fetched values take effect only after activate. On failure, the
                            // earlier active values stay in place.
                            remoteConfig.activate();
                        }
                    }
                });
    }
}
