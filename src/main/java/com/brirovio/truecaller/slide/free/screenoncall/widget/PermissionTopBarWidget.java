/*
 * Shows a one-line bar for the first PermissionManager item that is available but not granted. The
 * bar is inflated lazily from a ViewStub the first time one is needed. Each refreshBar call
 * re-scans the list, and the bar is hidden when no item qualifies. A click stores the item as
 * pending, requests it, and shows a guide 500 ms later. A later refreshBar that reaches that
 * pending item records its grant result, but only for the popup and notification permissions.
 */
package com.brirovio.truecaller.slide.free.screenoncall.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.google.android.gms.common.util.CollectionUtils;
import com.brirovio.truecaller.slide.free.screenoncall.R;

import daltedex.matrix.flashlight.permission.PermissionManager;

import java.util.ArrayList;

public class PermissionTopBarWidget {
    private static final String TAG = "vz-PermissionTopBarWidget";

    private ViewStub viewStub;
    private View parentView;
    private View rootView;
    private TextView titleView;
    /**
     * Set by the click listener and cleared by refreshBar once its result is recorded; matched by
     * identity, not equality.
     */
    private PermissionManager.PermissionItem pendingItem;

    public PermissionTopBarWidget(ViewStub viewStub, View parentView) {
        this.viewStub = viewStub;
        this.parentView = parentView;
    }

    /**
     * Clearing viewStub makes later calls no-ops; titleView and rootView stay null until this has
     * run once.
     */
    private void inflateBar() {
        if (viewStub != null) {
            bbase.log(TAG, "tryInflate1");
            viewStub.inflate();
            viewStub = null;

            titleView = parentView.findViewById(R.id.tv_permission_top_bar);
            rootView = parentView.findViewById(R.id.root_permission_top_bar);
            bbase.usage().record("Permission_Bar_Show");
        }
    }

    public void refreshBar(Activity activity) {
        ArrayList<PermissionManager.PermissionItem> list = PermissionManager.getInstance().getPermissions();
        // A null or empty list returns early and leaves the bar with whatever visibility it
        // already had.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        for (PermissionManager.PermissionItem item: list) {
            // The pending check comes before the availability check. An earlier ungranted item
            // returns before the loop reaches the pending one, which then stays pending for a
            // later call.
            if (pendingItem != null && pendingItem == item) {
                recordResult(item.getId(), String.valueOf(item.isGranted(activity)));
                pendingItem = null;
            }

            if (item.isAvailable(activity) && !item.isGranted(activity)) {
                inflateBar();

                titleView.setText(item.getTitle(activity));
                rootView.setVisibility(View.VISIBLE);
                // A new listener is installed on every refresh, so a click always targets the item
                // currently shown.
                rootView.setOnClickListener(new PermissionBarClickListener(item, activity));

                return;
            }
        }

        // A null rootView means the bar was never inflated, so there is nothing to hide.
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty id records nothing, and ids matching neither the popup nor the notification
     * permission are ignored.
     */
    private void recordResult(String id, String result) {
        if (!TextUtils.isEmpty(id)) {
            final PermissionManager.PermissionItem popupPermission = PermissionManager.getInstance().getPopupPermission();
            final PermissionManager.PermissionItem notiPermission = PermissionManager.getInstance().getNotificationPermission();
            if (id.equals(popupPermission.getId())) {
                bbase.usage().record("Permission_Bar_Popup_Result", result);
            } else if (id.equals(notiPermission.getId())) {
                bbase.usage().record("Permission_Bar_Notifi_Result", result);
            }
        }
    }

    class PermissionBarClickListener implements View.OnClickListener {
        final PermissionManager.PermissionItem item;
        final Activity activity;
        final boolean initiallyGranted;

        public PermissionBarClickListener(@NonNull PermissionManager.PermissionItem item, Activity activity) {
            this.item = item;
            this.activity = activity;
            this.initiallyGranted = item.isGranted(activity);
        }

        @Override
        public void onClick(View view) {
            pendingItem = item;
            item.request(activity);

            // The guide is posted on the clicked view 500 ms after the request call, not shown
            // immediately.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PermissionManager.getInstance().showPermissionGuide(activity, item.getId(),
                            item.getGuideText(activity), "top_bar");
                }
            }, 500);

            bbase.usage().record("Click_Permission_Bar", item.getId());
        }
    }
}
