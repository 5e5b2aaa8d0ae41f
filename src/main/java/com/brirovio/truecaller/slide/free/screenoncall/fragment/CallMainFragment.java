/*
 * Hosts the main call-show screen: a ViewPager with a Hot tab and a New tab linked to a TabLayout,
 * plus a permission top bar. onCreateView builds the views and the pager and registers for
 * EventBus events and a switch broadcast. It then asks the hades service whether content may load
 * and, on success, starts ContentLoader. Switch-config updates arrive indirectly: the static
 * listener posts a NullBeanAlt event, and onSwitcherChange rebuilds the pager on the main thread.
 * A NullBean event recolors the tabs from the current skin. onDestroyView undoes the EventBus and
 * receiver registrations.
 */
package com.brirovio.truecaller.slide.free.screenoncall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import cn.daltedex.colibrow.incomingcall.config.CallStyleConfig;
import cn.daltedex.colibrow.incomingcall.config.CallViewConfig;
import cn.daltedex.colibrow.incomingcall.loader.ContentLoader;
import cn.daltedex.colibrow.incomingcall.utils.IncomingCallPrefs;
import cn.daltedex.colibrow.incomingcall.utils.AbTestUtils;
import cn.daltedex.colibrow.incomingcall.utils.NetworkUtils;
import cn.daltedex.colibrow.incomingcall.utils.SkinUtils;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesManager;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.bean.NullBean;
import com.brirovio.truecaller.slide.free.screenoncall.bean.NullBeanAlt;
import com.brirovio.truecaller.slide.free.screenoncall.callbridge.IncomingCallSettings;
import com.brirovio.truecaller.slide.free.screenoncall.utils.SkinHelper;
import com.brirovio.truecaller.slide.free.screenoncall.widget.PermissionTopBarWidget;

import java.util.ArrayList;

