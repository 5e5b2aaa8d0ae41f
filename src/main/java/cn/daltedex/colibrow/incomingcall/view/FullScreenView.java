/*
 * Shows a call-show style full screen, either as a centre-cropped image or as a muted video
 * looping on top of it. showStyle chooses between the two from the style's isVideo flag.
 * setImagePath always calls stop first, so only the image stays visible. setVideoPath hides the
 * image and creates the VideoView the first time a video is needed. videoPath remembers the
 * current source so that asking again for a video already playing changes nothing, and stop clears
 * it so the next request starts fresh. loadImage is static, so it can load an image into any
 * ImageView.
 */
package cn.daltedex.colibrow.incomingcall.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;

import com.bumptech.glide.Glide;

import java.io.File;

/** Full-screen background of a call-show style: its image, or its video playing muted in a loop. */
public class FullScreenView extends FrameLayout {
    /**
     * Added first, so a video added later is stacked above it, because FrameLayout draws its
     * children in the order they were added.
     */
    private final ImageView image;
    /**
     * Null until the first video request; stop and setVideoPath both check for that.
     */
    private VideoView video;
    private String videoPath;

    public FullScreenView(Context context) {
        this(context, null);
    }

    public FullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showStyle(CallViewStyleEnum style) {
        // A null style takes the image path with no path, which stops any video and clears the
        // image to no drawable.
        if (style == null) {
            setImagePath(null);
        } else if (style.isVideo()) {
            setVideoPath(style.getPath());
        } else {
            setImagePath(style.getPath());
        }
    }

    public void setImagePath(String path) {
        stop();
        image.setVisibility(VISIBLE);
        loadImage(image, path);
    }

    public void setVideoPath(String path) {
        // An empty path is ignored and the current content stays. The same path already playing
        // returns early so it does not restart from the beginning, but the same path paused or
        // stopped is set and started again.
        if (TextUtils.isEmpty(path) || (path.equals(videoPath) && video != null && video.isPlaying())) {
            return;
        }
        if (video == null) {
            video = new VideoView(getContext());
            // The listener runs each time a source is prepared, so every video set later is also
            // looped and muted.
            video.setOnPreparedListener(mp -> {
                mp.setLooping(true);
                mp.setVolume(0f, 0f);
            });
            addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        videoPath = path;
        image.setVisibility(GONE);
        video.setVisibility(VISIBLE);
        video.setVideoURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
        video.start();
    }

    public void stop() {
        if (video != null) {
            video.stopPlayback();
            video.setVisibility(GONE);
        }
        videoPath = null;
    }

    /** Loads "res:///id" art directly and anything else (file, URL) through Glide. */
    public static void loadImage(ImageView view, String path) {
        // Null and empty paths both clear the view instead of loading anything.
        if (TextUtils.isEmpty(path)) {
            view.setImageDrawable(null);
            return;
        }
        Uri uri = Uri.parse(path);
        if ("res".equals(uri.getScheme())) {
            view.setImageResource(Integer.parseInt(uri.getLastPathSegment()));
        } else {
            Glide.with(view.getContext()).load(path).centerCrop().into(view);
        }
    }
}
