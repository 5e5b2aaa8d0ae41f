// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad placements ("materials") of the account. No account server assigns ids here: each placement's id is its
 * slot (others 0-5, the app's material types; exit after them), and every ad request for them answers "no ad".
 */
public class AccountConfig {
    private final Material material = new Material();

    public Material getMaterial() { return material; }

    public static class Material {
        private final MaterialBean exit;
        private final List<MaterialBean> others = new ArrayList<>();

        Material() {
            for (int i = 0; i < 6; i++) others.add(new MaterialBean(i));
            exit = new MaterialBean(others.size());
        }

        public MaterialBean getExit() { return exit; }
        public List<MaterialBean> getOthers() { return others; }
    }

    public static class MaterialBean {
        private final int davinciId;

        MaterialBean(int davinciId) { this.davinciId = davinciId; }

        public int getDavinciId() { return davinciId; }
    }
}