import lib.widget.toast.compat.SafeToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallMainFragment extends BBaseFragment {

    private static final String TAG = "vz-CallMainFragment";

    /**
     * Tab ids stored in TabItem. getItem maps TAB_HOT to the hot page and any other id to the new
     * page.
     */
    private static final int TAB_HOT = 1;
    private static final int TAB_NEW = 2;
    private static final int TAB_OTHER = 3;

    private ViewPager viewPager;

    private TabLayout tabLayout;
    private ShowPagerAdapter pagerAdapter;
    private BroadcastReceiver switchReceiver;

    /**
     * Static, so it is shared by all instances and created and registered only by the first
     * initSwitchListener call. It holds no fragment reference and forwards updates through
     * EventBus.
     */
    private static SwitchListener switchListener;
    private PermissionTopBarWidget topBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bbase.log(TAG, "onCreateView ");

        View view = inflater.inflate(R.layout.fragment_phoneshow_main, container, false);
        // Without a network the screen is still built; the user only sees a toast.
        if (!NetworkUtils.isNetworkAvailable(bbase.app())) {
            SafeToast.makeText(bbase.app(), getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
        }

        // Paired with the unregister in onDestroyView, so the subscription follows the view's
        // lifetime.
        EventBus.getDefault().register(this);

        initViews(view);

        initSwitchListener();

        // The flag is only logged; false marks the initial build.
        setupViewPager(false);

        registerSwitchReceiver();

        bbase.hades().checkCanLoad(new HadesCheckCallback());

        return view;
    }

    /**
     * Rebuilds the pager 10 seconds (10000 ms) later, posted through the tab layout's handler.
     */
    private void scheduleHotTabTest() {
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                bbase.log(TAG, "run test hot tab");
                setupViewPager(true);
            }
        }, 10000L);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Replaces the fixed starting color from initViews, and picks up any skin change made
        // while the screen was away.
        applyTabColor(getColor());

        // The top bar is refreshed unless the A/B group forces the in-call service and that
        // service is also enabled.
        if (!"incallservice_enable_force".equals(AbTestUtils.getInCallServiceGroup(getContext())) ||
                !IncomingCallPrefs.getInstance(getContext()).isInCallServiceEnabled()) {
            topBar.refreshBar(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unregisterSwitchReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.vp_show_main);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLyout_show_main);
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.root_permission_top_bar);

        // A fixed starting color, used until onResume applies the skin color.
        applyTabColor(0xFFFFFF00);
        // Linked before an adapter exists. The tabs and their titles come from getPageTitle once
        // setupViewPager sets the adapter.
        tabLayout.setupWithViewPager(viewPager);

        topBar = new PermissionTopBarWidget(viewStub, view);
    }

    /**
     * Returns the stroke color of the current skin, or 0 when no skin is set.
     */
    public int getColor() {
        // Returns 0 and reports the missing skin when none is set.
        int color = 0;
        if (SkinHelper.getCurrentSkin() != null) {
            color = SkinHelper.getCurrentSkin().strokeColor;
        } else {
            SkinUtils.onSkinMissing();
        }
        return color;
    }

    private CallStyleConfig getSkinInfo() {
        return IncomingCallSettings.getInstance();
    }

    private CallViewConfig getCallViewInfo() {
        return CallViewManager.getInstance(getActivity()).getViewConfig();
    }

    protected void applyTabColor(int mainColor) {
        // Unselected text uses the same RGB at alpha 77 of 255, about 30%. For example, 0xFF2196F3
        // gives 0x4D2196F3.
        int textUnselectedColor = Color.argb(77, Color.red(mainColor), Color.green(mainColor), Color.blue(mainColor));
        tabLayout.setSelectedTabIndicatorColor(mainColor);
        tabLayout.setTabTextColors(textUnselectedColor, mainColor);
    }

    private boolean isSkinEnabled() {
        return getSkinInfo().isEnabled();
    }

    /**
     * Empty hook called by SwitchReceiver when the switch broadcast arrives.
     */
    protected void onSkinChanged() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLightSkinChangeEvent(NullBean nullBean) {
        bbase.loge(TAG, "handleLightSkinChangeEvent");
        applyTabColor(getColor());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitcherChange(NullBeanAlt nullBeanAlt) {
        bbase.log(TAG, "onSwitcherChange");
        setupViewPager(false);
    }

    private void initSwitchListener() {
        // The static field makes the registration happen once per process, not once per fragment.
        if (switchListener == null) {
            switchListener = new SwitchListener();
            bbase.switches().addSwitchConfigUpdateListener(switchListener);
        }
    }

    /**
     * Only the first call creates the adapter. Later calls build a new tab list that is not used
     * and set the same adapter, with its original items, on the pager again.
     */
    private void setupViewPager(boolean isFetchSwitch) {
        bbase.log(TAG, "initViewPage " + isFetchSwitch);
        tabLayout.setVisibility(View.VISIBLE);

        ArrayList<TabItem> tabItems = new ArrayList<TabItem>();

        tabItems.add(new TabItem(TAB_HOT, getString(R.string.title_hot)));
        tabItems.add(new TabItem(TAB_NEW, getString(R.string.title_new)));

        if (pagerAdapter == null)
            pagerAdapter = new ShowPagerAdapter(getChildFragmentManager(), tabItems);
        viewPager.setAdapter(pagerAdapter);
    }

    private void registerSwitchReceiver() {
        // The null check prevents double registration. Unregistering nulls the field, so a
        // recreated view registers again.
        if (switchReceiver == null) {
            switchReceiver = new SwitchReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.daltedex.colibrow.incomingcall.switch");
            // Needs an attached activity, because getActivity() is dereferenced here and in
            // unregisterSwitchReceiver.
            getActivity().registerReceiver(switchReceiver, intentFilter);
        }
    }

    private void unregisterSwitchReceiver() {
        if (switchReceiver != null) {
            getActivity().unregisterReceiver(switchReceiver);
            switchReceiver = null;
        }
    }

    private Fragment createNewFragment() {
        bbase.log(TAG, "createNewFragment");
        return new CallShowNewFragment();
    }

    private Fragment createHotFragment() {
        bbase.log(TAG, "createHotFragment");
        return new CallShowHotFragment();
    }

    /**
     * Static nested class with no outer reference, so the long-lived registration does not hold a
     * fragment.
     */
    static class SwitchListener implements SwitchConfigManagerImpl.SwitchConfigUpdateListener {

        @Override
        public void onUpdate() {
            EventBus.getDefault().post(new NullBeanAlt());
            bbase.log(TAG, "onUpdate");
        }

    }

    class TabItem {
        int id;
        String title;

        public TabItem(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /**
     * FragmentStatePagerAdapter calls getItem whenever a page must be created, so each call
     * returns a new fragment.
     */
    class ShowPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<TabItem> items;

        ShowPagerAdapter(FragmentManager fm, ArrayList<TabItem> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public Fragment getItem(int position) {
            TabItem item = items.get(position);
            bbase.loge(TAG, "getItem " + position + ", hotId: " + item.id);
            Fragment fragment = null;
            // Position 0 holds TAB_HOT and gives the hot page. Position 1 holds TAB_NEW, which
            // falls to default and gives the new page.
            switch (item.id) {
                case TAB_HOT:
                    fragment = createHotFragment();
                    break;
                default:
                    fragment = createNewFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).title;
        }
    }

    private class SwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Checks the action again although the filter only admits this one action.
            if ("cn.daltedex.colibrow.incomingcall.switch".equals(action)) {

                onSkinChanged();
            }
        }
    }

    /**
     * Static so it keeps no fragment. Only a successful check starts the content load; a token
     * failure or an error does nothing.
     */
    private static class HadesCheckCallback implements HadesManager.OnCheckCanLoadCallBack {
        @Override
        public void OnSuccess() {
            ContentLoader.load(bbase.app());
        }

        @Override
        public void OnTokenFail() {

        }

        @Override
        public void OnError() {

        }
    }
}
