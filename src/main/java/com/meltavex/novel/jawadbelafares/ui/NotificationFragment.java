/*
 * Builds the notification screen by inflating the layout, setting up the toolbar and filling a
 * vertical RecyclerView. The notifications are read from Controller.notificationDbHelper each time
 * the view is created. When the adapter starts with no items, an empty-state container is shown in
 * its place. init() finds the views before the list is set up. The adapter, the RecyclerView, the
 * layout manager and the empty container are exposed through getters, so the host can act on them;
 * NotificationActivity does this through the adapter when it clears the list.
 */
package com.meltavex.novel.jawadbelafares.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.novel.jawadbelafares.Controller;
import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;
import com.meltavex.novel.jawadbelafares.adapters.NotificationRecyclerViewAdapter;
import com.meltavex.novel.jawadbelafares.objects.Notification;

import java.util.List;

public class NotificationFragment extends Fragment {
    private View mRootView;

    private RecyclerView mNotificationsRecyclerView;
    private NotificationRecyclerViewAdapter mNotificationAdapter;
    private LinearLayoutManager mNotificationsLayoutManager;
    private LinearLayout mNoNotificContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false; the fragment manager attaches the returned view to the container
        // itself.
        mRootView = inflater.inflate(R.layout.fragment_notification, container, false);

        Utils.setContext(getContext());

        // init needs mRootView, so it must follow the inflate. setupNotificationsRecyclerView in
        // turn needs the views that init finds.
        init();

        Utils.initToolbar(mRootView,getActivity(),Utils.FRAGMENT_NOTIFICATION_TYPE,getString(R.string.notification));

        setupNotificationsRecyclerView();

        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Utils.setContext(getContext());
    }

    private void init() {
        mNotificationsRecyclerView = mRootView.findViewById(R.id.notific_rv);
        mNoNotificContainer = mRootView.findViewById(R.id.no_notific_container);
    }

    private void setupNotificationsRecyclerView() {
        // The list is loaded once per view creation. Later database changes appear only if the
        // adapter is handed a new list.
        List<Notification> notifications = Controller.notificationDbHelper.getNotifications();
        mNotificationsLayoutManager = new LinearLayoutManager(getContext());
        mNotificationsLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mNotificationAdapter = new NotificationRecyclerViewAdapter(getContext(),notifications);

        mNotificationsRecyclerView.setAdapter(mNotificationAdapter);
        // setHasFixedSize tells RecyclerView that changes to the adapter's content do not change
        // the RecyclerView's own size.
        mNotificationsRecyclerView.setHasFixedSize(true);
        mNotificationsRecyclerView.setLayoutManager(mNotificationsLayoutManager);
        mNotificationsRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mNotificationsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The empty-state decision is made only here, from the count at setup time. With zero
        // stored notifications the container is VISIBLE; otherwise it is GONE.
        if(mNotificationAdapter.getItemCount() == 0){
            mNoNotificContainer.setVisibility(View.VISIBLE);
        }
        else {
            mNoNotificContainer.setVisibility(View.GONE);
        }
    }

    public RecyclerView getNotificationsRecyclerView() {
        return mNotificationsRecyclerView;
    }

    /**
     * Null until onCreateView has run setupNotificationsRecyclerView.
     */
    public NotificationRecyclerViewAdapter getNotificationAdapter() {
        return mNotificationAdapter;
    }

    public LinearLayoutManager getNotificationsLayoutManager() {
        return mNotificationsLayoutManager;
    }

    public LinearLayout getNoNotificContainer() {
        return mNoNotificContainer;
    }
}
