/*
 * Shows the device's videos from MediaStore, newest first, as a three-column grid of thumbnails
 * once read permission is held. The permission check in onCreate reaches loadVideos either at once
 * or through onRequestPermissionsResult, and loadVideos fills the shared videos list that
 * VideoAdapter binds by position. A tap goes through onPicked, which returns the Media to the
 * caller or opens the DIY detail, then finishes. The intent's current path marks the video already
 * in use with a frame.
 */
package cn.daltedex.colibrow.incomingcall.videopicker;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.activity.CallDetailActivity;
import cn.daltedex.colibrow.incomingcall.data.CallStyleDefaultList;
import cn.daltedex.colibrow.incomingcall.videopicker.entity.Media;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's videos; a tap picks one. Started for a result it returns the pick
 * ({@link #RESULT_SELECTED}, extra {@link #EXTRA_SELECT_RESULT}); otherwise it opens the DIY detail
 * with the picked video.
 */
public class PickerActivity extends AppCompatActivity {
    /**
     * A custom result code rather than RESULT_OK, so callers must test for this exact value.
     */
    public static final int RESULT_SELECTED = 1000001;
    public static final String EXTRA_SELECT_RESULT = "select_result";
    /**
     * Tag that CustomStyleLauncher passes as the from extra.
     */
    public static final String FROM_CUSTOM = "FROM_CUSTOM";
    private static final String EXTRA_CURRENT_PATH = "current_path";
    private static final String EXTRA_FROM = "from";
    private static final int REQUEST_PERMISSION = 1;

    /**
     * Filled only by loadVideos and read by the adapter; both run on the main thread.
     */
    private final List<Media> videos = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static Intent createIntent(Context context, String currentPath, String from) {
        return new Intent(context, PickerActivity.class).putExtra(EXTRA_CURRENT_PATH, currentPath).putExtra(EXTRA_FROM, from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.callshow_pick_video);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new VideoAdapter();
        list.setAdapter(adapter);
        setContentView(list);
        // From TIRAMISU (API 33) storage reads are granted per media type, so newer platforms ask
        // for video access only.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else {
            // The grid stays empty until the answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so its answer is grantResults[0]; an empty array, as
        // after a cancelled dialog, counts as a denial and shows the no-video message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else {
            Toast.makeText(this, R.string.callshow_no_video, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadVideos() {
        // Clearing first keeps a second load from adding duplicates.
        videos.clear();
        Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE};
        // Sorted newest first by DATE_ADDED; try-with-resources closes the cursor even when
        // reading fails, and a null cursor leaves the list empty.
        try (Cursor c = getContentResolver().query(collection, columns, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                // Indexes 0, 1 and 2 follow the order of columns; the stored path is the
                // collection's content URI with the row id appended, not a file path.
                Uri uri = ContentUris.withAppendedId(collection, c.getLong(0));
                videos.add(new Media(uri.toString(), c.getString(1), c.getLong(2)));
            }
        }
        adapter.notifyDataSetChanged();
        if (videos.isEmpty()) {
            Toast.makeText(this, R.string.callshow_no_video, Toast.LENGTH_SHORT).show();
        }
    }

    private void onPicked(Media media) {
        // getCallingActivity is non-null only when this screen was started for a result.
        if (getCallingActivity() != null) {
            setResult(RESULT_SELECTED, new Intent().putExtra(EXTRA_SELECT_RESULT, media));
        } else {
            // A fresh DIY style with no list index, carrying the picked media and not marked as
            // applied.
            startActivity(CallDetailActivity.createIntent(this, CallStyleDefaultList.createDiyStyle(), -1, media,
                    false, false, "picker"));
        }
        // Finishing in both cases keeps the picker from staying under the next screen.
        finish();
    }

    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Square cells a third of the screen wide fill the three columns, e.g. a 1080 px
            // screen gives 360 px cells.
            int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            // An empty anonymous subclass, because ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Media media = videos.get(position);
            ImageView view = (ImageView) holder.itemView;
            // TextUtils.equals lets a missing current-path extra mark no item instead of failing.
            boolean current = TextUtils.equals(media.path, getIntent().getStringExtra(EXTRA_CURRENT_PATH));
            // The padding shrinks the image so the selection background shows round it as a frame;
            // unselected cells get no padding and no background, which also resets recycled views.
            int pad = current ? view.getResources().getDimensionPixelSize(R.dimen.callshow_selected_frame) : 0;
            view.setPadding(pad, pad, pad, pad);
            view.setBackgroundResource(current ? R.drawable.callshow_icon_selected : 0);
            view.setContentDescription(media.name);
            Glide.with(PickerActivity.this).load(Uri.parse(media.path)).centerCrop().into(view);
            view.setOnClickListener(v -> {
                // The position is read at click time because the holder may be moved or rebound
                // after binding; NO_POSITION means the item is no longer in the list.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    onPicked(videos.get(pos));
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
