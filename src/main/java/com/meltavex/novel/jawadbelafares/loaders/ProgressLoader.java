/*
 * Computes the reading progress off the main thread through Utils.getReadingProgress and hands the
 * result to the loader's callbacks.
 */
package com.meltavex.novel.jawadbelafares.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.meltavex.novel.jawadbelafares.Utils;

public class ProgressLoader extends AsyncTaskLoader<Integer> {

    public ProgressLoader(Context context){
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Forcing a load on every start means no cached result is reused.
        forceLoad();
    }

    @Override
    public Integer loadInBackground() {
        return Utils.getReadingProgress();
    }
}
