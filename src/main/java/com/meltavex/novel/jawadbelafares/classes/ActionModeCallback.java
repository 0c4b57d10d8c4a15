/*
 * Replaces the text-selection menu of a TextView with the app's own copy and share items. The
 * system calls these methods while a selection is active, and each item the code handles ends the
 * mode.
 */
package com.meltavex.novel.jawadbelafares.classes;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;

/**
 * The selection menu of a page's text: copy or share the selected text.
 */
public class ActionModeCallback implements ActionMode.Callback {

    private Context mContext;
    private TextView mTextView;

    public ActionModeCallback(Context context, TextView textView) {
        mContext = context;
        mTextView = textView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Clearing first drops the items the system already put in, so only the app's menu shows.
        menu.clear();
        mode.getMenuInflater().inflate(R.menu.menu_selection, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the system the menu was not changed, so it is not redrawn.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.action_copy) {
            if(Utils.copyText(mTextView)) {
                Utils.makeToast(mContext.getString(R.string.text_copied));
            }
        }
        else if(id == R.id.action_share) {
            Utils.shareText(mTextView);
        }
        else {
            // An unknown item is reported as unhandled, and the selection mode stays open.
            return false;
        }
        // Finishing closes the selection menu after copy or share. The copy toast appears only
        // when copyText reports success.
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }
}
