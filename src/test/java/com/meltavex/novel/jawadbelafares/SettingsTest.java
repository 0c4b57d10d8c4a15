/*
 * Robolectric tests for the settings screen in SettingActivity and SettingFragment: auto-mark,
 * font size, font colour, font family and restoring defaults. Each change is made through the
 * views or dialogs and then read back with a new PrefManager, which shows the value was saved and
 * not just kept in memory. The font dialog test also checks Controller.pageFontFamily, which
 * updates together with the saved preference.
 */
package com.meltavex.novel.jawadbelafares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.novel.jawadbelafares.classes.PrefManager;
import com.meltavex.novel.jawadbelafares.ui.SettingActivity;
import com.meltavex.novel.jawadbelafares.ui.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set by open(); every test calls it first.
     */
    private SettingActivity mActivity;

    @Test
    public void eachSettingIsKeptAndRestoreBringsBackTheDefaults() {
        open();
        // Clicking the wrapper row toggles the auto-mark checkbox and saves it.
        mActivity.findViewById(R.id.setting_page_mark_wrapper).performClick();
        SeekBar seekBar = mActivity.findViewById(R.id.seekbar_font_size);
        SettingFragment fragment = (SettingFragment)
                mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        seekBar.setProgress(4);
        // setProgress fires no stop-tracking callback, so the fragment's handler is called by hand
        // to save the value.
        fragment.onStopTrackingTouch(seekBar);
        // Progress 4 is shown and saved as 10, while progress 30 below is kept as 30.
        assertEquals("10", ((TextView) mActivity.findViewById(R.id.seekbar_font_size_value)).getText().toString());
        assertEquals(10, new PrefManager(RuntimeEnvironment.getApplication()).getFontSize());
        seekBar.setProgress(30);
        fragment.onStopTrackingTouch(seekBar);

        mActivity.findViewById(R.id.setting_font_color_wrapper).performClick();
        idle();
        Dialog colorDialog = ShadowDialog.getLatestDialog();
        View satBri = colorDialog.findViewById(R.id.ambilwarna_viewSatBri);
        long now = SystemClock.uptimeMillis();
        // A touch at the right edge, top row of the saturation/brightness square picks full
        // saturation and brightness; with the dialog's starting hue that is saved as Color.RED.
        satBri.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, satBri.getWidth(), 0, 0));
        ((android.app.AlertDialog) colorDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // A new PrefManager reads from storage, as after a restart.
        PrefManager restarted = new PrefManager(RuntimeEnvironment.getApplication());
        assertTrue(restarted.getAutoMark());
        assertEquals(30, restarted.getFontSize());
        assertEquals(Color.RED, restarted.getFontColor());

        // Restoring defaults resets every field, including the font family never changed here, and
        // updates the checkbox on screen.
        mActivity.findViewById(R.id.restore_setting_defaults).performClick();
        restarted = new PrefManager(RuntimeEnvironment.getApplication());
        assertFalse(restarted.getAutoMark());
        assertEquals(Utils.DEFAULT_PAGE_FONT_SIZE, restarted.getFontSize());
        assertEquals(Utils.DEFAULT_PAGE_FONT_COLOR, restarted.getFontColor());
        assertEquals(Utils.DEFAULT_PAGE_FONT_FAMILY, restarted.getFontFamily());
        assertFalse(((CheckBox) mActivity.findViewById(R.id.setting_page_mark_checkbox)).isChecked());
    }

    @Test
    public void fontDialogHandsBackOnlyAChosenAndConfirmedFont() {
        open();
        AlertDialog dialog = openFontDialog();
        // Confirming without choosing a font must leave the default.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Utils.DEFAULT_PAGE_FONT_FAMILY, Controller.prefManager.getFontFamily());

        chooseFirstFont(dialog = openFontDialog());
        // Choosing a font and then cancelling must leave the default as well.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Utils.DEFAULT_PAGE_FONT_FAMILY, Controller.prefManager.getFontFamily());

        chooseFirstFont(dialog = openFontDialog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only choose plus confirm saves the font, and it updates both the preference and the
        // shared Controller value.
        assertEquals("ae_alarabiya.ttf", Controller.prefManager.getFontFamily());
        assertEquals("ae_alarabiya.ttf", Controller.pageFontFamily);
    }

    private void open() {
        mActivity = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        idle();
    }

    private static void idle() {
        // Runs every task already posted to the main looper, but moves no fake time forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog openFontDialog() {
        mActivity.findViewById(R.id.setting_font_family_wrapper).performClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void chooseFirstFont(Dialog dialog) {
        // The first font_text found is in the first row, and its parent is the clickable row view.
        View row = (View) dialog.findViewById(R.id.font_text).getParent();
        // The font list holds exactly three fonts.
        assertEquals(3, ((RecyclerView) row.getParent()).getAdapter().getItemCount());
        row.performClick();
    }
}
