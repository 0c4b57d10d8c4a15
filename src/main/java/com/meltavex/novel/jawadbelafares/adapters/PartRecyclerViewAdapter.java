/*
 * Lists the parts with title, page count, a mark icon and, when present, the marked page number,
 * all read through Utils. The context must implement OnPartClickListener. The constructor casts it
 * and fails at once if it does not. Tapping a row looks up that part's page count through Utils
 * and passes the part name and count to the listener.
 */
package com.meltavex.novel.jawadbelafares.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;
import com.meltavex.novel.jawadbelafares.objects.Part;

import java.util.ArrayList;
import java.util.List;

public class PartRecyclerViewAdapter
    extends RecyclerView.Adapter<PartRecyclerViewAdapter.PartViewHolder>
{
    private Context mContext;
    private List<Part> mPartList;
    private OnPartClickListener mCallback;

    public PartRecyclerViewAdapter(Context context, List<Part> partList)
    {
        mContext = context;
        mPartList = partList;

        try
        {
            mCallback = (OnPartClickListener) mContext;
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
    public PartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.list_item_part, parent, false);
        return new PartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PartViewHolder holder, int position)
    {
        Part part = mPartList.get(position);
        String partName = part.getPartName();
        int optionMark = Utils.CURR_MARK_VALUES;

        holder.mPartTitle.setText(part.getPartTitle());
        holder.mTotalPages.setText(String.valueOf(part.getTotalPages()));

        // toggleMark takes a list of views, so this row's single mark icon is wrapped in a
        // one-element list.
        List<Object> markViews = new ArrayList<>();
        markViews.add(0, holder.mPartMark);

        Utils.toggleMark(partName, Utils.NULL_PAGE_NUMBER, markViews);

        // The marked page is looked up with the CURR_MARK_VALUES option. Any value of 0 or below
        // counts as no marked page.
        int markedPageNumber = Utils.getMarkedPage(partName, optionMark);

        if (markedPageNumber > 0)
        {
            holder.mMarkedPageNumber.setText(String.valueOf(markedPageNumber));
            holder.mMarkedPageNumber.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the number's space in the row layout.
            holder.mMarkedPageNumber.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount()
    {
        return mPartList.size();
    }

    public class PartViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener
    {
        private TextView mPartTitle, mTotalPages, mMarkedPageNumber;
        private ImageView mPartMark;

        public PartViewHolder(@NonNull View itemView)
        {
            super(itemView);

            itemView.setOnClickListener(this);

            mPartTitle = itemView.findViewById(R.id.part_title);
            mTotalPages = itemView.findViewById(R.id.pages_count);
            mPartMark = itemView.findViewById(R.id.part_mark);
            mMarkedPageNumber = itemView.findViewById(R.id.marked_page_number);
        }

        @Override
        public void onClick(View view)
        {
            String selectedPart = mPartList.get(getAdapterPosition()).getPartName();
            // The page count is looked up by name at click time rather than taken from
            // getTotalPages.
            int pagesCount = Utils.getPagesCount(selectedPart);

            mCallback.onPartSelected(selectedPart, pagesCount);
        }
    }

    /**
     * Must be implemented by the context passed to the constructor; it receives the tapped part's
     * name and its page count.
     */
    public interface OnPartClickListener
    {
        void onPartSelected(String partName, int pagesCount);
    }
}
