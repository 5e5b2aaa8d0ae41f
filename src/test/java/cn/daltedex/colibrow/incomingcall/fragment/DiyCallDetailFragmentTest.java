/*
 * Drives the DIY call style flow end to end under Robolectric. A fake media store provider lists
 * three videos, the picker activity picks one, and the DIY detail fragment copies it into local
 * storage off the main thread. The tests then save the copy to the database, apply it, edit and
 * revert it, or check that an unreadable video is refused. setUp must register the provider and
 * the stream suppliers before any picker opens. The helpers poll with short sleeps plus looper
 * idling, because the copy finishes on another thread and reports back through the main looper.
 */
package cn.daltedex.colibrow.incomingcall.fragment;

import static cn.daltedex.colibrow.incomingcall.CallShowHost.app;
import static cn.daltedex.colibrow.incomingcall.CallShowHost.grant;
import static cn.daltedex.colibrow.incomingcall.CallShowHost.idle;
import static cn.daltedex.colibrow.incomingcall.CallShowHost.open;
import static cn.daltedex.colibrow.incomingcall.CallShowHost.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.activity.CallDetailActivity;
import cn.daltedex.colibrow.incomingcall.db.CallShowDatabase;
import cn.daltedex.colibrow.incomingcall.download.MediaDownloader;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.CustomStyleLauncher;
import cn.daltedex.colibrow.incomingcall.utils.IncomingCallPrefs;
import cn.daltedex.colibrow.incomingcall.videopicker.PickerActivity;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DiyCallDetailFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The device's media store listing its videos (null: one that can't be read); the content of the readable ones
     * is registered with the content resolver.
     */
    public static class Videos extends ContentProvider {
        /**
         * Set by setUp before registration; index i becomes row id i + 1 and name v<i>.mp4, and a
         * null entry is a video with no file behind it.
         */
        static File[] files;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The columns are the caller's own projection, filled by position with id, name and
            // size, so the query must ask for exactly those three columns in that order; addRow
            // throws when the count differs.
            MatrixCursor c = new MatrixCursor(columns);
            for (int i = 0; i < files.length; i++) {
                // A null entry is still listed, with a size of 1000, so the picker offers it even
                // though it can't be read.
                c.addRow(new Object[]{i + 1, "v" + i + ".mp4", files[i] == null ? 1000 : files[i].length()});
            }
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every open by file descriptor fails here.
            throw new FileNotFoundException(uri.toString());
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File video(int size) throws Exception {
        File file = folder.newFile();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // A repeating pattern instead of zeros, so the byte-for-byte comparison after the copy
            // catches shifted or truncated data.
            bytes[i] = (byte) (i * 31);
        }
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Before
    public void setUp() throws Exception {
        // Sizes are 200 000 and 3000 bytes; the third entry has no file.
        Videos.files = new File[]{video(200_000), video(3000), null};
        // Registered under the media store authority, so queries for device videos reach Videos.
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
        // Only ids 1 and 2 get stream suppliers; id 3 gets none.
        for (int i = 0; i < 2; i++) {
            File file = Videos.files[i];
            shadowOf(app().getContentResolver()).registerInputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, i + 1), () -> {
                        try {
                            return new FileInputStream(file);
                        } catch (FileNotFoundException e) {
                            // The files were just written, so a missing one means the test setup
                            // broke.
                            throw new AssertionError(e);
                        }
                    });
        }
        // Grants video read access for the picker, plus both call-screen permissions, so applying
        // isn't refused.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        grant(true, true);
    }

    /** Taps the video at the position in the picker the intent opens; returns the picker. */
    private static PickerActivity pick(ActivityController<PickerActivity> picker, int position) {
        // setup brings the picker to resumed, and idling lets its list load and lay out.
        picker.setup();
        idle();
        // The grid is taken as the first child of the content view, which ties this helper to the
        // picker's layout having its RecyclerView at the root.
        RecyclerView grid = (RecyclerView) ((ViewGroup) picker.get().findViewById(android.R.id.content)).getChildAt(0);
        tap(grid.findViewHolderForAdapterPosition(position).itemView);
        // A pick must finish the picker; the caller then reads its result or the activity it
        // started.
        assertTrue(picker.get().isFinishing());
        return picker.get();
    }

    /** The copy runs on the downloader's thread and reports on the main thread. */
    private static void awaitDownload(DiyCallDetailFragment diy, String name) throws Exception {
        File target = MediaDownloader.getLocalFile(app(), name);
        // Waits up to 200 × 20 ms = 4 s for the fragment to flag the local video ready and point
        // its style at the copy; on timeout it returns quietly and leaves the following assertions
        // to fail.
        for (int i = 0; i < 200 && !(diy.localVideoReady && target.getPath().equals(diy.style.getPath())); i++) {
            Thread.sleep(20);
            // Each round idles so the result posted to the main looper is delivered.
            idle();
        }
    }

    private static DiyCallDetailFragment openDiy(Intent intent) {
        CallDetailActivity detail = open(CallDetailActivity.class, intent);
        return (DiyCallDetailFragment) detail.getSupportFragmentManager().findFragmentByTag("detail");
    }

    private static String usage() {
        StringBuilder log = new StringBuilder();
        // Joins every message logged under bbase.usage, one per line, so tests can search for a
        // reported event.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("bbase.usage")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    /** A finger's tap: a disabled view ignores it. */
    private static void tap(View view) {
        // Idles after the touch so posted click handling runs.
        press(view);
        idle();
    }

    private static void press(View view) {
        // Real touch events instead of performClick, so the enabled state and the view's touch
        // handling are exercised.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void click(View root, int id) {
        tap(root.findViewById(id));
    }

    /** J16: an own video picked from the device is copied in, saved, applied, edited and reverted. */
    @Test
    public void diyVideoSavesAppliesAndReverts() throws Exception {
        // No DIY style yet: the DIY button opens the picker, and a pick opens the DIY detail.
        CustomStyleLauncher.launch(app());
        // started consumes the intent launch fired; the picker built from it picks item 0, v0.mp4
        // of 200 000 bytes.
        pick(Robolectric.buildActivity(PickerActivity.class, started(PickerActivity.class)), 0);
        DiyCallDetailFragment diy = openDiy(started(CallDetailActivity.class));
        awaitDownload(diy, "v0.mp4");
        File local = MediaDownloader.getLocalFile(app(), "v0.mp4");
        // The local copy must match the source byte for byte.
        assertArrayEquals(Files.readAllBytes(Videos.files[0].toPath()), Files.readAllBytes(local.toPath()));
        View root = diy.getView();
        assertEquals(View.GONE, root.findViewById(R.id.download_container).getVisibility());
        TextView save = (TextView) root.findViewById(R.id.btnSave);
        assertEquals("Save", save.getText().toString());

        click(root, R.id.btnSave);
        assertEquals("Saved", save.getText().toString());
        CallShowDatabase db = CallShowDatabase.getInstance(app());
        // -1 means no DIY row exists; the fragment's style must be bound to the row just saved.
        int id = db.queryLatestDiyId(CallViewStyleEnum.TYPE_DIY);
        assertNotEquals(-1, id);
        assertEquals(id, diy.style.getBindDiyId());

        click(root, R.id.btnApply);
        CallViewManager manager = CallViewManager.getInstance(app());
        IncomingCallPrefs prefs = IncomingCallPrefs.getInstance(app());
        assertEquals("DIY", manager.getAppliedTitle());
        assertEquals(id, prefs.getAppliedDiyId());
        // The applied style plays the local copy, not the media store uri.
        assertEquals(local.getPath(), manager.getAppliedStyle().getPath());
        // The icon before editing, kept to check the revert.
        String iconId = diy.style.getIconId();

        // Another video (through the picker's result) and another answer icon leave unsaved changes.
        click(root, R.id.btnEditVideo);
        Intent request = started(PickerActivity.class);
        ActivityController<PickerActivity> controller = Robolectric.buildActivity(PickerActivity.class, request);
        // Gives the picker a calling activity, as when the detail screen opens it for a result.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(app(), CallDetailActivity.class));
        PickerActivity picker = pick(controller, 1);
        // The picker's result is handed to the detail activity by hand, because Robolectric
        // doesn't deliver results between activities by itself.
        shadowOf(diy.getActivity()).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        awaitDownload(diy, "v1.mp4");
        RecyclerView icons = (RecyclerView) root.findViewById(R.id.rv_icon);
        tap(icons.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("Save", save.getText().toString());
        assertFalse(root.findViewById(R.id.btnRevert).isSelected());

        click(root, R.id.btnRevert);
        // Revert brings back the saved video and icon and the Saved state; the applied style never
        // saw the unsaved video.
        assertEquals(local.getPath(), diy.style.getPath());
        assertEquals(iconId, diy.style.getIconId());
        assertEquals("Saved", save.getText().toString());
        assertEquals(local.getPath(), manager.getAppliedStyle().getPath());

        // The save stores the icon chosen when Save was tapped, though another is picked before it is written.
        click(root, R.id.edit_icon_mask);
        tap(icons.findViewHolderForAdapterPosition(1).itemView);
        // press instead of tap: nothing idles between Save and the next icon press, so the save
        // work is still pending when the icon changes.
        press(save);
        press(icons.findViewHolderForAdapterPosition(2).itemView);
        idle();
        assertEquals("2", db.loadDiyStyle(id).getIconId());

        // Now the DIY button opens the saved style's detail.
        CustomStyleLauncher.launch(app());
        // With a saved DIY row, launch goes straight to the detail screen instead of the picker.
        Intent again = started(CallDetailActivity.class);
        assertEquals(local.getPath(), openDiy(again).style.getPath());
    }

    /** J16: a video that can't be read is not copied; only another video can be picked, so it can't be applied. */
    @Test
    public void unreadableVideoCanBeReplacedButNotApplied() throws Exception {
        CustomStyleLauncher.launch(app());
        // Item 2 is v2.mp4, the entry with no file.
        pick(Robolectric.buildActivity(PickerActivity.class, started(PickerActivity.class)), 2);
        DiyCallDetailFragment diy = openDiy(started(CallDetailActivity.class));
        // The copy's result is reported to the usage statistics.
        for (int i = 0; i < 200 && !usage().contains("UPLOAD_VIDEO_RESULT failed"); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(usage().contains("UPLOAD_VIDEO_RESULT failed"));
        View root = diy.getView();
        assertFalse(diy.localVideoReady);
        assertFalse(MediaDownloader.getLocalFile(app(), "v2.mp4").exists());
        // The failed copy leaves neither the final file nor its .part file behind.
        assertFalse(MediaDownloader.getLocalFile(app(), "v2.mp4.part").exists());
        assertEquals(View.GONE, root.findViewById(R.id.download_container).getVisibility());
        // Edit video stays enabled, so another video can replace this one.
        assertTrue(root.findViewById(R.id.btnEditVideo).isEnabled());
        // Both clicks are refused: the applied style stays Aurora and no DIY row is written.
        click(root, R.id.btnApply);
        click(root, R.id.btnSave);
        assertEquals("Aurora", CallViewManager.getInstance(app()).getAppliedTitle());
        assertEquals(-1, CallShowDatabase.getInstance(app()).queryLatestDiyId(CallViewStyleEnum.TYPE_DIY));
    }
}
