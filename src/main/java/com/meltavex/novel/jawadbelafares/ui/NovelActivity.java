/*
 * Hosts the novel reader. It starts on NovelPartsFragment and switches to NovelPartPagesFragment
 * when a part or a search result is chosen, with a banner ad below both. A chosen part is not
 * opened directly: the part name and the target fragment go in a map handed to
 * Controller.adsManager.showInterstitial. A search result, by contrast, replaces the container at
 * once, with the part, page and query passed in a Bundle. The activity keeps the page-mark menu
 * item in a public field that the pages fragment reads. It also swaps the banner background
 * between the page and origin drawables as the pages fragment is attached and left.
 */
package com.meltavex.novel.jawadbelafares.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.meltavex.novel.jawadbelafares.Controller;
import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;
import com.meltavex.novel.jawadbelafares.adapters.PartRecyclerViewAdapter;
import com.meltavex.novel.jawadbelafares.adapters.SearchResultRecyclerViewAdapter;
import com.meltavex.novel.jawadbelafares.classes.SpeedyLinearLayoutManager;

import java.util.HashMap;

public class NovelActivity extends AppCompatActivity
        implements PartRecyclerViewAdapter.OnPartClickListener,
        SearchResultRecyclerViewAdapter.OnSearchResultClickListener
{
    private String mClassName;

    /**
     * Set in onCreateOptionsMenu and null until the menu exists, which is why the pages fragment
     * checks it before use.
     */
    public MenuItem mMarkMenuItem;
    private LinearLayout mBannerContainer;
    /**
     * Both fragments are created once per activity and reused for every part or search result that
     * is opened.
     */
    private NovelPartsFragment mNovelPartsFragment = new NovelPartsFragment();
    private NovelPartPagesFragment mNovelPartPagesFragment = new NovelPartPagesFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel);
        Utils.setContext(this);
        init();
        Utils.callFragment(R.id.fragment_container,mNovelPartsFragment,
                Utils.ADD_TRANSITION, R.anim.fade_in,R.anim.fade_out,
                R.anim.fade_in,R.anim.fade_out
                ,false,false,null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Utils.setContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The context is also set on resume, so Utils is handed this activity again after
        // returning from SettingActivity.
        Utils.setContext(this);
        Controller.adsManager.getAdmobBanner().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Controller.adsManager.getAdmobBanner().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Controller.adsManager.getAdmobBanner().destroy();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Attaching the pages fragment switches the banner strip to the page background.
        // onBackPressed restores origin_background when the pages are left.
        if(fragment instanceof NovelPartPagesFragment){
            try {
                mBannerContainer.setBackgroundResource(R.drawable.page_background);
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_novel, menu);

        // Kept so that NovelPartPagesFragment can pass it to Utils as extra data when it checks or
        // sets a mark.
        mMarkMenuItem = menu.findItem(R.id.page_mark);

        // The search bar is bound to whichever fragment fills the container when the menu is
        // built.
        Utils.initSearchBar(menu,getSupportFragmentManager().findFragmentById(R.id.fragment_container));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        int id = item.getItemId();
        // The mark item acts only while the pages fragment is showing, and it stores the first
        // visible page as the current mark.
        if(id == R.id.page_mark){
            if(fragment instanceof NovelPartPagesFragment){
                ((NovelPartPagesFragment) fragment).refreshMark(Utils.SET_MARK);
            }
        }
        else if(id == R.id.settings){
            startActivity(new Intent(this,SettingActivity.class));
        }


        // Every item is reported as handled, including items not matched above.
        return true;
    }

    @Override
    public void onPartSelected(String partName, int pagesCount) {

        // The part is opened through showInterstitial, which receives the part name and the
        // reusable pages fragment in this map; the activity does not call callFragment itself.
        // pagesCount is not read.
        HashMap<String,Object> data = new HashMap<>();
        data.put(Utils.MAP_KEY_TARGET_PART,partName);
        data.put(Utils.MAP_KEY_TARGET_FRAGMENT,mNovelPartPagesFragment);
        Controller.adsManager.showInterstitial(data);

    }

    @Override
    public void onSearchResultSelected(String partName, int pageNumber, String query) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Acts only from the parts list; a result chosen while the pages already show is ignored.
        // The Bundle keys are the ones NovelPartPagesFragment reads in onCreateView.
        if (fragment instanceof NovelPartsFragment) {
            Bundle bundle = new Bundle();
            bundle.putString(Utils.KEY_PART_NAME, partName);
            bundle.putInt(Utils.KEY_PAGE_NUMBER, pageNumber);
            bundle.putString(Utils.KEY_QUERY, query);
            Utils.callFragment(R.id.fragment_container,mNovelPartPagesFragment,
                    Utils.REPLACE_TRANSITION, R.anim.fade_in,R.anim.fade_out,
                    R.anim.fade_in,R.anim.fade_out
                    ,true,false,bundle);
        }

    }
    @Override
    public void onBackPressed() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment instanceof NovelPartPagesFragment) {

            // Auto-marking is skipped while a novel search is active and when
            // Controller.isAutoMarkPage is off. The first visible adapter position is mapped to
            // its page number, and that page is marked only if it is not already marked. For
            // example, position 4 holds page 5 when every earlier page loaded.
            if(!Utils.NOVEL_QUERY_STATE && Controller.isAutoMarkPage){
                NovelPartPagesFragment novelPartPagesFragment = (NovelPartPagesFragment) fragment;
                SpeedyLinearLayoutManager speedyLinearLayoutManager
                        = (SpeedyLinearLayoutManager)novelPartPagesFragment.mPageRecyclerView.getLayoutManager();

                int firstVisiblePagePosition = speedyLinearLayoutManager.findFirstVisibleItemPosition();

                int pageNumber = novelPartPagesFragment.mPageList.get(firstVisiblePagePosition).getPageNumber();

                if(!Utils.isMarked(novelPartPagesFragment.mPartName,pageNumber)){
                    Utils.setMark(novelPartPagesFragment.mPartName,pageNumber,Utils.CURR_MARK_VALUES,null);
                }
            }
            // Restores the original banner background before the default back handling leaves the
            // pages screen. Any exception is only printed.
            try {
                mBannerContainer.setBackgroundResource(R.drawable.origin_background);
                super.onBackPressed();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else if (fragment instanceof NovelPartsFragment) {
            // Leaving from the parts list clears the global search flag, so the next visit starts
            // outside search mode.
            Utils.NOVEL_QUERY_STATE = false;
            finish();

        }
    }

    public LinearLayout getBannerContainer() {
        return mBannerContainer;
    }

    public String getClassName() {
        return mClassName;
    }

    private void init() {
        mClassName = "NovelActivity" + "AdBanner";
        mBannerContainer = findViewById(R.id.banner_container);
        // The interstitial is loaded here, ahead of onPartSelected, which shows it.
        Controller.adsManager.loadInterstitial();
        Controller.adsManager.showBanner(mBannerContainer,mClassName);
    }
}
