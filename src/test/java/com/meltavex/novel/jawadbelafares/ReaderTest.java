/*
 * Robolectric tests for reading a novel in NovelActivity: the parts list, novel-wide search,
 * opening a part into its pages, page arrows, marks, in-part search and copying a selection.
 * openNovel starts the activity and waits for three part rows; openPart taps one and takes the
 * page list from the NovelPartPagesFragment put in the fragment container. waitFor mixes real
 * sleeps with main-looper idling, so work that finishes on another thread gets time to run before
 * its posted UI updates are applied. Marks and settings are written through Utils, keyed by part
 * number as a string and page number.
 */
package com.meltavex.novel.jawadbelafares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.novel.jawadbelafares.adapters.PageRecyclerViewAdapter;
import com.meltavex.novel.jawadbelafares.objects.Page;
import com.meltavex.novel.jawadbelafares.ui.NovelActivity;
import com.meltavex.novel.jawadbelafares.ui.NovelPartPagesFragment;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A fixed 360x640 dp screen keeps page heights steady, which firstVisible and visiblePage need
 * because they go by the first completely visible page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ReaderTest {

    /**
     * Set by openNovel, and read by every helper that looks up views, menus or fragments.
     */
    private NovelActivity mActivity;

    @Test
    public void partsListShowsEachPartWithItsMark() {
        // Part "2" is marked at page 3 before the activity opens, so the parts list must already
        // show the mark when it first binds.
        Utils.setMark("2", 3, Utils.CURR_MARK_VALUES, null);
        RecyclerView parts = openNovel();

        assertEquals(3, parts.getAdapter().getItemCount());
        assertEquals("الجزء الأول", text(parts.getChildAt(0), R.id.part_title));
        assertEquals("3", text(parts.getChildAt(0), R.id.pages_count));
        // An unmarked part hides its mark but keeps its space (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, parts.getChildAt(0).findViewById(R.id.part_mark).getVisibility());
        assertEquals("الجزء الثاني", text(parts.getChildAt(1), R.id.part_title));
        assertEquals(View.VISIBLE, parts.getChildAt(1).findViewById(R.id.part_mark).getVisibility());
        assertEquals("3", text(parts.getChildAt(1), R.id.marked_page_number));
    }

    @Test
    public void novelSearchFindsHitsMissesAndClears() {
        openNovel();
        View root = mActivity.findViewById(R.id.novel_parts_layout_root);
        SearchView searchView = searchView();
        RecyclerView results = root.findViewById(R.id.search_result_rv);

        searchView.setQuery("البحر", true);
        // Waiting for the child count as well as the item count makes sure the result rows are
        // laid out before their text is read.
        waitFor(() -> results.getAdapter().getItemCount() == 3 && results.getChildCount() == 3);
        assertEquals(View.VISIBLE, root.findViewById(R.id.search_result_layout).getVisibility());
        assertEquals("الجزء الأول، صفحة رقم  2", text(results.getChildAt(0), R.id.result_place));
        assertEquals("الجزء الثالث، صفحة رقم  3", text(results.getChildAt(2), R.id.result_place));
        assertTrue(text(results.getChildAt(1), R.id.result_text).startsWith("البحر"));
        // The snackbar text ends with the hit count, 3 here.
        assertTrue(text(mActivity.getWindow().getDecorView(), R.id.snackbar_text).endsWith("3"));

        // The query includes a trailing period, and the single result's text is exactly the query.
        searchView.setQuery("كطائر.", true);
        waitFor(() -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1);
        assertEquals("كطائر.", text(results.getChildAt(0), R.id.result_text));

        searchView.setQuery("غيمة", true);
        waitFor(() -> root.findViewById(R.id.no_results_found).getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getItemCount());

        searchView.setQuery("جواد", true);
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        // Closing the search empties the results and hides the no-results view.
        searchView.findViewById(R.id.search_close_btn).performClick();
        idle();
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.no_results_found).getVisibility());
        // Four searches were run, and still only one item decoration is on the results list.
        assertEquals(1, results.getItemDecorationCount());
    }

    @Test
    public void searchResultOpensItsPageWithTheWordInRed() {
        openNovel();
        RecyclerView results = mActivity.findViewById(R.id.search_result_rv);
        searchView().setQuery("البحر", true);
        waitFor(() -> results.getChildCount() == 3);

        // Taps the second result; the part opens on its first page.
        results.getChildAt(1).performClick();
        RecyclerView pages = pages();
        waitFor(() -> firstVisible(pages) == 0);
        TextView content = visiblePage(pages).findViewById(R.id.page_content);
        Spanned text = (Spanned) content.getText();
        int at = text.toString().indexOf("البحر");
        // 5 is the length of the searched word, so exactly one red span must start where the word
        // does.
        ForegroundColorSpan[] spans = text.getSpans(at, at + 5, ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        assertEquals(at, text.getSpanStart(spans[0]));
        assertEquals("صفحة  1  من  3", text(visiblePage(pages), R.id.page_number));
    }

    @Test
    public void partOpensItsPagesInTheSettingsFontAndPagesTurn() {
        // Settings are written before the part opens, so the page adapter reads them when it first
        // binds.
        HashMap<String, Object> size = new HashMap<>();
        size.put(Utils.MAP_KEY_FONT_SIZE_SETTING, 25);
        Utils.setSetting(Utils.SETTING_TYPE_FONT_SIZE, size);
        HashMap<String, Object> color = new HashMap<>();
        color.put(Utils.MAP_KEY_FONT_COLOR_SETTING, Color.BLUE);
        Utils.setSetting(Utils.SETTING_TYPE_FONT_COLOR, color);

        RecyclerView pages = openPart(0);
        assertEquals(3, pages.getAdapter().getItemCount());
        TextView content = visiblePage(pages).findViewById(R.id.page_content);
        assertTrue(content.getText().toString().startsWith("كان جواد فتى هادئا"));
        // The stored size is in sp: 25 times scaledDensity gives the pixel size TextView reports,
        // within a small tolerance.
        assertEquals(25 * content.getResources().getDisplayMetrics().scaledDensity, content.getTextSize(), 0.01);
        assertEquals(Color.BLUE, content.getCurrentTextColor());
        // The view's tag carries the font family name, so the applied font can be checked.
        assertEquals(Utils.DEFAULT_PAGE_FONT_FAMILY, content.getTag());
        assertEquals("صفحة  1  من  3", text(visiblePage(pages), R.id.page_number));
        // The first page hides its previous arrow and keeps the space.
        assertEquals(View.INVISIBLE, visiblePage(pages).findViewById(R.id.previous_page).getVisibility());

        // Each arrow scrolls by one page; waitFor waits until that page is fully visible.
        visiblePage(pages).findViewById(R.id.next_page).performClick();
        waitFor(() -> firstVisible(pages) == 1);
        assertEquals("صفحة  2  من  3", text(visiblePage(pages), R.id.page_number));
        visiblePage(pages).findViewById(R.id.previous_page).performClick();
        waitFor(() -> firstVisible(pages) == 0);
    }

    @Test
    public void theOnlyPageOfAPartHasNoNextArrow() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Builds the adapter directly with a one-page part and binds position 0 by hand, with no
        // activity, so only the arrow logic is tested.
        PageRecyclerViewAdapter adapter = new PageRecyclerViewAdapter(context,
                Collections.singletonList(new Page(new SpannableString("صفحة"), 1)), list);
        PageRecyclerViewAdapter.PageViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.next_page).getVisibility());
    }

    @Test
    public void partSearchHighlightsTheWordOnTheVisiblePage() {
        RecyclerView pages = openPart(0);
        SearchView searchView = searchView();
        // Expanding the search and typing without submitting is enough to highlight, once the
        // looper runs.
        searchView.findViewById(R.id.search_button).performClick();
        searchView.setQuery("جواد", false);
        idle();

        Spanned text = (Spanned) ((TextView) visiblePage(pages).findViewById(R.id.page_content)).getText();
        BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        assertTrue(spans.length > 0);
        // The first background span covers exactly the searched word, and the text's foreground
        // span is green.
        assertEquals("جواد", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals(Color.GREEN, text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void pageMarkTogglesAndTheListFollows() {
        // Position 1 is part "2"; each tap of the menu item toggles the mark on the visible page,
        // page 1 here.
        RecyclerView pages = openPart(1);
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        mActivity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.page_mark));
        assertTrue(Utils.isMarked("2", 1));
        mActivity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.page_mark));
        assertFalse(Utils.isMarked("2", 1));

        visiblePage(pages).findViewById(R.id.next_page).performClick();
        waitFor(() -> firstVisible(pages) == 1);
        // Marks page 2, and the parts list must show it after going back.
        mActivity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.page_mark));
        mActivity.onBackPressed();
        idle();
        RecyclerView parts = mActivity.findViewById(R.id.novel_parts_rv);
        waitFor(() -> parts.getChildCount() == 3);
        assertEquals(View.VISIBLE, parts.getChildAt(1).findViewById(R.id.part_mark).getVisibility());
        assertEquals("2", text(parts.getChildAt(1), R.id.marked_page_number));
    }

    @Test
    public void autoMarkMarksTheReadPageOnBack() {
        HashMap<String, Object> mark = new HashMap<>();
        // With auto-mark on, going back from part "3" on page 2 marks that page without any menu
        // tap.
        mark.put(Utils.MAP_KEY_MARK_SETTING, true);
        Utils.setSetting(Utils.SETTING_TYPE_MARK, mark);
        RecyclerView pages = openPart(2);
        visiblePage(pages).findViewById(R.id.next_page).performClick();
        waitFor(() -> firstVisible(pages) == 1);

        mActivity.onBackPressed();
        assertTrue(Utils.isMarked("3", 2));
    }

    @Test
    public void selectionMenuCopiesTheSelectedText() {
        RecyclerView pages = openPart(0);
        TextView content = visiblePage(pages).findViewById(R.id.page_content);
        // Offsets 4 to 8 select the second word of the first page, which starts with the text
        // checked in partOpensItsPagesInTheSettingsFontAndPagesTurn.
        Selection.setSelection((Spannable) content.getText(), 4, 8);
        // Starts the action mode with the view's custom callback, so the copy item is the one that
        // callback supplies.
        ActionMode mode = content.startActionMode(content.getCustomSelectionActionModeCallback());
        content.getCustomSelectionActionModeCallback()
                .onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_copy));

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("جواد", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private RecyclerView openNovel() {
        // Clears the static query flag so a search state left by another test does not change how
        // the activity opens.
        Utils.NOVEL_QUERY_STATE = false;
        mActivity = Robolectric.buildActivity(NovelActivity.class).setup().visible().get();
        RecyclerView parts = mActivity.findViewById(R.id.novel_parts_rv);
        waitFor(() -> parts.getAdapter() != null && parts.getChildCount() == 3);
        return parts;
    }

    private RecyclerView openPart(int position) {
        openNovel().getChildAt(position).performClick();
        RecyclerView pages = pages();
        waitFor(() -> pages.getChildCount() > 0 && firstVisible(pages) == 0);
        return pages;
    }

    private RecyclerView pages() {
        // Runs the looper first so the fragment transaction from the part tap is committed and
        // findFragmentById can find it.
        idle();
        NovelPartPagesFragment fragment = (NovelPartPagesFragment)
                mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment.mPageRecyclerView;
    }

    private SearchView searchView() {
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
    }

    private static int firstVisible(RecyclerView pages) {
        // Returns RecyclerView.NO_POSITION (-1) while no page is fully visible, which is why
        // callers wait on it first.
        return ((LinearLayoutManager) pages.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    private static View visiblePage(RecyclerView pages) {
        return pages.getLayoutManager().findViewByPosition(firstVisible(pages));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Half a second of fake time runs pending and short delayed tasks, such as smooth scrolls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 150 rounds of 20 ms real sleep plus 50 ms of looper time, about 3 s in real
        // time, before the final check fails with "timed out".
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
