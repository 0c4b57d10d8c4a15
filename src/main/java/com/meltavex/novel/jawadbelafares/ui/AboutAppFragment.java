/*
 * Inflates the about-app screen and shows the app version, built from the Utils version prefix
 * followed by the build's version name.
 */
package com.meltavex.novel.jawadbelafares.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltavex.novel.jawadbelafares.BuildConfig;
import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;

public class AboutAppFragment extends Fragment {

    private View mRootView;
    private TextView mAppVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Utils.setContext(this.getContext());

        mRootView = inflater.inflate(R.layout.fragment_about_app, container, false);
        // init must follow inflation, since it finds the version view inside mRootView.
        init();

        mAppVersion.setText(Utils.VERSION_STRING + BuildConfig.VERSION_NAME);

        return mRootView;
    }

    @Override
    public void onStart(){

        super.onStart();
        // Repeats the context update on each start so Utils refers to this fragment's host again
        // after returning.
        Utils.setContext(this.getContext());
    }

    private void init() {

        mAppVersion = mRootView.findViewById(R.id.app_version);
    }
}
