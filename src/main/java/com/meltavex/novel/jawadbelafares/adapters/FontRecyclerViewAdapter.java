/*
 * Shows a list of fonts, one row per font, with a sample string drawn in that font's asset
 * typeface and a radio button that marks the selected family. At first the selection follows the
 * global Controller.pageFontFamily. After the user taps a row, it follows that row's family
 * instead. clickItem records the position and family, unchecks the previous row's radio, checks
 * the new one, and then rebinds every row. The rebind keeps recycled views consistent with the
 * chosen family. getClickPos gives callers the last tapped position, and it stays -1 until the
 * first tap.
 */
package com.meltavex.novel.jawadbelafares.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.novel.jawadbelafares.Controller;
import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;
import com.meltavex.novel.jawadbelafares.objects.Font;

import java.util.List;

public class FontRecyclerViewAdapter
    extends RecyclerView.Adapter<FontRecyclerViewAdapter.FontViewHolder>
{
    private Context mContext;
    private List<Font> mFontList;
    /**
     * Position of the last tapped row; -1 means no row has been tapped since construction.
     */
    private int mClickPos;
    /**
     * Row or radio view from the last tap, kept so its radio can be unchecked on the next tap; it
     * may since have been recycled for another position, which the full rebind in clickItem
     * corrects.
     */
    private View mPrevView;
    /**
     * Family chosen by the last tap; the empty string means no tap yet, so binding falls back to
     * Controller.pageFontFamily.
     */
    private String mFontFamily;

    public FontRecyclerViewAdapter(Context context, List<Font> fontList)
    {
        mContext = context;
        mFontList = fontList;
        mClickPos = -1;
        mFontFamily = "";
    }

    public int getClickPos()
    {
        return mClickPos;
    }

    public void setClickPos(int clickPos)
    {
        mClickPos = clickPos;
    }

    public View getPrevView()
    {
        return mPrevView;
    }

    public void setPrevView(View prevView)
    {
        mPrevView = prevView;
    }

    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.list_item_font, parent, false);

        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, int position)
    {
        Font currentFont = mFontList.get(position);
        String fontText = mContext.getString(R.string.font_text);
        // The family string doubles as the font file name under FONTS_PATH in assets.
        String fontPath = Utils.FONTS_PATH + '/' + currentFont.getFontFamily();
        String fontFamily = "";
        AssetManager assetManager = mContext.getAssets();
        // A typeface is loaded from assets on every bind and is not cached.
        Typeface font = Typeface.createFromAsset(assetManager, fontPath);

        holder.mFontText.setText(fontText);
        holder.mFontText.setTypeface(font);

        // Before any tap, the global page font decides which row is checked.
        if (mFontFamily.equals(""))
        {
            fontFamily = Controller.pageFontFamily;
        }
        else
        {
            fontFamily = mFontFamily;
        }

        // The checked state is set in both branches because recycled holders would otherwise keep
        // an earlier row's state.
        if (currentFont.getFontFamily().equals(fontFamily))
        {
            holder.mFontRadio.setChecked(true);
        }
        else
        {
            holder.mFontRadio.setChecked(false);
        }
    }

    @Override
    public int getItemCount()
    {
        return mFontList.size();
    }

    private void clickItem(View view, int position)
    {
        setClickPos(position);

        if (getPrevView() != null)
        {
            RadioButton fontRadio = getPrevView().findViewById(R.id.font_radio);
            fontRadio.setChecked(false);
        }

        setPrevView(view);

        // The view is either the row or the radio, since both share one listener; findViewById
        // also matches the view's own id, so this resolves to the radio in both cases.
        RadioButton fontRadio = view.findViewById(R.id.font_radio);
        fontRadio.setChecked(true);

        mFontFamily = mFontList.get(position).getFontFamily();

        // Rebinds all rows so each holder reflects mFontFamily, including views that were recycled
        // since the previous tap.
        notifyDataSetChanged();
    }

    public class FontViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener
    {
        private TextView mFontText;
        private RadioButton mFontRadio;

        public FontViewHolder(@NonNull View itemView)
        {
            super(itemView);

            mFontText = itemView.findViewById(R.id.font_text);
            mFontRadio = itemView.findViewById(R.id.font_radio);

            itemView.setOnClickListener(this);
            mFontRadio.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // The position is read at click time, so it reflects the holder's current binding.
            clickItem(view, getAdapterPosition());
        }
    }
}
