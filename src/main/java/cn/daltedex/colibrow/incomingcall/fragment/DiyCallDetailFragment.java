/*
 * Drives a screen for editing a DIY incoming-call style: the user picks the accept/reject icon
 * from a list or by flinging over a mask, swaps the video through a picker activity, and then
 * saves, applies or reverts. A video style that is not online is first downloaded to a local file,
 * with a thumbnail and progress bar shown and editing disabled until the file is ready. iconId
 * holds the working icon choice, while savedStyle and savedMedia hold the snapshot that revert
 * restores; refreshButtons ties the save and revert button states to whether changes are unsaved
 * and triggers persistence. Controls hide five seconds after interactions through a
 * weak-referenced handler message, and a touch shows them again. Saving writes through
 * CallShowDatabase's executor and, when applied, records the applied style in prefs.
 */
package cn.daltedex.colibrow.incomingcall.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.CallLog;
import cn.daltedex.colibrow.incomingcall.CallShowSettings;
import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.adapter.IconAdapter;
import cn.daltedex.colibrow.incomingcall.db.CallShowDatabase;
import cn.daltedex.colibrow.incomingcall.db.bean.CallshowConfig;
import cn.daltedex.colibrow.incomingcall.db.bean.Icon;
import cn.daltedex.colibrow.incomingcall.download.AvatarUrls;
import cn.daltedex.colibrow.incomingcall.download.CallShowDownloadHelper;
import cn.daltedex.colibrow.incomingcall.download.MediaDownloader;
import cn.daltedex.colibrow.incomingcall.utils.ActivityUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.GuideControllerListener;
import cn.daltedex.colibrow.incomingcall.utils.IconLoader;
import cn.daltedex.colibrow.incomingcall.videopicker.PickerActivity;
import cn.daltedex.colibrow.incomingcall.videopicker.entity.Media;
import cn.daltedex.colibrow.incomingcall.view.AvatarImageView;
import cn.daltedex.colibrow.incomingcall.view.FullScreenView;
import cn.daltedex.colibrow.incomingcall.view.HorizontalProgressBar;
import cn.daltedex.colibrow.incomingcall.view.ProgressButton;

import com.bumptech.glide.Glide;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for diy page
 */
public class DiyCallDetailFragment extends BaseCallDetailFragment {
    /**
     * Message code posted by scheduleAutoHide and handled by FragmentHandler, which hides the
     * controls.
     */
    private static final int MSG_AUTO_HIDE = 1;
    private static final String TAG = DiyCallDetailFragment.class.getSimpleName();
    private HorizontalProgressBar progressBar;
    private ImageView defaultPic;
    private View editIconMask;
    private ImageView rejectButton;
    private ImageView acceptButton;
    private TextView saveButton;
    private ProgressButton applyButton;
    private View revertButton;
    private View editVideoButton;
    private RecyclerView iconList;
    /**
     * Created in onCreate, before any view exists; cancelAutoHide clears every message and
     * callback it holds, not only MSG_AUTO_HIDE.
     */
    private FragmentHandler handler;
    private IconAdapter iconAdapter;
    private GestureDetectorCompat gestureDetector;
    /**
     * Icons shown in iconList and walked by index in the fling handler and in revertChanges;
     * initIconList replaces the list.
     */
    private List<Icon> icons = new ArrayList<>();
    private SimpleDraweeView editIconGuideFinger;
    private View downloadContainer;
    private RecyclerView.OnScrollListener scrollListener;
    private View backButton;
    private View popupEditVideo;
    /**
     * Scaled download thumbnail, kept only so onDestroyView can recycle it.
     */
    private Bitmap previewBitmap;

