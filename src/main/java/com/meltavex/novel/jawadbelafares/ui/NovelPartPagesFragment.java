/*
 * Shows one part of the novel as horizontally swiped pages that snap one at a time. Each page file
 * listed under the part's asset folder is read, decrypted with ApiCrypter, URL-decoded as UTF-8
 * and stored as a Page with a 1-based number. After the first layout the list scrolls to the page
 * given in the arguments, or else to the part's saved mark, and highlights the query on that page.
 * Whenever scrolling stops, the mark state is refreshed and the query highlights are rebuilt on
 * the first visible page only. A search arriving through OnSearch rebuilds only the highlights.
 * Any highlight change replaces that Page in mPageList and redraws the whole adapter.
 */
package com.meltavex.novel.jawadbelafares.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;
import com.meltavex.novel.jawadbelafares.adapters.PageRecyclerViewAdapter;
import com.meltavex.novel.jawadbelafares.classes.ApiCrypter;
import com.meltavex.novel.jawadbelafares.classes.SpeedyLinearLayoutManager;
import com.meltavex.novel.jawadbelafares.objects.Page;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class NovelPartPagesFragment extends Fragment implements Utils.OnSearchListener {
    private static final String TAG = "wsm";
    /**
     * Cast from the host in onCreate, so this fragment must be hosted by NovelActivity, which
     * supplies the mark menu item.
     */
    private NovelActivity mNovelActivity;

    public View mRootView;
    /**
     * Public because NovelActivity reads mPageRecyclerView, mPartName and mPageList directly on
     * back to auto-mark the visible page.
     */
    public RecyclerView mPageRecyclerView;
    private PageRecyclerViewAdapter mPageAdapter;

    private Toolbar mToolbar;
    private String mQuery;

    public String mPartName;
    /**
     * The page from the arguments, or Utils.NULL_PAGE_NUMBER when none was given; in that case the
     * saved mark decides the start page.
     */
    private int mPageNumber;

    /**
     * The same list object is handed to the adapter in setupPageRecyclerView, refilled by
     * initPartPages and edited in place by markSearchWord.
     */
    public List<Page> mPageList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNovelActivity = (NovelActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Utils.setContext(getContext());
        mRootView = inflater.inflate(R.layout.fragment_part_pages, container, false);

        init();

        // Arguments must be set before the view is created. The part name must be a decimal
        // string, because Integer.parseInt converts it for the toolbar title.
        Bundle bundle = getArguments();
        mPartName = bundle.getString(Utils.KEY_PART_NAME);
        mPageNumber = bundle.getInt(Utils.KEY_PAGE_NUMBER,Utils.NULL_PAGE_NUMBER);
        mQuery = bundle.getString(Utils.KEY_QUERY,null);

        String partNumberLetters = Utils.convertNumberToLetters(Integer.parseInt(mPartName));
        Utils.initToolbar(mRootView,getActivity(),Utils.FRAGMENT_PAGES_TYPE,partNumberLetters);

        // Pages are loaded before the adapter is built, so the adapter starts with the full list.
        initPartPages(mPartName);
        setupPageRecyclerView(mPageList);

        // Runs on each layout until the activity's mark item exists and is visible. It then checks
        // the mark once and unregisters itself.
        mToolbar.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(mNovelActivity.mMarkMenuItem != null && mNovelActivity.mMarkMenuItem.isVisible()) {
                            refreshMark(Utils.CHECK_MARK);
                            // Avoid making this call multiple times
                            mToolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });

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
        mPageAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnSearch(String query, boolean reset) {
        mQuery = query;
        markSearchWord(mQuery,-1);
    }

    private void init() {
        mPageRecyclerView = mRootView.findViewById(R.id.part_pages_rv);
        mToolbar = mRootView.findViewById(R.id.toolbar);
    }

    private void initPartPages(String partName) {

        ApiCrypter apiCrypter = new ApiCrypter();
        // Cleared first because the activity reuses this fragment instance; otherwise reopening a
        // part would append its pages to the previous ones.
        mPageList.clear();

        try {
            // The folder's file names come back as sorted page numbers, and each file name is
            // rebuilt from its number plus FILE_EXTENSION.
            int[] pagesFromParts = Utils.getSortedAssets(getActivity().getAssets().list(Utils.PARTS_PATH + '/' + partName));
            for (int i = 0; i < pagesFromParts.length; i++) {
                String page = pagesFromParts[i] + Utils.FILE_EXTENSION;
                String filePath = Utils.PARTS_PATH + '/' + partName;
                String cryptedData = Utils.readFromFile(filePath, page);
                String decrypted;
                try {
                    decrypted = URLDecoder.decode(new String(apiCrypter.decrypt(cryptedData), "UTF-8"), "UTF-8");
                    // Numbers come from the loop position, not the file name. A page that fails to
                    // decrypt is skipped but still uses up its number: if the second file fails,
                    // pages 1 and 3 sit at positions 0 and 1.
                    mPageList.add(new Page(SpannableString.valueOf(decrypted), (i + 1)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (IOException e) {
            // An IOException is only logged. If it occurs mid-loop, the list keeps the pages read
            // so far.
            Log.d(TAG, e.getMessage());
        }

    }
    /**
     * CHECK_MARK passes the first visible page to Utils.toggleMark, and SET_MARK passes it to
     * Utils.setMark with CURR_MARK_VALUES; any other value does nothing. The menu item travels at
     * index 0 of extraData.
     */
    public void refreshMark(int markAction){
        SpeedyLinearLayoutManager speedyLinearLayoutManager
                = (SpeedyLinearLayoutManager)mPageRecyclerView.getLayoutManager();

        // Needs at least one laid-out page. With none, the position is RecyclerView.NO_POSITION
        // (-1) and mPageList.get throws.
        int firstVisiblePagePosition = speedyLinearLayoutManager.findFirstVisibleItemPosition();

        int pageNumber = mPageList.get(firstVisiblePagePosition).getPageNumber();
        List<Object> extraData = new ArrayList<>();
        extraData.add(0,mNovelActivity.mMarkMenuItem);

        if(markAction == Utils.CHECK_MARK){
            Utils.toggleMark(mPartName,pageNumber,extraData);
        }
        else if(markAction == Utils.SET_MARK){
            Utils.setMark(mPartName,pageNumber,Utils.CURR_MARK_VALUES,extraData);
        }

    }
    /**
     * page_position -1 means the first visible page. Existing background, foreground and style
     * spans are stripped first; then, for a non-empty query, every occurrence is spanned. Only
     * when something was removed or added is a new Page stored and the adapter redrawn.
     */
    private void markSearchWord(String queryBuild, int page_position){
        SpeedyLinearLayoutManager speedyLinearLayoutManager;
        if(page_position == -1){
             speedyLinearLayoutManager
                    = (SpeedyLinearLayoutManager)mPageRecyclerView.getLayoutManager();

            page_position = speedyLinearLayoutManager.findFirstVisibleItemPosition();
        }

        // points to a spannable object of a page
        Page page;
        // to the whole content length in a page
        int contentLength;
        // background color spannables in a page
        BackgroundColorSpan[] backgroundColorSpans;

        ForegroundColorSpan[] foregroundColorSpans;

        StyleSpan[] styleSpans;

        // declares if there is query word to mark in the page
        boolean shouldChange = false;
        if(mPageList.size() > 0) {
            // Out-of-range positions, including -1 from an empty layout, leave the page untouched.
            if(page_position >= 0 && page_position < mPageList.size()) {
                page = mPageList.get(page_position);
                int pageNumber = page.getPageNumber();

                // the content that will be shown for this page
                SpannableString content = page.getPageContent();
                contentLength = content.length();

                // to get all background color spans
                backgroundColorSpans = content.getSpans(0, contentLength, BackgroundColorSpan.class);
                foregroundColorSpans = content.getSpans(0, content.length(), ForegroundColorSpan.class);
                styleSpans = content.getSpans(0, content.length(), StyleSpan.class);

                // if already there is a BackgroundColorSpans
                if (backgroundColorSpans.length > 0) {
                    // remove all BackgroundColorSpans
                    content = Utils.removeSpans(page.getPageContent(), BackgroundColorSpan.class);
                    // there is a change in the needs to be passed to the adapters
                    shouldChange = true;
                }

                if (foregroundColorSpans.length > 0) {
                    // remove all ForegroundColorSpan
                    content = Utils.removeSpans(page.getPageContent(), ForegroundColorSpan.class);
                    shouldChange = true;
                }

                if (styleSpans.length > 0) {
                    content = Utils.removeSpans(content, StyleSpan.class);
                    shouldChange = true;
                }

                // if there is a query string to mark and exists
                if (queryBuild != null && queryBuild.length() > 0) {
                    // get query length
                    int qLength = queryBuild.length();
                    // Indexes are taken from this plain-text copy. Spans do not change the text,
                    // so the indexes stay valid for content.
                    String pageContent = String.valueOf(content);
                    // if the page contains what we needs
                    if (pageContent.contains(queryBuild)) {
                        // first occurrence of query string
                        int startIndex = pageContent.indexOf(queryBuild);

                        // Each search restarts one character after the previous hit, so
                        // overlapping matches are all spanned: the query "aa" in "aaa" spans 0–2
                        // and 1–3.
                        while (startIndex != -1) {
                            // color every occurrence of the query word
                            if (Utils.NOVEL_QUERY_STATE) {
                                // In novel-search mode a match gets red text only; otherwise it
                                // gets a black background and green text.
                                content.setSpan
                                        (new ForegroundColorSpan(Color.RED)
                                                , startIndex
                                                , startIndex + qLength
                                                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            else {
                                content.setSpan
                                        (new BackgroundColorSpan(Color.BLACK)
                                                , startIndex
                                                , startIndex + qLength
                                                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                content.setSpan(
                                        new ForegroundColorSpan(Color.GREEN)
                                        , startIndex
                                        , startIndex + qLength
                                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            startIndex = pageContent.indexOf(queryBuild,
                                    startIndex + 1);

                        }

                        shouldChange = true;
                    }

                }

                if (shouldChange) {

                    // The edited content is wrapped under the old page number, and
                    // notifyDataSetChanged redraws every page, not just this one.
                    Page updatedPage = new Page(content, pageNumber);
                    mPageList.set(page_position, updatedPage);
                    mPageAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * A horizontal layout plus PagerSnapHelper makes each swipe settle on a single page.
     */
    private void setupPageRecyclerView(List<Page> pageList) {
        mPageAdapter = new PageRecyclerViewAdapter(getContext(), pageList,mPageRecyclerView);

        mPageRecyclerView.setAdapter(mPageAdapter);
        SpeedyLinearLayoutManager speedyLinearLayoutManager = new SpeedyLinearLayoutManager(getContext());
        speedyLinearLayoutManager.setOrientation(SpeedyLinearLayoutManager.HORIZONTAL);
        mPageRecyclerView.setLayoutManager(speedyLinearLayoutManager);

        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mPageRecyclerView);
        mPageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mPageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                // When scrolling stops, the mark state is refreshed for the new first visible page
                // and the current query is highlighted on it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshMark(Utils.CHECK_MARK);
                    markSearchWord(mQuery , -1);
                }

            }

        });

        // To scroll to the targeted page
        // view returns size of zero if we didn't wait for the inflate
        mPageRecyclerView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // Waits until the list has a height and a layout manager, then
                            // positions once and unregisters.
                            if(    mPageRecyclerView.getHeight() > 0
                                    && mPageRecyclerView.getLayoutManager() != null){
                                int pageNumber;
                                // An explicit page from the arguments wins; otherwise the part's
                                // saved mark is used.
                                if(mPageNumber != Utils.NULL_PAGE_NUMBER){
                                    pageNumber = mPageNumber;
                                }
                                else {
                                    pageNumber = Utils.getMarkedPage(mPartName,Utils.CURR_MARK_VALUES);
                                }
                                // because we need to start from zero not from 1
                                if(pageNumber > 0) {
                                    // Page numbers are 1-based and positions 0-based: page 7
                                    // scrolls to position 6, while 0 or any negative value goes to
                                    // position 0.
                                    pageNumber -= 1;
                                }
                                else
                                    pageNumber = 0;
                                mPageRecyclerView.scrollToPosition(pageNumber);
                                // The target position is passed explicitly, not looked up as the
                                // first visible item, and the query is highlighted there.
                                markSearchWord(mQuery,pageNumber);
                                // Clean up listener
                                mPageRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            }
                        }
                    });


    }
}
