/*
 * A full-screen preview of one style with an apply button; subclasses can swap the layout and
 * override each build step. Arguments from createArguments are read once in loadInitialState into
 * fields that the later steps use, and the steps rely on that order (initViews needs the style,
 * prepareVideoPreview needs the views). Applying passes through CallStyleUtils.isStyleLocked and
 * then CallViewManager's applyStyle, after which the title and the button label are refreshed.
 */
package cn.daltedex.colibrow.incomingcall.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.api.UsageRecorder;
import cn.daltedex.colibrow.incomingcall.db.bean.Icon;
import cn.daltedex.colibrow.incomingcall.download.CallShowDownloadHelper;
import cn.daltedex.colibrow.incomingcall.download.MediaDownloader;
import cn.daltedex.colibrow.incomingcall.utils.CallStyleUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.IconLoader;
import cn.daltedex.colibrow.incomingcall.utils.IncomingCallPrefs;
import cn.daltedex.colibrow.incomingcall.videopicker.entity.Media;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;
import cn.daltedex.colibrow.incomingcall.view.FullScreenView;
import cn.daltedex.colibrow.incomingcall.view.TitleView;

import java.io.File;

/**
 * Style detail: the style previewed full screen as an incoming call, with an apply button. The
 * view is built in order loadInitialState, initViews, bindListeners, prepareVideoPreview; the DIY
 * screen extends each step.
 */
public class BaseCallDetailFragment extends Fragment {
    /**
     * These keys are shared with createArguments, so subclasses that reuse it are read back by
     * loadInitialState.
     */
    private static final String ARG_STYLE = "style";
    private static final String ARG_POSITION = "position";
    private static final String ARG_MEDIA = "media";
    private static final String ARG_APPLIED = "applied";
    private static final String ARG_PREVIEW = "preview";
    private static final String ARG_FROM = "from";

    protected CallViewStyleEnum style;
    protected Media media;
    protected int position;
    protected boolean isApplied;
    protected boolean isPreview;
    protected String from;
    /**
     * This is set only at the end of loadInitialState, once every field above has been filled.
     */
    protected boolean loaded;
    /** True when the style's video is a local file that can play now. */
    protected boolean localVideoReady;
    protected View rootView;
    protected FullScreenView videoContainer;
    protected TitleView titleView;
    protected UsageRecorder statistics;
    protected IncomingCallPrefs prefs;
    private TextView applyView;

    public static BaseCallDetailFragment newInstance(CallViewStyleEnum style, int position, Media media, boolean isApplied,
                                                     boolean isPreview, String from) {
        BaseCallDetailFragment fragment = new BaseCallDetailFragment();
        fragment.setArguments(createArguments(style, position, media, isApplied, isPreview, from));
        return fragment;
    }

