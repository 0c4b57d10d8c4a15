/*
 * Shows the novel's parts in a two-column grid and a search-result list on one screen, with both
 * lists filled by loaders from one LoaderManager. onCreateView binds the views, then either starts
 * the parts loader or rebinds the parts that were already kept. OnSearch stores the query in
 * mQuery before starting the search loader, because onCreateLoader reads mQuery to build it.
 * onLoadFinished clears and refills the same list objects that the adapters were built with, then
 * destroys the finished loader so the next request creates a new one.
 */
package com.meltavex.novel.jawadbelafares.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;
import com.meltavex.novel.jawadbelafares.adapters.PartRecyclerViewAdapter;
import com.meltavex.novel.jawadbelafares.adapters.SearchResultRecyclerViewAdapter;
import com.meltavex.novel.jawadbelafares.loaders.PartLoader;
import com.meltavex.novel.jawadbelafares.loaders.SearchResultLoader;
import com.meltavex.novel.jawadbelafares.objects.Part;
import com.meltavex.novel.jawadbelafares.objects.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class NovelPartsFragment extends Fragment
        implements Utils.OnSearchListener, LoaderManager.LoaderCallbacks {

    /**
     * Inflated root view; init looks up every child view in it.
     */
    public View mRootView;
    private RecyclerView mPartRecyclerView, mSearchResultRecyclerView;
    private LinearLayout mSearchResultLayout;
    private CoordinatorLayout mNovelPartsLayoutRoot;
    private ImageView mNoResultsFound;
    private ProgressBar mPartsLoadingIndicator, mSearchLoadingIndicator;
    /**
     * The part adapter holds this exact list object, so it is only cleared and refilled, never
     * replaced; it outlives the view, so a nonempty list lets onCreateView skip reloading.
     */
    private List<Part> mPartList = new ArrayList<>();
    /**
     * The search adapter holds this exact list object; it is cleared and refilled in place the
     * same way as mPartList.
     */
    private List<SearchResult> mSearchResultList = new ArrayList<>();
    private PartRecyclerViewAdapter mPartAdapter;
    private SearchResultRecyclerViewAdapter mSearchAdapter;
    /**
     * Last query passed to OnSearch, read by onCreateLoader when it creates the search loader.
     */
    public String mQuery;

    /**
     * IDs let the shared LoaderManager callbacks tell the search loader from the parts loader.
     */
    private static final int SEARCH_LOADER_ID = 1;
    private static final int PARTS_LOADER_ID = 2;
    private LoaderManager mLoaderManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment and obtained here, so it exists before onCreateView starts any
        // load.
        mLoaderManager = LoaderManager.getInstance(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Utils is given the current context here and again in onStart and onResume, before the
        // Utils calls that follow.
        Utils.setContext(getContext());
        mRootView = inflater.inflate(R.layout.fragment_novel_parts, container, false);
        init();
        Utils.initToolbar(mRootView, getActivity(), Utils.FRAGMENT_PARTS_TYPE, getString(R.string.novel_toolbar_parts_title));

        // An empty list means no parts are held yet, including after a load that returned none, so
        // the loader runs; otherwise the kept list is rebound to the new view without reloading.
        if (mPartList.size() == 0) loadParts(true);
        else loadParts(false);

        // If results survived view recreation the search layout is shown again; the setup call
        // always runs so the new RecyclerView gets the adapter.
        if (mSearchResultList.size() > 0) Utils.showSearchLayout(true, mSearchResultLayout);
        setupSearchResultRecyclerView(mSearchResultList);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Utils.setContext(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.setContext(getContext());
    }

    @Override
    public void OnSearch(String query, boolean indicator) {
        // Stored first because the loader that loadSearchResults starts reads mQuery in
        // onCreateLoader.
        mQuery = query;
        Utils.showSearchLayout(indicator, mSearchResultLayout);
        // An empty query loads nothing: old results are cleared and both the no-results image and
        // the spinner are hidden; mSearchAdapter is already set because onCreateView always builds
        // it.
        if (query.length() == 0) {
            if (mSearchResultList.size() > 0) {
                mSearchResultList.clear();
                mSearchAdapter.notifyDataSetChanged();
            }
            mNoResultsFound.setVisibility(View.GONE);
            mSearchLoadingIndicator.setVisibility(View.GONE);
        } else loadSearchResults();
    }

    @Override
    public Loader onCreateLoader(int i, @Nullable Bundle bundle) {
        // Each branch shows its own spinner before returning the loader; an unknown id gets null.
        if (i == SEARCH_LOADER_ID) {
            mSearchLoadingIndicator.setVisibility(View.VISIBLE);
            return new SearchResultLoader(getContext(), mQuery, Utils.NULL_PART_NAME);
        } else if (i == PARTS_LOADER_ID) {
            mPartsLoadingIndicator.setVisibility(View.VISIBLE);
            return new PartLoader(getContext());
        }
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object o) {
        if (loader.getId() == SEARCH_LOADER_ID) {
            mSearchLoadingIndicator.setVisibility(View.GONE);
            List<SearchResult> list = (List<SearchResult>) o;
            mSearchResultList.clear();
            // The list is cleared in every case, so a search with no hits also removes the
            // previous results.
            if (list == null || list.isEmpty()) mNoResultsFound.setVisibility(View.VISIBLE);
            else {
                mNoResultsFound.setVisibility(View.GONE);
                mSearchResultList.addAll(list);
            }
            setupSearchResultRecyclerView(mSearchResultList);

            // Hides the soft keyboard once results arrive, so the list is not covered.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

            // After destroyLoader, getLoader returns null, so the next search goes through
            // initLoader and onCreateLoader again and picks up the new mQuery.
            mLoaderManager.destroyLoader(SEARCH_LOADER_ID);
            // The count snackbar appears only when there is at least one hit.
            if (list != null && list.size() > 0) {
                showResultsCount(list.size());
            }
        } else if (loader.getId() == PARTS_LOADER_ID) {
            mPartsLoadingIndicator.setVisibility(View.GONE);
            List<Part> list = (List<Part>) o;
            mPartList.clear();
            // A null or empty result leaves mPartList empty, so the next onCreateView will try
            // loading again.
            if (!(list == null || list.isEmpty())) mPartList.addAll(list);
            setupPartRecyclerView(mPartList);
            mLoaderManager.destroyLoader(PARTS_LOADER_ID);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        // Empties the list the adapter shows, so no stale rows stay on screen after a reset.
        if (loader.getId() == SEARCH_LOADER_ID) {
            mSearchResultList.clear();
            mSearchAdapter.notifyDataSetChanged();
        } else if (loader.getId() == PARTS_LOADER_ID) {
            mPartList.clear();
            mPartAdapter.notifyDataSetChanged();
        }
    }

    private void init() {
        mPartRecyclerView = mRootView.findViewById(R.id.novel_parts_rv);
        mSearchResultRecyclerView = mRootView.findViewById(R.id.search_result_rv);
        mSearchResultLayout = mRootView.findViewById(R.id.search_result_layout);
        mNovelPartsLayoutRoot = mRootView.findViewById(R.id.novel_parts_layout_root);
        mNoResultsFound = mRootView.findViewById(R.id.no_results_found);
        mPartsLoadingIndicator = mRootView.findViewById(R.id.parts_loading_indicator);
        mSearchLoadingIndicator = mRootView.findViewById(R.id.search_loading_indicator);

        // Stays hidden until onCreateLoader shows it for a real load.
        mPartsLoadingIndicator.setVisibility(View.GONE);
    }

    /**
     * With indicator true the loader runs, and restartLoader replaces any loader that still
     * exists; with false only the kept list is rebound.
     */
    private void loadParts(boolean indicator) {
        if (indicator) {
            Loader loader = mLoaderManager.getLoader(PARTS_LOADER_ID);
            if (loader == null) mLoaderManager.initLoader(PARTS_LOADER_ID, null, this);
            else mLoaderManager.restartLoader(PARTS_LOADER_ID, null, this);
        } else {
            setupPartRecyclerView(mPartList);
        }
    }

    /**
     * Same init-or-restart choice as loadParts, but there is always a fresh search for the current
     * mQuery.
     */
    private void loadSearchResults() {
        Loader loader = mLoaderManager.getLoader(SEARCH_LOADER_ID);
        if (loader == null) mLoaderManager.initLoader(SEARCH_LOADER_ID, null, this);
        else mLoaderManager.restartLoader(SEARCH_LOADER_ID, null, this);
    }

    /**
     * Message is the search_results text, two spaces, then the count; the first 12 characters are
     * bolded by a fixed index, so the message must be at least 12 characters long or setSpan
     * throws.
     */
    private void showResultsCount(int size) {
        int stringLength = 12;
        String message = getString(R.string.search_results) + "  " + size;
        SpannableString spannableString = SpannableString.valueOf(message);
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(bold, 0, stringLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Made with empty text; the styled text is put into the snackbar's own TextView below so
        // that the bold span is kept.
        Snackbar snackbar = Snackbar.make(mNovelPartsLayoutRoot, "", Snackbar.LENGTH_LONG);

        View snackBarView = snackbar.getView();

        // Layout direction can only be set from API 17 on; the snackbar is laid out right to left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            snackBarView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        snackBarView.setBackgroundColor(getResources().getColor(R.color.snackBackgroundColor));
        TextView textview = snackBarView.findViewById(R.id.snackbar_text);
        textview.setTextColor(getResources().getColor(R.color.snackTextcolor));
        textview.setText(spannableString, TextView.BufferType.SPANNABLE);
        snackbar.show();
    }

    /**
     * The first call builds the adapter around the list; later calls only notify it, since the
     * list was refilled in place. Each call installs a new two-column GridLayoutManager and adds a
     * new scroll listener.
     */
    private void setupPartRecyclerView(List<Part> partList) {
        if (mPartAdapter == null)
            mPartAdapter = new PartRecyclerViewAdapter(getContext(), partList);
        else mPartAdapter.notifyDataSetChanged();
        mPartRecyclerView.setAdapter(mPartAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mPartRecyclerView.setLayoutManager(gridLayoutManager);
        mPartRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Once laid out, scroll to the marked part and stop listening
        mPartRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Nothing is done until the list has a height, so the scroll runs after layout;
                // until then the listener stays registered.
                if (mPartRecyclerView.getHeight() > 0) {

                    if(mPartRecyclerView.getLayoutManager() != null) {
                        // Scrolls to one item before the marked part, never below 0: a marked
                        // value of 5 gives 4, 2 gives 1, and 1, 0 or less give 0.
                        int position = Utils.getMarkedPart(Utils.CURR_MARK_VALUES);
                        if ((position - 1) > 0) position--;
                        else position = 0;
                        ((GridLayoutManager) mPartRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);

                        // removeOnGlobalLayoutListener exists from API 16 on; older versions use
                        // the earlier name. Removing the listener makes the scroll run only once
                        // per setup call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mPartRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mPartRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }

                }
            }
        });

    }

    /**
     * The adapter is built once and notified on later calls; a new vertical LinearLayoutManager is
     * set each time.
     */
    private void setupSearchResultRecyclerView(List<SearchResult> searchResultList) {
        if (mSearchAdapter == null)
            mSearchAdapter = new SearchResultRecyclerViewAdapter(getContext(), searchResultList);
        else mSearchAdapter.notifyDataSetChanged();
        mSearchResultRecyclerView.setAdapter(mSearchAdapter);
        mSearchResultRecyclerView.setHasFixedSize(true);
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getContext());
        recyclerViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchResultRecyclerView.setLayoutManager(recyclerViewLayoutManager);
        // The divider is added only when there is no decoration yet, so repeated setup calls do
        // not stack dividers.
        if (mSearchResultRecyclerView.getItemDecorationCount() == 0)
            mSearchResultRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mSearchResultRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

}
