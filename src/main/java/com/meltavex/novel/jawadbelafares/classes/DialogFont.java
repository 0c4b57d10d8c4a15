/*
 * Builds a font picker dialog on demand. showDialog lists the entries of the fonts asset folder,
 * shows them in a RecyclerView through FontRecyclerViewAdapter, and on confirm passes the family
 * of the clicked font to the caller's listener. The adapter records which row was clicked, and the
 * dialog reads that position only when the confirm button is pressed.
 */
package com.meltavex.novel.jawadbelafares.classes;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;
import com.meltavex.novel.jawadbelafares.adapters.FontRecyclerViewAdapter;
import com.meltavex.novel.jawadbelafares.objects.Font;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the fonts of assets/fonts and hands the chosen one to its listener.
 */
public class DialogFont {

    private static final String TAG = "wsm";
    private Context mContext;

    public interface OnSelectFontListener {
        public void onSelectFont(String fontName);
    }

    public DialogFont(Context context) {
        mContext = context;
    }

    public void showDialog(final OnSelectFontListener listener) {
        final List<Font> fontList = new ArrayList<>();
        try {
            // Each entry name in the folder becomes one Font, in the order the asset manager lists
            // them.
            for(String fontName : mContext.getAssets().list(Utils.FONTS_PATH)) {
                fontList.add(new Font(fontName));
            }
        } catch(IOException e) {
            // A listing failure is only logged. The dialog still opens with whatever was
            // collected, which may be nothing.
            Log.d(TAG, e.getMessage());
        }

        final FontRecyclerViewAdapter fontAdapter = new FontRecyclerViewAdapter(mContext, fontList);
        RecyclerView fontRecyclerView = new RecyclerView(mContext);
        fontRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        fontRecyclerView.setAdapter(fontAdapter);

        new AlertDialog.Builder(mContext)
                .setTitle(R.string.dialog_font_title)
                .setView(fontRecyclerView)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int clickPos = fontAdapter.getClickPos();
                        // -1 means no row was clicked, so confirming without a choice calls no
                        // listener.
                        if(clickPos != -1) {
                            listener.onSelectFont(fontList.get(clickPos).getFontFamily());
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
