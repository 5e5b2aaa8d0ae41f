// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.base;

import java.util.ArrayList;
import java.util.List;

/** Ad placements ("materials") of the account: fixed local ids; every ad request for them answers "no ad". */
public class AccountConfig {
    private final Material material = new Material();

    public Material getMaterial() { return material; }

    public static class Material {
        private final MaterialBean exit = new MaterialBean(200);
        private final List<MaterialBean> others = new ArrayList<>();

        Material() {
            for (int i = 0; i < 6; i++) others.add(new MaterialBean(100 + i));
        }

        public MaterialBean getExit() { return exit; }
        public List<MaterialBean> getOthers() { return others; }
    }

    public static class MaterialBean {
        private final int davinciId;

        public MaterialBean(int davinciId) { this.davinciId = davinciId; }

        public int getDavinciId() { return davinciId; }
    }
}
