/*
 * Shows search hits as rows. Each row has the matched text and a place line built from the part
 * title and page number. A hit that has been selected is drawn in a different color. Each bind
 * installs a click listener that marks the hit selected and sets the global
 * Utils.NOVEL_QUERY_STATE flag. The listener then passes the part name, page number and query to
 * the context, which must implement OnSearchResultClickListener, or the constructor throws.
 */
package com.meltavex.novel.jawadbelafares.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;
import com.meltavex.novel.jawadbelafares.objects.SearchResult;

import java.util.List;

public class SearchResultRecyclerViewAdapter
    extends RecyclerView.Adapter<SearchResultRecyclerViewAdapter.SearchResultViewHolder>
{
    private Context mContext;
    private List<SearchResult> mSearchResultsList;
    private OnSearchResultClickListener mCallback;

    public SearchResultRecyclerViewAdapter(Context context, List<SearchResult> searchResultsList)
    {
        mContext = context;
        mSearchResultsList = searchResultsList;

        try
        {
            mCallback = (OnSearchResultClickListener) mContext;
        }
        catch (ClassCastException e)
        {
            // Rethrows with the context's string in the message so the failing host can be
            // identified.
            throw new ClassCastException(mContext.toString() + " must implement ");
        }
    }

    @NonNull
    @Override
    public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.list_item_search_result, parent, false);
        return new SearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultViewHolder holder, final int position)
    {
        SearchResult searchResult = mSearchResultsList.get(position);
        String resultText = searchResult.getResultText();
        // For a part titled T on page 12, this yields "T، صفحة رقم  12".
        String placeText = searchResult.getPartTitle() + "، صفحة رقم  " + searchResult.getPageNumber();

        holder.mResultText.setText(resultText);
        holder.mResultPlace.setText(placeText);

        // Colors are set in both branches because recycled holders keep the previous row's colors.
        if (searchResult.isSelected())
        {
            holder.mResultText.setTextColor(mContext.getResources().getColor(R.color.search_result_selected));
            holder.mResultPlace.setTextColor(mContext.getResources().getColor(R.color.search_result_selected));
        }
        else
        {
            holder.mResultText.setTextColor(Color.BLACK);
            holder.mResultPlace.setTextColor(Color.GRAY);
        }

        // The listener captures this bind's position and is replaced on each bind, so a recycled
        // holder acts on the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // When user clicks on item, we will show the part of the novel that contains the selected result
                mSearchResultsList.get(position).setSelected(true); // change result selection to be selected
                Utils.NOVEL_QUERY_STATE = true; // set the novel state to be "query"

                // The selected flag changes only in the model; no notify call is made, so the
                // row's color changes on its next bind.
                String selectedPart = mSearchResultsList.get(position).getPartName();
                int goToPageNumber = mSearchResultsList.get(position).getPageNumber();
                String query = mSearchResultsList.get(position).getQuery();

                mCallback.onSearchResultSelected(selectedPart, goToPageNumber, query);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return mSearchResultsList.size();
    }

    /**
     * Must be implemented by the context passed to the constructor; it receives the part to open,
     * the page to go to and the query.
     */
    public interface OnSearchResultClickListener
    {
        void onSearchResultSelected(final String partName, final int goToPageNumber, final String query);
    }

    public class SearchResultViewHolder
        extends RecyclerView.ViewHolder
    {
        /**
         * Public, so they can be read outside the holder, unlike the other adapters' holder
         * fields.
         */
        public TextView mResultText, mResultPlace;

        public SearchResultViewHolder(@NonNull View itemView)
        {
            super(itemView);

            mResultText = itemView.findViewById(R.id.result_text);
            mResultPlace = itemView.findViewById(R.id.result_place);
        }
    }
}
