/*
 * Implements the tab library's CustomTabEntity by returning the values given to the constructor.
 * tabId and fragmentClass are final, while title and both icon fields are public and mutable, so
 * the getters reflect any later direct writes to them.
 */
package com.brirovio.truecaller.slide.free.screenoncall.bean;

import android.support.v4.app.Fragment;

/**
 * Holds one tab's id, title, two icons and fragment class.
 */
public class TabEntity implements com.flyco.tablayout.listener.CustomTabEntity{

    private final int tabId;
    public String title;
    public int selectedIcon;
    public int unselectedIcon;
    private final Class<? extends Fragment> fragmentClass;

    public TabEntity(int tabId, String title, int selectedIcon, int unselectedIcon, Class<? extends Fragment> fragmentClass) {
        this.tabId = tabId;
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
        this.fragmentClass = fragmentClass;
    }

    @Override
    public int getTabId() {
        return tabId;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }

    /**
     * Example: title News, id 3 and NewsFragment.class give {News#3:class} followed by the
     * fragment's full class name and a closing brace; Class.toString adds the class prefix, and a
     * null fragmentClass prints null.
     */
    @Override
    public String toString() {
        return "{" +
                title +
                '#' + tabId +
                ":" + fragmentClass +
                '}';
    }
}
