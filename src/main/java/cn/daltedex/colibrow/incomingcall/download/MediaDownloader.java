/*
 * Copies a video into the media folder on one background thread and reports back through a
 * callback on the main thread. download first grabs a thumbnail, then streams the source into a
 * ".part" file, opening it according to its scheme. It posts progress every 64 KiB and renames the
 * file to the media name only when the copy completes. The single shared executor runs downloads
 * one at a time in the order they were called. As a result, an existing file at getLocalFile marks
 * a finished copy, which is how the detail screen judges a video ready.
 */
package cn.daltedex.colibrow.incomingcall.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.daltedex.colibrow.incomingcall.videopicker.entity.Media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Copies a picked video (http, content or file path) into the library's media folder under its
 * name, reporting a thumbnail, progress and the result on the main thread.
 */
public class MediaDownloader {
    /**
     * There is a single worker, so a second download waits until the first one has finished or
     * failed.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface DownloadCallback {
        void onThumbnail(Bitmap bitmap);

        /** Kilobytes read so far. */
        void onProgress(long readLen);

        void onSuccess(String filePath);

        void onFailure();
    }

    public static File getLocalFile(Context context, String mediaName) {
        return new File(new File(context.getFilesDir(), "callshow_media"), mediaName);
    }

    /**
     * Only the extension is checked, without regard to case: "CLIP.MP4" counts as a video, while a
     * path with no extension never does.
     */
    public static boolean isVideoFile(String path) {
        if (path == null) {
            return false;
        }
        String p = path.toLowerCase();
        return p.endsWith(".mp4") || p.endsWith(".3gp") || p.endsWith(".webm") || p.endsWith(".mkv");
    }

    public static void download(Context context, final Media media, final DownloadCallback callback) {
        // The task holds the application context, so a screen that closes mid-download is not kept
        // alive.
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final Bitmap thumbnail = createThumbnail(app, media.path);
            // The thumbnail is always posted before any bytes are copied, and it is null when no
            // frame could be read.
            main.post(() -> callback.onThumbnail(thumbnail));
            File target = getLocalFile(app, media.name);
            // Bytes go to a sibling ".part" file, so the target name never holds a partial copy.
            File part = new File(target.getPath() + ".part");
            target.getParentFile().mkdirs();
            try (InputStream in = open(app, media.path); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16 * 1024];
                long read = 0;
                long reported = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    // Progress is posted each time another 64 KiB has been read. With 16 KiB
                    // reads, the first post comes after four reads, at 65,536 bytes, and reports
                    // 64.
                    if (read - reported >= 64 * 1024) {
                        reported = read;
                        final long kb = read / 1024;
                        main.post(() -> callback.onProgress(kb));
                    }
                }
                // The final total is always posted, even for an empty source (0), so the last
                // progress value matches the full size rounded down to kilobytes.
                final long kb = read / 1024;
                main.post(() -> callback.onProgress(kb));
            } catch (IOException | RuntimeException e) {
                part.delete();
                main.post(callback::onFailure);
                return;
            }
            // A failed rename also ends in onFailure and leaves no ".part" file behind.
            if (part.renameTo(target)) {
                main.post(() -> callback.onSuccess(target.getPath()));
            } else {
                part.delete();
                main.post(callback::onFailure);
            }
        });
    }

    private static InputStream open(Context context, String path) throws IOException {
        // Only these prefixes select HTTP, content-resolver or plain-file opening; any other
        // string is opened as a file path.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200, including redirects, fails the download through
            // IOException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
            }
            return connection.getInputStream();
        }
        if (path.startsWith("content://") || path.startsWith("file://")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));
            if (in == null) {
                throw new IOException("cannot open " + path);
            }
            return in;
        }
        return new FileInputStream(path);
    }

    private static Bitmap createThumbnail(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The data source uses the same scheme choice as open. A frame that cannot be read
            // gives a null thumbnail rather than an error.
            if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, new HashMap<>());
            } else if (path.startsWith("content://") || path.startsWith("file://")) {
                retriever.setDataSource(context, Uri.parse(path));
            } else {
                retriever.setDataSource(path);
            }
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // Nothing was opened.
            }
        }
    }
}