    private View editIconGuide;
    /**
     * Working icon selection; it is copied into style only on apply and in saveCurrentStyle.
     */
    private String iconId;
    /**
     * Media as of the last save or initial load; revertChanges clones it back into media.
     */
    private Media savedMedia;
    /**
     * Style as of the last save, or as of the first time the video was ready; while it is null,
     * revert keeps the current style.
     */
    private CallViewStyleEnum savedStyle;
    /**
     * Pixel size for both call buttons, read lazily; 0 means it has not been read yet.
     */
    private int iconSize;
    /**
     * Built once and reused for every apply animation; cleared in onDestroyView.
     */
    private ProgressButton.ProgressCallback progressCallback;
    /**
     * Mirrors the last setControlsVisible call; a root tap toggles it, and scheduleAutoHide posts
     * only while it is true.
     */
    private boolean controlsVisible;

    /**
     * Packs the arguments into the bundle through the inherited createArguments, so they survive
     * fragment recreation.
     */
    public static DiyCallDetailFragment newInstance(@Nullable CallViewStyleEnum style, int position, @Nullable Media media, boolean isApplied, boolean isPreview, @NonNull String from) {
        DiyCallDetailFragment fragment = new DiyCallDetailFragment();
        fragment.setArguments(createArguments(style, position, media, isApplied, isPreview, from));
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_layout_diy_call_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler holds only a weak reference, so a pending hide message does not keep a
        // discarded fragment reachable.
        handler = new FragmentHandler(this);
    }

    @Override
    protected void loadInitialState() {
        super.loadInitialState();
        // Clears the inherited loaded flag each time the initial state is rebuilt.
        loaded = false;
        // The working icon starts as the style's icon, and savedMedia starts as a separate clone
        // of media, which gives revert a baseline before any save.
        iconId = style.getIconId();
        savedMedia = this.media != null ? (Media) this.media.clone() : null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        backButton = rootView.findViewById(R.id.btnBack);
        defaultPic = (ImageView) rootView.findViewById(R.id.defaultPic);
        videoContainer = (FullScreenView) rootView.findViewById(R.id.video_container);
        rejectButton = (ImageView) rootView.findViewById(R.id.reject_btn);
        acceptButton = (ImageView) rootView.findViewById(R.id.accept_btn);
        saveButton = (TextView) rootView.findViewById(R.id.btnSave);
        applyButton = (ProgressButton) rootView.findViewById(R.id.btnApply);
        revertButton = rootView.findViewById(R.id.btnRevert);
        editVideoButton = rootView.findViewById(R.id.btnEditVideo);
        popupEditVideo = rootView.findViewById(R.id.popupEditVideo);
        iconList = (RecyclerView) rootView.findViewById(R.id.rv_icon);
        editIconMask = rootView.findViewById(R.id.edit_icon_mask);
        // Must run after the accept, reject and list views are found, because applyIcon loads into
        // the buttons and the adapter is attached to iconList.
        initIconList();
        // Shows the controls at start; setControlsVisible schedules the auto-hide only if the icon
        // guide was already seen.
        setControlsVisible(true);
        // With media present, the save button starts in its unsaved, clickable state; without
        // media, it shows as already saved and selected.
        setSaveButtonState(media != null);
        setRevertButtonState(false);
        // The apply button starts full only when the page was not opened from the picker and this
        // style's bind id equals the applied DIY id, for example both 5; otherwise it is reset.
        setApplyProgress(!"picker".equals(from) && prefs.getAppliedDiyId() == style.getBindDiyId());
        editIconGuide = rootView.findViewById(R.id.edit_icon_guide);
        editIconGuideFinger = (SimpleDraweeView) editIconGuide.findViewById(R.id.edit_icon_guide_finger);
        // 下载框
        downloadContainer = rootView.findViewById(R.id.download_container);
        progressBar = (HorizontalProgressBar) downloadContainer.findViewById(R.id.progressBar);

        bindCallerInfo();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        backButton.setOnClickListener(v -> {
            if (!ActivityUtils.isActivityDestroyed(getActivity())) {
                getActivity().onBackPressed();
            }
        });
        editVideoButton.setOnClickListener(v -> {
            // Request code 200 is matched in onActivityResult; the picker starts from the current
            // media path, or from the style's path when no media is set.
            startActivityForResult(PickerActivity.createIntent(getContext(), media != null ? media.path : style.getPath(), "FROM_DETAIL_PAGE"),
                    200);

            // The popup is marked shown and any pending hide is dropped while the picker is open;
            // onActivityResult hides the controls on return.
            hideEditPopup();
            cancelAutoHide();
            statistics.record("DIY_DETAIL_PAGE_EDIT_VIDEO_CLICK", from);
        });
        editIconGuide.setOnClickListener(v -> {
            dismissEditGuide();
        });
        popupEditVideo.setOnClickListener(v -> {
            hideEditPopup();
        });
        saveButton.setOnClickListener(v -> {
            // A selected save button means nothing is unsaved, so the click does nothing;
            // otherwise the style is persisted, and the applied flag is kept when the apply button
            // is already complete.
            if (!saveButton.isSelected()) {
                refreshButtons(false, true, applyButton.getStatus() == ProgressButton.STATUS_COMPLETE);
                statistics.record("DIY_DETAIL_PAGE_SAVE_CLICK", from);
            }
        });
        applyButton.setOnClickListener(v -> {
            // Copies the working icon into style before applying, so the applied style carries the
            // current selection.
            style.setIconId(iconId);
            applyStyle(true);

            statistics.record("DIY_DETAIL_PAGE_APPLY_CLICK", from);
        });
        revertButton.setOnClickListener(v -> {
            // A selected revert button means there is nothing to revert.
            if (!revertButton.isSelected()) {
                revertChanges();
                // Marks the state as saved without writing to the database: the save button shows
                // saved (unless the style has no bind id) and revert becomes selected.
                refreshButtons(false, false, false);
                statistics.record("DIY_DETAIL_PAGE_REVERT_CLICK", from);
            }
        });
        // Built once per view lifetime; onDestroyView nulls it, so the next bindListeners builds a
        // new one.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    setControlsVisible(true);
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // A leftward swipe (negative dx) moves to the next icon and a rightward swipe
                    // moves to the previous one; a zero dx changes nothing.
                    float motionX = e2.getX() - e1.getX();
                    if (motionX < 0) {
                        switchIcon(true);
                    } else if (motionX > 0) {
                        switchIcon(false);
                    }
                    return true;
                }

