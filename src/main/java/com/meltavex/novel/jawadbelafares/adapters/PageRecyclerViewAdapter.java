/*
 * Binds each page of the text into a row with its content, an Arabic "page n of total" line, and
 * previous/next arrows. The arrows smooth-scroll the given RecyclerView by one position. Font
 * size, color and family are read from the global settings in Controller on every bind, so
 * notifying the adapter applies any settings change. The typeface is cached per TextView through
 * its tag. The holder loads the current family when it is created and tags the view. A later bind
 * reloads the typeface only when that tag no longer matches Controller.pageFontFamily.
 */
package com.meltavex.novel.jawadbelafares.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.novel.jawadbelafares.Controller;
import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;
import com.meltavex.novel.jawadbelafares.classes.ActionModeCallback;
import com.meltavex.novel.jawadbelafares.objects.Page;

import java.util.List;

public class PageRecyclerViewAdapter
    extends RecyclerView.Adapter<PageRecyclerViewAdapter.PageViewHolder>
{
    private Context mContext;
    private List<Page> mPageList;
    /**
     * The view that the arrow clicks scroll.
     */
    private RecyclerView mRecyclerView;

    public PageRecyclerViewAdapter(Context context, List<Page> pageList, RecyclerView recyclerView)
    {
        mContext = context;
        mPageList = pageList;
        mRecyclerView = recyclerView;
    }

    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.list_item_page, parent, false);

        return new PageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position)
    {
        Page page = mPageList.get(position);
        int pageNumber = page.getPageNumber();
        // The counter and the last-page check compare page numbers with the list size, so they
        // agree only when pages are numbered 1 to size in list order.
        int pagesCount = getItemCount();
        String pageInfo = "صفحة" + "  " + pageNumber + "  من" + "  " + pagesCount;

        // SPANNABLE lets spans be added to the displayed text afterwards.
        holder.mPageContent.setText(page.getPageContent(), TextView.BufferType.SPANNABLE);
        holder.mPageContent.setTextSize(Dimension.SP, Controller.pageFontSize);
        holder.mPageContent.setTextColor(Controller.pageFontColor);

        // The tag holds the family last applied to this TextView; the holder's constructor sets
        // it, so it is never null here.
        if (!holder.mPageContent.getTag().equals(Controller.pageFontFamily))
        {
            AssetManager assetsManager = mContext.getAssets();
            Typeface typeface = Typeface.createFromAsset(assetsManager, Utils.FONTS_PATH + '/' + Controller.pageFontFamily);
            holder.mPageContent.setTypeface(typeface);
            holder.mPageContent.setTag(Controller.pageFontFamily);
        }

        // Customize the selected text actions menu
        ActionModeCallback actionModeCallback = new ActionModeCallback(mContext, holder.mPageContent);

        // A new callback is made on each bind, tied to this holder's TextView.
        holder.mPageContent.setCustomSelectionActionModeCallback(actionModeCallback);

        holder.mPageNumber.setText(pageInfo);

        // With 5 pages, page 1 hides the previous arrow and shows next, page 5 hides next, and
        // pages 2 to 4 show both. With a single page, page 1 hides both arrows.
        if (pageNumber == 1) // first page
        {
            holder.mPreviousPage.setVisibility(View.INVISIBLE);
            holder.mNextPage.setVisibility(pagesCount > 1 ? View.VISIBLE : View.INVISIBLE);
        }
        else if (pageNumber == pagesCount) // last page
        {
            holder.mPreviousPage.setVisibility(View.VISIBLE);
            holder.mNextPage.setVisibility(View.INVISIBLE);
        }
        else // normal page
        {
            holder.mPreviousPage.setVisibility(View.VISIBLE);
            holder.mNextPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount()
    {
        return mPageList.size();
    }

    public class PageViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener
    {
        private TextView mPageContent, mPageNumber;
        private ImageView mPreviousPage, mNextPage;

        public PageViewHolder(@NonNull View itemView)
        {
            super(itemView);

            mPageContent = itemView.findViewById(R.id.page_content);
            mPageNumber = itemView.findViewById(R.id.page_number);
            mPreviousPage = itemView.findViewById(R.id.previous_page);
            mNextPage = itemView.findViewById(R.id.next_page);

            // Setting the first typeface and tag here gives the comparison in onBindViewHolder a
            // non-null tag.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), Utils.FONTS_PATH + '/' + Controller.pageFontFamily);
            mPageContent.setTypeface(typeface);
            mPageContent.setTag(Controller.pageFontFamily);

            mPreviousPage.setOnClickListener(this);
            mNextPage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.next_page:
                    // Scrolls by adapter position, not page number; the arrow at each end is
                    // invisible, so the move of one position stays within the list.
                    mRecyclerView.smoothScrollToPosition(getAdapterPosition() + 1);
                    break;

                case R.id.previous_page:
                    mRecyclerView.smoothScrollToPosition(getAdapterPosition() - 1);
                    break;
            }
        }
    }
}