    /**
     * This is protected so a subclass's own newInstance can build the same argument set.
     */
    protected static Bundle createArguments(CallViewStyleEnum style, int position, Media media, boolean isApplied,
                                            boolean isPreview, String from) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_STYLE, style);
        args.putInt(ARG_POSITION, position);
        args.putParcelable(ARG_MEDIA, media);
        args.putBoolean(ARG_APPLIED, isApplied);
        args.putBoolean(ARG_PREVIEW, isPreview);
        args.putString(ARG_FROM, from);
        return args;
    }

    protected int getLayoutId() {
        return R.layout.fragment_layout_call_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The recorder and prefs are fetched in onCreate, before onCreateView, so every build step
        // can use them.
        statistics = CallViewManager.getInstance(getContext()).getRecorder();
        prefs = IncomingCallPrefs.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        loadInitialState();
        initViews();
        bindListeners();
        prepareVideoPreview();
        return rootView;
    }

    /** Reads the arguments; a picked media becomes the style's video (its downloaded copy if there is one). */
    protected void loadInitialState() {
        Bundle args = getArguments();
        CallViewStyleEnum argStyle = (CallViewStyleEnum) args.getSerializable(ARG_STYLE);
        // The style is cloned so that setPath and the other edits here leave the argument's object
        // unchanged. That object may be the caller's own instance.
        style = (CallViewStyleEnum) argStyle.clone();
        // The position is -1 when none was passed.
        position = args.getInt(ARG_POSITION, -1);
        media = args.getParcelable(ARG_MEDIA);
        isApplied = args.getBoolean(ARG_APPLIED);
        isPreview = args.getBoolean(ARG_PREVIEW);
        from = args.getString(ARG_FROM);
        if (media != null) {
            File local = MediaDownloader.getLocalFile(getContext(), media.name);
            // The downloaded copy counts as ready once it exists, because MediaDownloader creates
            // that name only after a complete copy. Otherwise the picked media's own path is used
            // and playback waits.
            localVideoReady = local.exists();
            style.setPath(localVideoReady ? local.getPath() : media.path).setSourceName(media.name);
        } else {
            // Without picked media, only a path naming an existing regular file counts as ready; a
            // URL or content string does not.
            localVideoReady = style.getPath() != null && new File(style.getPath()).isFile();
        }
        loaded = true;
    }

    protected void initViews() {
        videoContainer = (FullScreenView) rootView.findViewById(R.id.video_container);
        titleView = (TitleView) rootView.findViewById(R.id.title_view);
        applyView = (TextView) rootView.findViewById(R.id.btnApply);
        // refreshPreview runs after titleView is found, because it skips all work while that view
        // is null.
        refreshPreview();
        setApplyLabel(isApplied);
        applyView.setVisibility(isPreview ? View.GONE : View.VISIBLE);
        ImageView accept = (ImageView) rootView.findViewById(R.id.accept_btn);
        ImageView reject = (ImageView) rootView.findViewById(R.id.reject_btn);
        // A style whose icon id matches no set falls back to the first set.
        Icon icon = CallShowDownloadHelper.findIcon(getContext(), CallShowDownloadHelper.getIcons(getContext()), style.getIconId());
        int size = getResources().getDimensionPixelSize(R.dimen.callshow_call_button);
        IconLoader.loadIcon(getContext(), icon, accept, reject, size, size);
        accept.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.phone_answer_anim));
    }

    protected void bindListeners() {
        rootView.findViewById(R.id.btnBack).setOnClickListener(v -> getActivity().onBackPressed());
        applyView.setOnClickListener(v -> applyStyle(true));
    }

    /** Shows the style: its image, or its video once it is local (or streamed when online). */
    protected void prepareVideoPreview() {
        // Image styles are shown at once. Videos play only when streamed online or already local;
        // otherwise the container is left as it is, and setVideoPath can be called later.
        if (!style.isVideo()) {
            videoContainer.setImagePath(style.getPath());
        } else if (style.isOnline() || localVideoReady) {
            setVideoPath(style.getPath());
        }
    }

    protected void setVideoPath(String path) {
        // The container is made visible before the path is set, since playback targets the shown
        // view.
        videoContainer.setVisibility(View.VISIBLE);
        videoContainer.setVideoPath(path);
    }

    /** Applies the style through the library's apply gate; on success marks it applied. */
    protected void applyStyle(boolean byUser) {
        Context context = getContext();
        // A locked style only shows a toast and changes nothing, not even isApplied.
        if (CallStyleUtils.isStyleLocked(style)) {
            Toast.makeText(context, R.string.callshow_locked, Toast.LENGTH_SHORT).show();
            return;
        }
        // When the manager refuses, the style stays unapplied and no statistics are sent.
        if (!CallViewManager.getInstance(context).applyStyle(getActivity(), style)) {
            return;
        }
        isApplied = true;
        // Statistics are recorded only for user taps; Use_Call_Show_UV goes through recordOnce,
        // while the PV event counts every apply.
        if (byUser) {
            statistics.record("Special_Effect_Use_PV", style.getTitle());
            statistics.recordOnce("Use_Call_Show_UV");
        }
        refreshPreview();
        // updateApplyProgress is the hook subclasses override; by default it only sets the label.
        updateApplyProgress(true);
    }

    protected void updateApplyProgress(boolean applied) {
        setApplyLabel(applied);
    }

    private void setApplyLabel(boolean applied) {
        applyView.setText(applied ? R.string.callshow_applied : R.string.callshow_apply);
    }

    protected void refreshPreview() {
        if (titleView != null) {
            titleView.setTitle(style.getTitle());
            titleView.setApplied(isApplied);
        }
    }

    /** A saved style (unsaved false) is reported to the opener as a result. */
    protected void updateSaveState(boolean unsaved) {
        Activity activity = getActivity();
        // Passing true does nothing and never clears a result that was set earlier.
        if (activity != null && !unsaved) {
            activity.setResult(Activity.RESULT_OK);
        }
    }

    protected void notifyStyleChanged() {
        CallViewManager.getInstance(getContext()).notifyStyleChanged();
    }

    /** True when the back press was handled here. */
    public boolean handleBackPressed() {
        // The base screen handles no back press itself.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check covers the case where the view was never built, so initViews never ran.
        if (videoContainer != null) {
            videoContainer.stop();
        }
    }
}