                private void switchIcon(boolean next) {
                    if (icons == null || icons.isEmpty()) {
                        return;
                    }
                    int total = icons.size();
                    // If iconId is not in the list, sel stays 0 and the first icon is treated as
                    // current.
                    int sel = 0;
                    for (int i = 0; i < total; i++) {
                        if (iconId != null && iconId.equals(icons.get(i).getId())) {
                            sel = i;
                            break;
                        }
                    }
                    // Moves one step without wrapping. With 4 icons, going back from 0 or forward
                    // from 3 is ignored, and going forward from 1 selects 2.
                    if ((sel != 0 || next) && (sel + 1 != total || !next)) {
                        sel = next ? sel + 1 : sel - 1;
                        Icon icon = icons.get(sel);
                        iconId = icon.getId();
                        if (iconAdapter != null) {
                            iconAdapter.setSelectedIconId(iconId);
                        }
                        if (iconList != null) {
                            iconList.smoothScrollToPosition(sel);
                        }
                        applyIcon(icon, true);
                        // Marks the change as unsaved, enabling save and revert, without
                        // persisting it.
                        refreshButtons(true, false, false);
                    }
                }
            });
        }
        // The mask consumes touches only while a detector exists, so after onDestroyView its
        // touches pass through.
        editIconMask.setOnTouchListener((v, e) -> gestureDetector != null && gestureDetector.onTouchEvent(e));
        rootView.setOnClickListener(v -> setControlsVisible(!controlsVisible));
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Scrolling the icon list affects the timer only once the local video is
                    // ready: while scrolling, the pending hide is cancelled; on idle, a new 5 s
                    // hide is scheduled.
                    if (localVideoReady) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            scheduleAutoHide();
                        } else {
                            cancelAutoHide();
                        }
                    }
                }
            };
        }
        // Added on every bindListeners call and removed in onDestroyView, so one listener is
        // attached per view.
        iconList.addOnScrollListener(scrollListener);
    }

    /**
     * Marks the icon guide as seen and hides it, then shows the edit-video popup for 3 s unless
     * prefs say it was already shown, and starts the auto-hide timer.
     */
    private void dismissEditGuide() {
        if (prefs != null && !prefs.isEditIconGuideShown()) {
            prefs.setEditIconGuideShown(true);
        }
        if (editIconGuide != null) {
            editIconGuide.setVisibility(View.GONE);
        }
        if (popupEditVideo != null && prefs != null) {
            if (prefs.isEditVideoPopupShown()) {
                popupEditVideo.setVisibility(View.GONE);
            } else {
                popupEditVideo.setVisibility(View.VISIBLE);
                // The delayed hide also records the popup as shown, so the popup appears at most
                // until one hide runs.
                popupEditVideo.postDelayed(() -> hideEditPopup(), 3000);
            }
        }
        scheduleAutoHide();
    }

    /**
     * Records the popup as shown even when it was not visible, so opening the picker or hiding the
     * controls also suppresses any future popup.
     */
    private void hideEditPopup() {
        if (prefs != null && !prefs.isEditVideoPopupShown()) {
            prefs.setEditVideoPopupShown(true);
        }
        if (popupEditVideo != null && popupEditVideo.getVisibility() != View.GONE) {
            popupEditVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from the string-resource defaults and overrides each one with a non-empty config
     * field. The avatar comes from the remote avatarId through Glide, otherwise from the local
     * resource id, and otherwise from the default resource.
     */
    private void bindCallerInfo() {
        AvatarImageView avatarView = (AvatarImageView) rootView.findViewById(R.id.avatar);
        TextView phoneNumberTv = (TextView) rootView.findViewById(R.id.phoneNumber);
        TextView nameTv = (TextView) rootView.findViewById(R.id.contractName);
        boolean avatarUpdated = false;
        String name = getString(R.string.call_name), phoneNumber = getString(R.string.call_phone);
        CallshowConfig config = style.getCallshowConfig();
        if (config != null) {
            if (!TextUtils.isEmpty(config.getNickname())) {
                name = config.getNickname();
            }
            if (!TextUtils.isEmpty(config.getPhoneNumber())) {
                phoneNumber = config.getPhoneNumber();
            }
            if (!TextUtils.isEmpty(config.getAvatarId())) {
                Glide.with(this).load(AvatarUrls.getAvatarPath(getContext(), config.getAvatarId()))
                        .centerCrop().into(avatarView);
                // Counts as updated once the Glide request is started, so the default avatar is
                // not set over it.
                avatarUpdated = true;
            } else if (config.getLocalAvatarResId() != 0) {
                // A resource id that cannot be resolved is only logged, and the avatar falls back
                // to the default.
                try {
                    Drawable avatar = ContextCompat.getDrawable(getContext(), config.getLocalAvatarResId());
                    if (avatar != null) {
                        avatarView.setImageDrawable(avatar);
                        avatarUpdated = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        phoneNumberTv.setText(phoneNumber);
        nameTv.setText(name);
        if (!avatarUpdated) {
            //使用默认头像
            avatarView.setAvatarResource(R.drawable.acb_phone_default_caller_avatar, 96, 96);
        }
    }

    private void initIconList() {
        // The initial icon is applied without reporting statistics; findIcon may return null,
        // which applyIcon ignores.
        icons = CallShowDownloadHelper.getIcons(getContext());
        applyIcon(CallShowDownloadHelper.findIcon(getContext(), icons, this.iconId), false);
        iconAdapter = new IconAdapter(getContext(), icons, iconId);
        // A tap selects the icon, restarts the 5 s hide timer and marks the change as unsaved.
        iconAdapter.setOnItemClickListener(position -> {
            Icon icon = icons.get(position);
            iconId = icon.getId();
            applyIcon(icon, true);
            // Cancelling before scheduling leaves exactly one hide pending.
            cancelAutoHide();
            scheduleAutoHide();
            refreshButtons(true, false, false);
        });
        iconList.setAdapter(iconAdapter);
    }

    /**
     * The mask stays in place for gestures either way; it is only tinted while the panel is
     * visible and transparent otherwise.
     */
    private void setIconPanelVisible(boolean visible) {
        if (iconList != null) {
            iconList.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (editIconMask != null) {
            if (visible) {
                editIconMask.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.diy_edit_icon_mask));
            } else {
                editIconMask.setBackground(null);
            }
        }
    }

    /**
     * Every hide first cancels pending messages. Hiding also starts the accept button's answer
     * animation, so the preview looks like a live call, and dismisses the popup. Showing re-arms
     * the timer only after the icon guide was seen, so the guide is never hidden automatically.
     */
    private void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        cancelAutoHide();
        setIconPanelVisible(visible);
        if (acceptButton != null) {
            acceptButton.clearAnimation();
            if (!visible) {
                acceptButton.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.phone_answer_anim));
            }
        }
        if (!visible) {
            hideEditPopup();
        }
        setViewVisible(revertButton, visible);
        setViewVisible(editVideoButton, visible);
        setViewVisible(saveButton, visible);
        setViewVisible(applyButton, visible);
        setViewVisible(backButton, visible);
        if (visible && prefs.isEditIconGuideShown()) {
            scheduleAutoHide();
        }
    }

    /**
     * Posts a hide 5000 ms later, and only while controls are visible; calls that are not preceded
     * by cancelAutoHide can stack more than one message.
     */
    private void scheduleAutoHide() {
        if (handler != null && controlsVisible) {
            handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 5000);
        }
    }

    /**
     * Passing null to removeCallbacksAndMessages removes every message and callback of this
     * handler, including the delayed popup hide posted elsewhere.
     */
    private void cancelAutoHide() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Created in onCreate with the no-argument Handler constructor, so it uses that thread's
     * looper and messages run there.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<DiyCallDetailFragment> fragmentRef;

        public FragmentHandler(DiyCallDetailFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null) {
                DiyCallDetailFragment fragment = fragmentRef.get();
                // A fragment that is cleared or being removed is left alone.
                if (fragment != null && !fragment.isRemoving()) {
                    if (msg.what == MSG_AUTO_HIDE) {
                        fragment.setControlsVisible(false);
                    }
                }
            }
        }
    }

    /**
     * A null icon does nothing. Otherwise, the icon is loaded into both call buttons at a square
     * size and, when report is set, two statistics events are sent, the second with an extra map.
     */
    private void applyIcon(Icon icon, boolean report) {
        if (icon != null) {
            if (iconSize == 0) {
                iconSize = getResources().getDimensionPixelSize(R.dimen.icon_width_160_dp);
            }
            if (getContext() != null && acceptButton != null && rejectButton != null) {
                IconLoader.loadIcon(getContext(), icon, acceptButton, rejectButton, iconSize, iconSize);
            }
            if (report && statistics != null) {
                statistics.record("CHOOSE_ICON_CLICK_PV");
                Map<String, Object> extra = new HashMap<>();
                // Reads the iconId field rather than icon.getId(), so callers set the field before
                // calling.
                extra.put("iconId", iconId);
                extra.put("from", from);
                extra.put("isNewDiyStrategy", CallShowSettings.getInstance().isNewDiyStrategy());
                extra.put("isDiyPage", true);
                statistics.record("CHOOSE_ICON_CLICK_PV_V2", extra);
            }
        }
    }

    /**
     * Plays the guide's finger drawable through a Fresco controller with auto-play animations on.
     */
    private void loadGuideFinger() {
        AbstractDraweeController pipelineDraweeController = Fresco.newDraweeControllerBuilder()
                .setUri(UriUtil.getUriForResourceId(R.drawable.edit_icon_guide))
                .setAutoPlayAnimations(true)
                .setControllerListener(new GuideControllerListener())
                .build();
        editIconGuideFinger.setController(pipelineDraweeController);
    }

    /**
     * Only a non-online video style is handled here. If its local file is not ready, the default
     * picture and progress are shown, editing is disabled and the download starts; otherwise,
     * editing is enabled at once and the local path is played.
     */
    @Override
    protected void prepareVideoPreview() {
        super.prepareVideoPreview();
        if (style.isVideo() && !style.isOnline()) {
            if (!localVideoReady) {
                defaultPic.setVisibility(View.VISIBLE);
                downloadContainer.setVisibility(View.VISIBLE);
                setEditButtonsEnabled(false);
                loadVideoToLocal();
            } else {
                onVideoReady();
                setVideoPath(style.getPath());
            }
        }
    }

    /**
     * The video container stays hidden until onSuccess sets a path; the download runs only when
     * both media and a context exist.
     */
    private void loadVideoToLocal() {
        localVideoReady = false;
        videoContainer.setVisibility(View.GONE);
        if (media != null && getContext() != null) {
            MediaDownloader.download(getContext(), media, new MediaDownloader.DownloadCallback() {
                @Override
                public void onThumbnail(Bitmap bitmap) {
                    if (!ActivityUtils.isActivityDestroyed(getActivity())) {
                        if (bitmap != null) {
                            int w = ActivityUtils.getScreenWidth(getContext());
                            int h = ActivityUtils.getScreenHeight(getContext());
                            // Scales the thumbnail to half the screen in each dimension, e.g.
                            // 1080x1920 gives 540x960, and keeps it so it can be recycled later.
                            bitmap = Bitmap.createScaledBitmap(bitmap, w / 2, h / 2, true);
                            defaultPic.setImageBitmap(bitmap);
                            progressBar.setProgress(0f);
                            previewBitmap = bitmap;
                        }
                    }
                }

                @Override
                public void onProgress(long readLen) {
                    if (!ActivityUtils.isActivityDestroyed(getActivity())) {
                        // Divides the bytes read by media.size/1024 and scales to percent, e.g.
                        // size 204800 gives 200, so 50 read gives 25.
                        float percent = readLen * 1f / (media.size / 1024f) * 100f;
                        progressBar.setProgressWithoutAnim(percent);
                    }
                }

                @Override
                public void onSuccess(String filePath) {
                    if (!ActivityUtils.isActivityDestroyed(getActivity())) {
                        localVideoReady = true;
                        // The style path switches to the downloaded file before onVideoReady, so a
                        // first snapshot in savedStyle holds the local path.
                        style.setPath(filePath);
                        onVideoReady();
                        setVideoPath(filePath);
                        refreshPreview();
                    }
                    // The result is recorded even when the activity is already gone.
                    statistics.record("UPLOAD_VIDEO_RESULT", "success");
                }

                @Override
                public void onFailure() {
                    if (!ActivityUtils.isActivityDestroyed(getActivity())) {
                        localVideoReady = false;
                        // The progress goes and another video can be picked; saving and applying
                        // wait for a video that is ready.
                        downloadContainer.setVisibility(View.GONE);
                        editVideoButton.setEnabled(true);
                    }
                    statistics.record("UPLOAD_VIDEO_RESULT", "failed");
                }
            });
        }
    }

    /**
     * iconAdapter must exist, so initIconList has to run before this.
     */
    private void setEditButtonsEnabled(boolean enable) {
        saveButton.setEnabled(enable);
        applyButton.setEnabled(enable);
        revertButton.setEnabled(enable);
        editVideoButton.setEnabled(enable);
        iconAdapter.setEnabled(enable);
        editIconMask.setEnabled(enable);
        rootView.setEnabled(enable);
    }

    /**
     * Only the first call takes the revert snapshot; later calls keep the snapshot that
     * saveCurrentStyle or an earlier ready state made.
     */
    private void onVideoReady() {
        if (this.savedStyle == null) {
            this.savedStyle = (CallViewStyleEnum) style.clone();
        }
        defaultPic.setVisibility(View.GONE);
        downloadContainer.setVisibility(View.GONE);
        setEditButtonsEnabled(true);
        // The guide with its animated finger stays until dismissEditGuide runs.
        if (!prefs.isEditIconGuideShown()) {
            editIconGuide.setVisibility(View.VISIBLE);
            loadGuideFinger();
        } else {
            editIconGuide.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateApplyProgress(boolean applied) {
        super.updateApplyProgress(applied);
        // STATUS_COMPLETE skips the progress animation and finishes editing at once. Otherwise
        // finishEditing runs from the animation's onComplete.
        if (applyButton.getStatus() != ProgressButton.STATUS_COMPLETE) {
            if (progressCallback == null) {
                progressCallback = new ProgressButton.ProgressCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete() {
                        finishEditing();
                    }
                };
            }
            // Animates the button to 100, and progressCallback's onComplete then calls
            // finishEditing.
            applyButton.setProgressWithAnimation(100, progressCallback);
        } else {
            finishEditing();
        }
    }

    /**
     * true fills the apply button to 100 without animation; false resets it.
     */
    private void setApplyProgress(boolean complete) {
        if (applyButton != null) {
            if (complete) {
                applyButton.setProgress(100);
            } else {
                applyButton.reset();
            }
        }
    }

    /**
     * Hides the controls, then marks the state as saved and persists it as applied.
     */
    private void finishEditing() {
        setControlsVisible(false);
        refreshButtons(false, true, true);
    }

    /**
     * When the style has no bind id (-1) and neither flag is set, for example on revert of a new
     * DIY, the save button keeps its earlier state; the revert button always follows
     * hasChangesUnsaved.
     */
    private void refreshButtons(boolean hasChangesUnsaved, boolean needSaveStyle, boolean isApplied) {
        if (style.getBindDiyId() != -1 || hasChangesUnsaved || needSaveStyle) {
            setSaveButtonState(hasChangesUnsaved);
        }
        setRevertButtonState(hasChangesUnsaved);
        if (needSaveStyle) {
            saveCurrentStyle(isApplied);
        }
    }

    private void setSaveButtonState(boolean hasChangesUnsaved) {
        if (saveButton != null) {
            if (hasChangesUnsaved) {
                saveButton.setText(getString(R.string.save));
                saveButton.setSelected(false);
            } else {
                saveButton.setText(getString(R.string.saved));
                saveButton.setSelected(true);
            }
        }
    }

    private void setRevertButtonState(boolean hasChangesUnsaved) {
        if (revertButton != null) {
            revertButton.setSelected(!hasChangesUnsaved);
        }
    }

    /**
     * The snapshots are taken on the calling thread, and needSaveStyle is a separate clone handed
     * to the database executor.
     */
    private void saveCurrentStyle(final boolean isApplied) {
        style.setIconId(iconId);
        savedStyle = (CallViewStyleEnum) style.clone();
        if (media != null) {
            savedMedia = (Media) media.clone();
        }
        final CallViewStyleEnum needSaveStyle = (CallViewStyleEnum) style.clone();
        // Runs on the database's executor and is skipped if the fragment has no context by then.
        CallShowDatabase.getInstance(getContext()).execute(() -> {
            if (getContext() != null) {
                int targetId = needSaveStyle.getBindDiyId();
                int diyId = CallShowDatabase.getInstance(getContext()).saveDiyStyle(targetId, needSaveStyle.getSourceName(), needSaveStyle.getIconId(), CallViewStyleEnum.TYPE_DIY);
                // A result of -1 leads to the latest DIY id being queried and written into all
                // three style copies, so later saves target that row.
                if (diyId == -1) {
                    diyId = CallShowDatabase.getInstance(getContext()).queryLatestDiyId(CallViewStyleEnum.TYPE_DIY);
                    style.setBindDiyId(diyId);
                    savedStyle.setBindDiyId(diyId);
                    needSaveStyle.setBindDiyId(diyId);
                }
                // Applying also updates the title view and writes each applied field to prefs; the
                // DIY id is stored only when it is not -1.
                if (isApplied) {
                    if (titleView != null) {
                        titleView.setTitle(needSaveStyle.getTitle());
                        titleView.setApplied(true);
                    }
                    if (prefs != null) {
                        if (diyId != -1) {
                            prefs.setAppliedDiyId(diyId);
                        }
                        prefs.setAppliedSourceName(needSaveStyle.getSourceName());
                        prefs.setAppliedType(needSaveStyle.getType());
                        prefs.setAppliedOnline(needSaveStyle.isOnline());
                        prefs.setAppliedPackageName(needSaveStyle.getPackageName());
                        prefs.setAppliedIconId(needSaveStyle.getIconId());
                    }
                }
                updateSaveState(false);
                CallLog.debug(TAG, String.format("saveCurrentStyle, isApplied=%s, needSaveStyle=%s", isApplied, needSaveStyle));
                refreshPreview();
                notifyStyleChanged();
            }
        });
    }

    /**
     * Restores style and media from the saved snapshots, rebuilds the video preview, hides the
     * controls and reselects the icon, falling back to the first icon when the saved id is not in
     * the list.
     */
    private void revertChanges() {
        if (savedStyle != null) {
            style = (CallViewStyleEnum) savedStyle.clone();
        }
        media = savedMedia != null ? (Media) savedMedia.clone() : null;
        // 重置Video
        cancelAutoHide();
        // Uses the current localVideoReady flag, which is not reset here.
        prepareVideoPreview();
        // 重置ICON
        setControlsVisible(false);
        iconId = style.getIconId();
        if (icons != null && !icons.isEmpty()) {
            int total = icons.size();
            boolean hasApplied = false;
            for (int i = 0; i < total; i++) {
                if (iconId != null && iconId.equals(icons.get(i).getId())) {
                    applyIcon(icons.get(i), true);
                    hasApplied = true;
                    break;
                }
            }
            if (!hasApplied) {
                applyIcon(icons.get(0), true);
            }
        }
        if (iconAdapter != null) {
            iconAdapter.setSelectedIconId(iconId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (resultCode == PickerActivity.RESULT_SELECTED) {
                Media result = data.getParcelableExtra(PickerActivity.EXTRA_SELECT_RESULT);
                if (result != null && !result.equals(this.media)) {
                    this.media = result;
                    File localFile = MediaDownloader.getLocalFile(getContext(), this.media.name);
                    this.localVideoReady = localFile.exists();
                    style.setPath(this.localVideoReady ? localFile.getPath() : this.media.path).setSourceName(this.media.name);
                    prepareVideoPreview();
                    refreshButtons(true, false, false);
                }
                setControlsVisible(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (acceptButton != null) {
            acceptButton.clearAnimation();
        }
        releasePreviewBitmap();
        if (editIconGuideFinger != null) {
            editIconGuideFinger.clearAnimation();
        }
        gestureDetector = null;
        if (editIconMask != null) {
            editIconMask.setOnTouchListener(null);
        }
        if (iconList != null && scrollListener != null) {
            iconList.removeOnScrollListener(scrollListener);
        }
        if (backButton != null) {
            backButton.setOnClickListener(null);
        }
        if (editVideoButton != null) {
            editVideoButton.setOnClickListener(null);
        }
        if (editIconGuide != null) {
            editIconGuide.setOnClickListener(null);
        }
        if (popupEditVideo != null) {
            popupEditVideo.setOnClickListener(null);
        }
        if (saveButton != null) {
            saveButton.setOnClickListener(null);
        }
        if (applyButton != null) {
            applyButton.setOnClickListener(null);
        }
        if (revertButton != null) {
            revertButton.setOnClickListener(null);
        }
        if (rootView != null) {
            rootView.setOnClickListener(null);
        }
        scrollListener = null;
        progressCallback = null;
        cancelAutoHide();
    }

    private void releasePreviewBitmap() {
        if (previewBitmap != null) {
            // A recycled bitmap can no longer be drawn, which is why this runs only once the view
            // is destroyed.
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (ActivityUtils.isActivityDestroyed(getActivity())) {
            return true;
        }
        return super.handleBackPressed();
    }
}
