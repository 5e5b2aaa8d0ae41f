/*
 * Lets the user send a feedback email through an installed mail app, with device and build details
 * added to the body. Construction inflates the layout into this view, finds the apps that handle
 * mailto: and puts this view inside a bottom sheet whose grid lists those apps. sendFeedback
 * stores the address and then either sends directly, shows the sheet or shows an error toast,
 * depending on how many apps were found. Tapping an app in the sheet calls launchEmailApp with
 * that app's package and the stored address.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.brirovio.truecaller.slide.free.screenoncall.R;

import java.util.ArrayList;
import java.util.List;

import lib.widget.toast.compat.SafeToast;

public class EmailChooser extends LinearLayout {

    /**
     * Bottom sheet that holds this view. sendFeedback shows it only when two or more mail apps
     * exist, and it is dismissed after a pick.
     */
    private BottomSheetDialog chooserDialog;
    private RecyclerView recyclerView;
    /**
     * Set by sendFeedback and read by the adapter's click handler. It must be set before the sheet
     * is shown, and sendFeedback does that.
     */
    private String recipientEmail;
    /**
     * One entry per matching activity, so an app with two mailto activities appears twice. The
     * adapter holds this same list object.
     */
    private List<ApplicationInfo> apps;
    /**
     * Cached version text, filled by setVersionName or, on the first launch, from the package
     * info.
     */
    private String versionName;

    public EmailChooser(Context context) {
        this(context, null);
    }

    public EmailChooser(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmailChooser(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout's children here, which the
        // findViewById call in initChooser relies on.
        LayoutInflater.from(context).inflate(R.layout.email_chooser_layout, this);
        initChooser();
    }

    private void initChooser() {
        // ACTION_SENDTO with a bare mailto: URI matches the apps that handle mailto links.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        List<ResolveInfo> infos = getContext().getApplicationContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        apps = new ArrayList<>();
        for (ResolveInfo info : infos) {
            apps.add(info.activityInfo.applicationInfo);
        }
        chooserDialog = new BottomSheetDialog(getContext());
        chooserDialog.setContentView(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Four app icons per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(new AppAdapter(getContext(), apps));
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * appPackage is the package name of the target app, not an address. recipientEmail is the address.
     * The version name is looked up once and then kept in versionName.
     */
    public void launchEmailApp(Context context, String appPackage, String recipientEmail) {
        // Looked up only while no version is known. If the lookup fails, versionName stays as it
        // was, and a null value appears as "null" in the body.
        if (TextUtils.isEmpty(versionName)) {
            try {
                PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (!TextUtils.isEmpty(packageInfo.versionName)) {
                    versionName = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        String emailContent = context.getResources().getString(R.string.email_guide);
        String country = SystemInfoUtils.getLocaleCountry();
        String language = SystemInfoUtils.getLocaleLanguage();
        String manufacturer = Build.MANUFACTURER; // 厂商
        String model = android.os.Build.MODEL; // 型号
        String androidVersion = Build.VERSION.RELEASE; //android 系统版本
        String cpuAbi = Build.CPU_ABI;

        String channel = bbase.channel().getChannel();
        String version = versionName; //版本号
        String buildTime = bbase.ibc().targetAppBuildTime();// 构建时间

        // setType below clears the data URI set here, so the recipient reaches the mail app only
        // through EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:" + recipientEmail));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipientEmail}); // 接收人
        intent.putExtra(Intent.EXTRA_SUBJECT, " Feedback"); // 主题
        // The body is the guide text, four blank lines, then one field per line. It ends with the
        // version and build time joined by a dot, for example "Version: 1.2.7" when versionName is
        // 1.2 and buildTime is 7.
        intent.putExtra(Intent.EXTRA_TEXT, emailContent + "\n\n\n\nCountry: " + country + "\nLanguage: " + language + "\n" +
                "Manufacturer: " + manufacturer + "\n" + "Model: " + model + "\n" + "Release: " + androidVersion + "\n" +
                "CPU_ABI: " + cpuAbi + "\n" + "Channel: " + channel + "\n" + "Version: " + version + "." + buildTime + "\n"); // 邮件内容
        // Starting an activity from a context that is not an activity requires a new task. Callers
        // may pass such a context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Limits resolution to the chosen app's package.
        intent.setPackage(appPackage);
        try {
            // Failures, such as finding no matching activity, are caught and only logged.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendFeedback(String recipientEmail) {
        this.recipientEmail = recipientEmail;
        // Zero apps shows the error text followed by the address. Exactly one app launches that
        // app without the sheet.
        if (apps.size() == 0) {
            SafeToast.makeText(getContext(), getContext().getString(R.string.feedback_error) + recipientEmail, Toast.LENGTH_LONG).show();
        } else if (apps.size() == 1) {
            launchEmailApp(getContext(), apps.get(0).packageName, recipientEmail);
        } else {
            chooserDialog.show();
        }
    }

    private class AppAdapter extends RecyclerView.Adapter {

        private Context context;
        private PackageManager packageManager;
        private List<ApplicationInfo> apps;

        AppAdapter(Context context, List<ApplicationInfo> apps) {
            this.context = context;
            this.apps = apps;

            this.packageManager = this.context.getApplicationContext().getPackageManager();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_email_layout, parent, false);
            return new AppViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            appViewHolder.iconView.setImageDrawable(apps.get(position).loadIcon(packageManager));
            appViewHolder.appNameView.setText(apps.get(position).loadLabel(packageManager));
            appViewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current position when clicked, not the position captured
                    // at bind time.
                    String appPackage = apps.get(holder.getAdapterPosition()).packageName;
                    launchEmailApp(context, appPackage, recipientEmail);
                    chooserDialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }

    private static class AppViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView appNameView;
        View itemView;

        AppViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            appNameView = (TextView) itemView.findViewById(R.id.appName);
        }
    }
}
