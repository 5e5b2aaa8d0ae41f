/*
 * Builds the ordered tab list from the names ABTestExperiment.TabsExperiment.getTabNames returns,
 * turning each known name into a TabEntity with its string and icon resources. Unknown names are
 * skipped, and the SCREENLIGHT tab is held aside in screenLightTab instead of being listed.
 * tabIndexByName maps each listed name to its position in tabs, and getTabIndex resolves
 * SCREENLIGHT to the FLASHLIGHT position. swapScreenLightTab trades the held-aside tab with one in
 * the list, changing the same list that getTabs returns; tabIndexByName is left as built, so names
 * keep their original positions after a swap.
 */
package com.brirovio.truecaller.slide.free.screenoncall.bean;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.fragment.CallMainFragment;
import com.brirovio.truecaller.slide.free.screenoncall.fragment.FlashLightFragment;
import com.brirovio.truecaller.slide.free.screenoncall.fragment.NewsFragment;
import com.brirovio.truecaller.slide.free.screenoncall.fragment.ScreenLightFragment;
import com.brirovio.truecaller.slide.free.screenoncall.fragment.SettingFragment;
import com.brirovio.truecaller.slide.free.screenoncall.utils.ABTestExperiment;

import java.util.ArrayList;
import java.util.List;

public class TabManager {
    private static final String tag = TabManager.class.getSimpleName();

    /**
     * getTabs and swapScreenLightTab return this very list, so callers holding it see later swaps.
     */
    private final ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabs = new ArrayList<com.flyco.tablayout.listener.CustomTabEntity>();

    // ＜Tab名,在Tabs中的index＞
    private ArrayMap<String,Integer> tabIndexByName = new ArrayMap<String,Integer>();
    /**
     * Stays null when no SCREENLIGHT name is given; getScreenLightIcon then throws, and a swap
     * would place null in tabs.
     */
    private com.flyco.tablayout.listener.CustomTabEntity screenLightTab;

    public TabManager(@NonNull Resources resources) {
        List<String> tabNames = ABTestExperiment.TabsExperiment.getTabNames();

        // 唯一东西就是INDEX = POSITION+1
        for (int i =0; i < tabNames.size();++i){
            String name = tabNames.get(i);
            Log.i(tag,"Tab: ["+i+"] = "+name);

            if ("PHONESHOW".equals(name)){
                tabs.add(
                    createTab(
                        i+1,resources.getString(R.string.phoneshow_tab),
                        R.mipmap.tab_icon_phone_show,
                        R.mipmap.tab_icon_phone_show,
                        CallMainFragment.class
                    )
                );

                // The map size equals the new tab's index only while names are distinct; a
                // repeated name adds a second tab but overwrites its map entry without growing the
                // map, so later indices lag one behind.
                tabIndexByName.put(name,tabIndexByName.size());

            }else if ("FLASHLIGHT".equals(name)){

                tabs.add(
                    createTab(
                        i+1,resources.getString(R.string.flashlight_tab) ,
                        R.mipmap.tab_icon_flash_light,
                        R.mipmap.tab_icon_flash_light,
                        FlashLightFragment.class
                    )
                );

                tabIndexByName.put(name,tabIndexByName.size());

            }else if ("SCREENLIGHT".equals(name)){
                // A repeated SCREENLIGHT name replaces the earlier held-aside tab.
                screenLightTab = createTab(
                        i+1,resources.getString(R.string.screenlight_tab) ,
                        R.mipmap.tab_icon_screen_light,
                        R.mipmap.tab_icon_screen_light,
                        ScreenLightFragment.class
                    );
            }else if ("SETTING".equals(name)){
                tabs.add(createTab(
                        i+1,resources.getString(R.string.setting_tab) ,
                        R.mipmap.tab_icon_setting,
                        R.mipmap.tab_icon_setting,
                        SettingFragment.class
                    )
                );

                tabIndexByName.put(name,tabIndexByName.size());

            }else if ("NEWS".equals(name)){
                tabs.add(
                    createTab(
                        i+1,resources.getString(R.string.news_tab) ,
                        R.mipmap.tab_icon_news,
                        R.mipmap.tab_icon_news,
                        NewsFragment.class
                    )
                );

                tabIndexByName.put(name,tabIndexByName.size());
            }
        }// for

    }

    /**
     * Returns -1 for a null or empty name and for any name with no listed tab, e.g. SCREENLIGHT
     * when FLASHLIGHT is absent.
     */
    public int getTabIndex(String tabName)  {
        int index = -1;
        if (!TextUtils.isEmpty(tabName)){
            // the screen light tab shares the flash light tab's slot
            String key = tabName;
            if ("SCREENLIGHT".equals(tabName)){
                key="FLASHLIGHT";
            }
            if (tabIndexByName.containsKey(key)){
                index = tabIndexByName.get(key);
            }
        }
        Log.d(tag,String.format("getTabIndex(%s) returned: %s",tabName,index)) ;
        return index;
    }

    public com.flyco.tablayout.listener.CustomTabEntity getScreenLightTab() {
        return screenLightTab;
    }

    /**
     * Example: with tab X held aside, calling with index 1 puts X at index 1 and holds aside the
     * tab that was there; the same call again swaps them back. An out-of-range index returns the
     * list unchanged.
     */
    public ArrayList<com.flyco.tablayout.listener.CustomTabEntity> swapScreenLightTab(int tabIndex) {
        if (!isValidIndex(tabIndex)) return tabs;

        // 否则，必须与该Tab交换
        com.flyco.tablayout.listener.CustomTabEntity swapedTab = tabs.get(tabIndex);
        tabs.set(tabIndex,screenLightTab);
        screenLightTab = swapedTab;

        // 返回此集合
        return tabs;
    }

    private static TabEntity createTab(int tabId, String title, int selectedIcon, int unselectedIcon, Class<? extends Fragment> fragmentClass) {
        return new TabEntity(tabId,title,selectedIcon,unselectedIcon,fragmentClass);
    }

    private boolean isValidIndex(int tabIndex) {
        return tabIndex >= 0 && tabIndex < getTabCount();
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * Out-of-range indices yield an empty title instead of throwing.
     */
    public String getTabTitle(int tabIndex) {
        if (!isValidIndex(tabIndex)){
            return "";
        }else {
            return tabs.get(tabIndex).getTabTitle();
        }
    }

    /**
     * Out-of-range indices yield -1 instead of throwing.
     */
    public int getTabId(int tabIndex) {
        if (!isValidIndex(tabIndex)){
            return -1;
        }else {
            return tabs.get(tabIndex).getTabId();
        }
    }

    /**
     * Out-of-range indices yield null, so callers must check the result.
     */
    public com.flyco.tablayout.listener.CustomTabEntity getTab(int tabIndex) {
        if (!isValidIndex(tabIndex)){
            return null;
        }else {
            return tabs.get(tabIndex);
        }
    }

    public int getScreenLightIcon() {
        return screenLightTab.getTabUnselectedIcon();
    }

    /**
     * Uses Class.newInstance, which needs an accessible no-argument constructor on the fragment
     * class. The two reflection failures are printed and then turned into a RuntimeException; an
     * exception thrown inside the constructor itself propagates unchanged.
     */
    public static Fragment newFragment(com.flyco.tablayout.listener.CustomTabEntity keyTab){
        try {
            return keyTab.getFragmentClass().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions, since success returns from inside the
        // try.
        throw new RuntimeException("newFragment error index "+keyTab.getFragmentClass());
    }

    public ArrayList<com.flyco.tablayout.listener.CustomTabEntity> getTabs() {
        return tabs;
    }
}
