/*
 * Runs a text search off the main thread through Utils.doSearch, for one query and the part name
 * given at construction.
 */
package com.meltavex.novel.jawadbelafares.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.meltavex.novel.jawadbelafares.Utils;
import com.meltavex.novel.jawadbelafares.objects.SearchResult;

import java.util.List;

public class SearchResultLoader extends AsyncTaskLoader<List<SearchResult>> {
    private String mQuery;
    private String mPartName;

    public SearchResultLoader(Context context,String query,String searchInPart){
        super(context);
        this.mQuery = query;
        this.mPartName = searchInPart;
    }

    @Override
    protected void onStartLoading() {
        // No result is kept, so each start runs the search again.
        forceLoad();
    }

    @Override
    public List<SearchResult> loadInBackground() {
        // A null query returns null without searching, so whoever receives the result must handle
        // null.
        if (mQuery == null)
            return null;
        else
            return Utils.doSearch(mQuery,mPartName);
    }
}
