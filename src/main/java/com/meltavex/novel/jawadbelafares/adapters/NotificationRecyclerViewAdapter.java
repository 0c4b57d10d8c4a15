/*
 * Lists notifications newest first, tinting unread rows green and showing an arrow for every type
 * except general. The context must be a NotificationActivity whose fragment_container holds the
 * NotificationFragment that owns the RecyclerView. setNotificationList has two roles. A non-null
 * argument is inserted at the top, and the insert is deferred while the RecyclerView is computing
 * layout. A null argument empties the list one row at a time from the end, with a delay between
 * removals, and then shows the empty-state container. Tapping a row marks it read in memory and in
 * the database and cancels its system notification. It then opens the store, downloads an app or
 * visits a Facebook page, depending on the type.
 */
package com.meltavex.novel.jawadbelafares.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.novel.jawadbelafares.Controller;
import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;
import com.meltavex.novel.jawadbelafares.objects.Notification;
import com.meltavex.novel.jawadbelafares.ui.NotificationActivity;
import com.meltavex.novel.jawadbelafares.ui.NotificationFragment;

import java.util.ArrayList;
import java.util.List;

public class NotificationRecyclerViewAdapter
    extends RecyclerView.Adapter<NotificationRecyclerViewAdapter.NotificationViewHolder>
{
    private Context mContext;
    private NotificationActivity mNotificationActivity;
    private NotificationFragment mNotificationFragment;
    /**
     * Wait passed to Utils.delay between successive removals when the list is cleared; its unit is
     * whatever Utils.delay uses.
     */
    private int mRemoveNotificDelayTime;
    private List<Notification> mNotificationsList;

    public NotificationRecyclerViewAdapter(Context context, List<Notification> notifications)
    {
        mContext = context;
        // The list is copied, so inserts and removals here leave the caller's list unchanged.
        mNotificationsList = new ArrayList<>(notifications);
        // This cast throws ClassCastException if the adapter is built from any other kind of
        // context.
        mNotificationActivity = (NotificationActivity) context;
        // The fragment is looked up once here, and every later call uses this same reference.
        mNotificationFragment =
            (NotificationFragment) mNotificationActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        mRemoveNotificDelayTime = 30;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.list_item_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position)
    {
        Notification notification = mNotificationsList.get(position);
        String notificType = notification.getNotificType();
        String notificPeriod = Utils.getNotificationPeriod(notification.getNotificDate());

        holder.mNotificationDesc.setText(notification.getNotificDesc());
        holder.mNotificationPeriod.setText(notificPeriod);

        // The background is set in both branches because recycled holders keep the previous row's
        // color.
        if (notification.getNotificStatus() == Utils.NOTIFIC_STATUS_READ)
        {
            holder.mNotificationWrapper.setBackgroundResource(R.color.colorWhite);
        }
        else
        {
            holder.mNotificationWrapper.setBackgroundResource(R.color.colorLightGreen);
        }

        if (notificType.equals(Utils.NOTIFIC_TYPE_GENERAL))
        {
            holder.mNotificArrow.setVisibility(View.GONE);
        }
        else
        {
            holder.mNotificArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount()
    {
        return mNotificationsList.size();
    }

    public void setNotificationList(Notification newNotific)
    {
        if (newNotific != null)
        {
            // RecyclerView rejects notify calls made while it computes a layout, so in that case
            // the insert is retried later.
            if (!mNotificationFragment.getNotificationsRecyclerView().isComputingLayout())
            {
                // Inserting at index 0 keeps the newest notification on top.
                mNotificationsList.add(0, newNotific);
                notifyItemInserted(0);

                // Hiding the empty-state view and scrolling to the top go through runOnUiThread,
                // which runs them at once when already on the UI thread.
                mNotificationActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mNotificationFragment != null)
                        {
                            mNotificationFragment.getNoNotificContainer().setVisibility(View.GONE);
                            mNotificationFragment.getNotificationsLayoutManager().scrollToPosition(0);
                        }
                    }
                });
            }
            else
            {
                // Try again once the layout is done
                mNotificationFragment.getNotificationsRecyclerView().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Retries with the same notification, and each retry checks
                        // isComputingLayout again.
                        setNotificationList(newNotific);
                    }
                });
            }
        }
        else
        {
            // Clearing is recursive: each delayed step removes the last row and then calls
            // setNotificationList(null) again. With three rows, positions 2, 1 and 0 are removed
            // in turn, and the fourth call finds size 0 and shows the empty container.
            if (mNotificationsList.size() > 0)
            {
                // Remove the notifications one by one from the end of the list
                Utils.delay(mRemoveNotificDelayTime, new Utils.OnDelayListener()
                {
                    @Override
                    public void afterDelay()
                    {
                        int lastPosition = getItemCount() - 1;
                        mNotificationsList.remove(lastPosition);
                        notifyItemRemoved(lastPosition);
                        // getItemCount is read after the removal, so the changed range covers
                        // exactly the rows that remain.
                        notifyItemRangeChanged(0, getItemCount());

                        setNotificationList(null);
                    }
                });
            }
            else
            {
                mNotificationActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mNotificationFragment != null)
                        {
                            // Only reached once the list is empty.
                            mNotificationFragment.getNoNotificContainer().setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    public class NotificationViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnTouchListener
    {
        private TextView mNotificationDesc, mNotificationPeriod;
        private ImageView mNotificArrow;
        private RelativeLayout mNotificationWrapper;

        public NotificationViewHolder(@NonNull View itemView)
        {
            super(itemView);

            mNotificationDesc = itemView.findViewById(R.id.notification_desc);
            mNotificationPeriod = itemView.findViewById(R.id.notification_period);
            mNotificArrow = itemView.findViewById(R.id.notific_arrow);
            mNotificationWrapper = itemView.findViewById(R.id.notification_wrapper);

            itemView.setOnClickListener(this);
            itemView.setOnTouchListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // Marks the item read in memory and rebinds its row so the background turns white.
            mNotificationsList.get(getAdapterPosition()).setNotificStatus(Utils.NOTIFIC_STATUS_READ);
            notifyItemChanged(getAdapterPosition());

            long notificSid = mNotificationsList.get(getAdapterPosition()).getNotificSid();
            int notificId = mNotificationsList.get(getAdapterPosition()).getNotificId();
            // Saves the read status under getNotificSid, while the system notification is
            // cancelled by its separate getNotificId.
            Controller.notificationDbHelper.updateNotificationStatus(notificSid, Utils.NOTIFIC_STATUS_READ);
            NotificationManagerCompat.from(mContext).cancel(notificId);

            String notificType = mNotificationsList.get(getAdapterPosition()).getNotificType();

            // Types other than store, novel and page, such as general, are only marked read.
            if (notificType.equals(Utils.NOTIFIC_TYPE_STORE))
            {
                // This cast holds because the constructor already required a NotificationActivity.
                Utils.openStoreApps((Activity) mContext);
            }
            else
            if (notificType.equals(Utils.NOTIFIC_TYPE_NOVEL))
            {
                String notificAppId = mNotificationsList.get(getAdapterPosition()).getNotificAppId();
                Utils.downloadApp((Activity) mContext, notificAppId);
            }
            else
            if (notificType.equals(Utils.NOTIFIC_TYPE_PAGE))
            {
                Utils.visitFacebookPage(mContext);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            // Gives touch feedback: gray while pressed and white on release, matching the read
            // state that the click then sets.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                mNotificationWrapper.setBackgroundResource(R.color.colorLightGray);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                mNotificationWrapper.setBackgroundResource(R.color.colorWhite);
            }
            else if (event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                // On cancel, for example when the touch becomes a scroll, no click follows, so the
                // item's stored status decides the color.
                int notificStatus = mNotificationsList.get(getAdapterPosition()).getNotificStatus();

                if (notificStatus == Utils.NOTIFIC_STATUS_UNREAD)
                {
                    mNotificationWrapper.setBackgroundResource(R.color.colorLightGreen);
                }
                else
                {
                    mNotificationWrapper.setBackgroundResource(R.color.colorWhite);
                }
            }

            // Returning false leaves the event unconsumed so that the click listener still fires.
            return false;
        }
    }
}
