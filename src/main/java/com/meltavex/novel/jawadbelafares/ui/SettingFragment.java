/*
 * Edits the reading settings: automatic page marking, font size, font color and font family, plus
 * a reset to defaults. Each change goes through Utils.setSetting as a one-entry map under the
 * matching MAP_KEY constant. The view is then refreshed from the Controller fields, read right
 * after that call. Font size works differently: onProgressChanged writes Controller.pageFontSize
 * directly on every step, and the value is stored only when the drag ends. init fills all the
 * views from Controller each time the view is created.
 */
package com.meltavex.novel.jawadbelafares.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meltavex.novel.jawadbelafares.Controller;
import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;
import com.meltavex.novel.jawadbelafares.classes.DialogFont;

import java.util.HashMap;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SettingFragment extends Fragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    private View mRootView;
    private LinearLayout mSettingPageMarkWrapper, mSettingFontColorWrapper, mSettingFontFamilyWrapper;
    private TextView mRestoreSettingDefaults, mSettingFontSize, mSettingFontColor, mSettingFontFamily;
    private CheckBox mSettingPageMarkCheckbox;
    private SeekBar mSettingFontSizeSeekbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_main_setting, container, false);
        Utils.setContext(getContext());
        init();
        Utils.initToolbar(mRootView, getActivity(), Utils.FRAGMENT_MAIN_SETTING_TYPE, getString(R.string.setting));
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Utils.setContext(getContext());
    }

    @Override
    public void onClick(View v) {
        // Whole rows are clickable through their wrapper layouts; the ids here match the four
        // views registered in init.
        switch (v.getId()) {
            case R.id.restore_setting_defaults:
                restoreDefaultSettings();
                break;

            case R.id.setting_font_color_wrapper:
                // The picker opens on the current color; only onOk saves, and cancelling changes
                // nothing.
                new AmbilWarnaDialog(getContext(), Controller.pageFontColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        HashMap<String, Object> settings = new HashMap<>();
                        settings.put(Utils.MAP_KEY_FONT_COLOR_SETTING, color);
                        Utils.setSetting(Utils.SETTING_TYPE_FONT_COLOR, settings);
                        mSettingFontColor.setBackgroundColor(Controller.pageFontColor);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                }).show();
                break;

            case R.id.setting_font_family_wrapper:
                new DialogFont(getContext()).showDialog(new DialogFont.OnSelectFontListener() {
                    @Override
                    public void onSelectFont(String fontName) {
                        HashMap<String, Object> settings = new HashMap<>();
                        settings.put(Utils.MAP_KEY_FONT_FAMILY_SETTING, fontName);
                        Utils.setSetting(Utils.SETTING_TYPE_FONT_FAMILY, settings);
                        // fontName is a file name under FONTS_PATH in the app assets; the sample
                        // text is redrawn in that font.
                        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), Utils.FONTS_PATH + '/' + fontName);
                        mSettingFontFamily.setTypeface(typeface);
                    }
                });
                break;

            case R.id.setting_page_mark_wrapper:
                HashMap<String, Object> settings = new HashMap<>();
                // Tapping the row stores the opposite of the current flag; if that flips
                // Controller.isAutoMarkPage, setChecked changes the box and onCheckedChanged
                // stores the same value once more.
                settings.put(Utils.MAP_KEY_MARK_SETTING, !Controller.isAutoMarkPage);
                Utils.setSetting(Utils.SETTING_TYPE_MARK, settings);
                mSettingPageMarkCheckbox.setChecked(Controller.isAutoMarkPage);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the auto-mark checkbox uses this listener; setChecked with the value it already has
        // does not fire the listener again.
        if (buttonView.getId() == R.id.setting_page_mark_checkbox) {
            HashMap<String, Object> settings = new HashMap<>();
            settings.put(Utils.MAP_KEY_MARK_SETTING, isChecked);
            Utils.setSetting(Utils.SETTING_TYPE_MARK, settings);
            mSettingPageMarkCheckbox.setChecked(isChecked);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar starts at 0, so any progress below MIN_PAGE_FONT_SIZE is shown and kept as that
        // minimum; the top is set by setMax in init.
        Controller.pageFontSize = progress < Utils.MIN_PAGE_FONT_SIZE ? Utils.MIN_PAGE_FONT_SIZE : progress;
        mSettingFontSize.setText(String.valueOf(Controller.pageFontSize));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves the size only once the user lifts their finger, not on every step.
        HashMap<String, Object> settings = new HashMap<>();
        settings.put(Utils.MAP_KEY_FONT_SIZE_SETTING, Controller.pageFontSize);
        Utils.setSetting(Utils.SETTING_TYPE_FONT_SIZE, settings);
    }

    private void init() {
        mSettingPageMarkWrapper = mRootView.findViewById(R.id.setting_page_mark_wrapper);
        mSettingPageMarkCheckbox = mRootView.findViewById(R.id.setting_page_mark_checkbox);
        mSettingFontSizeSeekbar = mRootView.findViewById(R.id.seekbar_font_size);
        mSettingFontSize = mRootView.findViewById(R.id.seekbar_font_size_value);
        mSettingFontColorWrapper = mRootView.findViewById(R.id.setting_font_color_wrapper);
        mSettingFontColor = mRootView.findViewById(R.id.setting_font_color);
        mSettingFontFamilyWrapper = mRootView.findViewById(R.id.setting_font_family_wrapper);
        mSettingFontFamily = mRootView.findViewById(R.id.setting_font_family);
        mRestoreSettingDefaults = mRootView.findViewById(R.id.restore_setting_defaults);

        mSettingPageMarkWrapper.setOnClickListener(this);
        mSettingFontColorWrapper.setOnClickListener(this);
        mSettingFontFamilyWrapper.setOnClickListener(this);
        mRestoreSettingDefaults.setOnClickListener(this);
        mSettingPageMarkCheckbox.setOnCheckedChangeListener(this);
        // Max is set before setProgress, so a stored size above the default maximum of 100 is not
        // cut down.
        mSettingFontSizeSeekbar.setMax(Utils.MAX_PAGE_FONT_SIZE);
        mSettingFontSizeSeekbar.setOnSeekBarChangeListener(this);

        // The listener is already attached, so this also runs onProgressChanged, which clamps
        // Controller.pageFontSize and updates the label.
        mSettingFontSizeSeekbar.setProgress(Controller.pageFontSize);
        // If this changes the box, onCheckedChanged fires and stores the same flag again.
        mSettingPageMarkCheckbox.setChecked(Controller.isAutoMarkPage);
        mSettingFontSize.setText(String.valueOf(Controller.pageFontSize));
        mSettingFontColor.setBackgroundColor(Controller.pageFontColor);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), Utils.FONTS_PATH + '/' + Controller.pageFontFamily);
        mSettingFontFamily.setTypeface(typeface);
    }

    /**
     * One map is reused and cleared before each setting, so each setSetting call gets only its own
     * key; each view is refreshed from Controller right after its own call.
     */
    private void restoreDefaultSettings() {
        HashMap<String, Object> settings = new HashMap<>();

        settings.clear();
        settings.put(Utils.MAP_KEY_MARK_SETTING, Utils.DEFAULT_AUTO_PAGE_MARK);
        Utils.setSetting(Utils.SETTING_TYPE_MARK, settings);
        mSettingPageMarkCheckbox.setChecked(Controller.isAutoMarkPage);

        settings.clear();
        settings.put(Utils.MAP_KEY_FONT_SIZE_SETTING, Utils.DEFAULT_PAGE_FONT_SIZE);
        Utils.setSetting(Utils.SETTING_TYPE_FONT_SIZE, settings);
        // setProgress runs onProgressChanged but not onStopTrackingTouch, so the size is stored by
        // the setSetting call above it.
        mSettingFontSizeSeekbar.setProgress(Controller.pageFontSize);
        mSettingFontSize.setText(String.valueOf(Controller.pageFontSize));

        settings.clear();
        settings.put(Utils.MAP_KEY_FONT_COLOR_SETTING, Utils.DEFAULT_PAGE_FONT_COLOR);
        Utils.setSetting(Utils.SETTING_TYPE_FONT_COLOR, settings);
        mSettingFontColor.setBackgroundColor(Controller.pageFontColor);

        settings.clear();
        settings.put(Utils.MAP_KEY_FONT_FAMILY_SETTING, Utils.DEFAULT_PAGE_FONT_FAMILY);
        Utils.setSetting(Utils.SETTING_TYPE_FONT_FAMILY, settings);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), Utils.FONTS_PATH + '/' + Controller.pageFontFamily);
        mSettingFontFamily.setTypeface(typeface);
    }
}
