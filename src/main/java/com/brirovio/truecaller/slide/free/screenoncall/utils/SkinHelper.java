/*
 * Holds the fixed table of CallStyleBean skins and tracks which one is current. A static block
 * fills the table once when the class loads, and the lookups search it by id. The current skin is
 * cached in a static field. It is read lazily from SettingPreferences on first use and written
 * back there whenever it changes, with the first table entry as the fallback.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;

import android.graphics.Color;
import android.support.annotation.NonNull;

import cn.daltedex.colibrow.incomingcall.utils.IncomingCallUtils;

import com.daltedex.business.bbase;
import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.bean.CallStyleBean;
import com.brirovio.truecaller.slide.free.screenoncall.common.SettingPreferences;

import java.util.ArrayList;
import java.util.List;

public class SkinHelper {

    private static final String LOG_TAG = "vz-LightSkinHelper";

    /**
     * Public and returned as-is by getSkins, so any change a caller makes alters the table for
     * every user of this class.
     */
    public static List<CallStyleBean> skins = new ArrayList<>();
    /**
     * Null until getCurrentSkin or setCurrentSkin fills it.
     */
    private static CallStyleBean currentSkin;

    static {

        // Order matters because the list index is the insertion order. Ids 6 to 15 take indexes 0
        // to 9, ids 0 to 5 take 10 to 15, and index 0 (id 6) is the fallback skin.
        addSkin(new CallStyleBean(6, "weed", R.mipmap.icon_skin_01, Color.parseColor("#21C284"),//绿色
                R.mipmap.bg_skin_01_weed, R.mipmap.switch_light_green));

        addSkin(new CallStyleBean(7, "christmas", R.mipmap.icon_skin_02, Color.parseColor("#F43E71"),//红色
                R.mipmap.bg_skin_02_christmas, R.mipmap.switch_light_green));

        addSkin(new CallStyleBean(8, "greenfire", R.mipmap.icon_skin_03, Color.parseColor("#21C284"),//绿色
                R.mipmap.bg_skin_03_greenfire, R.mipmap.switch_light_green));

        addSkin(new CallStyleBean(9, "blackgold", R.mipmap.icon_skin_04, Color.parseColor("#ffce00"),//黄色
                R.mipmap.bg_skin_04_blackgold, R.mipmap.switch_light_green));


        addSkin(new CallStyleBean(10, "graffti", R.mipmap.icon_skin_05, Color.parseColor("#0A30E4"),//蓝色
                R.mipmap.bg_skin_05_graffti, R.mipmap.switch_light_green));

        addSkin(new CallStyleBean(11, "diamond", R.mipmap.icon_skin_06, Color.parseColor("#ffce00"),//黄色
                R.mipmap.bg_skin_06_diamond, R.mipmap.switch_light_green));


        addSkin(new CallStyleBean(12, "hellfire", R.mipmap.icon_skin_07, Color.parseColor("#F43E71"),//红色
                R.mipmap.bg_skin_07_hellfire, R.mipmap.switch_light_green));

        addSkin(new CallStyleBean(13, "leopard", R.mipmap.icon_skin_08, Color.parseColor("#FF8303"),//橙色
                R.mipmap.bg_skin_08_leopard, R.mipmap.switch_light_green));


        addSkin(new CallStyleBean(14, "camouflage", R.mipmap.icon_skin_09, Color.parseColor("#0A30E4"),//蓝色
                R.mipmap.bg_skin_09_camouflage, R.mipmap.switch_light_green));

        addSkin(new CallStyleBean(15, "fire", R.mipmap.icon_skin_10, Color.parseColor("#FF8303"),//橙色
                R.mipmap.bg_skin_10_fire, R.mipmap.switch_light_green));

        // From here on, ids no longer follow list order, so convert between id and index only
        // through the lookup methods.
        addSkin(new CallStyleBean(0, "Yellow", R.mipmap.icon_skin_yellow, Color.parseColor("#ffce00"),
                R.mipmap.back_flash_light_yellow, R.mipmap.switch_light_yellow));

        addSkin(new CallStyleBean(1, "Green", R.mipmap.icon_skin_green, Color.parseColor("#21C284"),
                R.mipmap.back_flash_light_green,
                R.mipmap.switch_light_green));

        addSkin(new CallStyleBean(2, "Gray", R.mipmap.icon_skin_gary, Color.parseColor("#4FD5D6"),
                R.mipmap.back_flash_light_gray,
                R.mipmap.switch_light_gary));

        addSkin(new CallStyleBean(3, "Blue", R.mipmap.icon_skin_blue, Color.parseColor("#0A30E4"),
                R.mipmap.back_flash_light_blue,
                R.mipmap.switch_light_blue));

        addSkin(new CallStyleBean(4, "Red", R.mipmap.icon_skin_red, Color.parseColor("#F43E71"),
                R.mipmap.back_flash_light_red,
                R.mipmap.switch_light_red));

        addSkin(new CallStyleBean(5, "Violet", R.mipmap.icon_skin_voite, Color.parseColor("#FF8303"),
                R.mipmap.back_flash_light_violet,
                R.mipmap.switch_light_violet));
    }

    private static void addSkin(CallStyleBean skin) {
        skins.add(skin);
    }

    public static List<CallStyleBean> getSkins() {
        return skins;
    }

    public static CallStyleBean getSkinById(int id) {
        for (CallStyleBean skin : skins) {
            // If two entries share an id, the first match wins. Null is returned when none
            // matches.
            if (skin.id == id) {
                return skin;
            }
        }
        return null;
    }

    public static int getSkinIndexById(int id) {
        for (int index = 0; index < skins.size(); index++) {
            if (skins.get(index).id == id) {
                return index;
            }
        }
        // An unknown id gives -5, not -1. Callers must test for it before indexing.
        return -5;
    }

    public static int getCurrentSkinIndex() {

        // Uses the id saved in SettingPreferences, not the cached currentSkin. For example, a
        // saved id of 3 gives index 13.
        return getSkinIndexById(SettingPreferences.getCurrentSkinId());
    }

    public static void setCurrentSkin(@NonNull CallStyleBean skin) {
        // The comparison is by reference. The same object is only logged and not saved again,
        // while an equal but distinct object is saved.
        if (currentSkin != skin) {
            currentSkin = skin;
            SettingPreferences.saveFlashlightSkin(currentSkin);
        } else {
            bbase.log(LOG_TAG, "setCurrentSkin error " + currentSkin);
        }
    }

    public static CallStyleBean getCurrentSkin() {
        if (currentSkin == null) {
            currentSkin = SettingPreferences.getCurrentSkin();
            // With nothing saved, the first table entry becomes current and onDefaultSkinSelected
            // runs. This fallback is not written to SettingPreferences here.
            if (currentSkin == null) {
                currentSkin = skins.get(0);
                IncomingCallUtils.onDefaultSkinSelected();
            }
        }
        return currentSkin;
    }

    public static int getCurrentSkinResId() {
        // Goes through getCurrentSkin, so it can also trigger the lazy load and the default
        // selection.
        return getCurrentSkin().resId;
    }
}
