/*
 * Loads the list of novel parts off the main thread by calling Utils.initNovelParts.
 */
package com.meltavex.novel.jawadbelafares.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.meltavex.novel.jawadbelafares.Utils;
import com.meltavex.novel.jawadbelafares.objects.Part;

import java.util.List;

public class PartLoader extends AsyncTaskLoader<List<Part>> {

    public PartLoader(Context context){
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Nothing is cached here, so every start runs loadInBackground again and reloads the
        // parts.
        forceLoad();
    }

    @Override
    public List<Part> loadInBackground() {
        return Utils.initNovelParts();
    }
}
