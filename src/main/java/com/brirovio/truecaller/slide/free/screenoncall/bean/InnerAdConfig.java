/*
 * Serializable data holder for a list of OtsListBean entries, read and written only through
 * getters and setters. Each entry is a flat set of string settings plus one int daily limit.
 * Nothing here validates or converts values: numeric-looking fields such as ots_start_time,
 * ots_duration and ots_interval stay strings, so any parsing and its failure handling belong to
 * the caller. toString on the outer class formats each entry through the nested toString for
 * debugging output.
 */
package com.brirovio.truecaller.slide.free.screenoncall.bean;

import java.io.Serializable;
import java.util.List;

public class InnerAdConfig implements Serializable {
    /**
     * Null until setOts_list is called. The getter returns this same list reference, so a caller
     * that changes the returned list changes this object.
     */
    private List<OtsListBean> ots_list;

    public List<OtsListBean> getOts_list() {
        return ots_list;
    }

    public void setOts_list(List<OtsListBean> ots_list) {
        this.ots_list = ots_list;
    }

    @Override
    public String toString() {
        // Relies on the list's own toString, which for standard lists formats each element through
        // OtsListBean.toString; a null list prints as ots_list=null.
        return "InnerAdConfig{" +
                "ots_list=" + ots_list +
                '}';
    }

    /**
     * Static nested class, so entries can be created without an InnerAdConfig instance. It is
     * Serializable too, which serializing the outer object's list of entries requires.
     */
    public static class OtsListBean implements Serializable {

        /**
         * Every String field defaults to null until its setter is called.
         */
        private String ad_avoid;
        private String ctr_add;
        private String ots_type;
        private String ots_app_name;
        private String click_default;
        private String ots_start_time;
        private String ots_duration;
        private String ots_interval;
        /**
         * An int, unlike the other fields, so an entry that never had it set reports 0 rather than
         * null.
         */
        private int ots_daily_limit;
        private String click_Mopub;
        private String click_Admob;
        private String animation;
        private String click_Facebook;

        public String getAd_avoid() {
            return ad_avoid;
        }

        public void setAd_avoid(String ad_avoid) {
            this.ad_avoid = ad_avoid;
        }

        public String getCtr_add() {
            return ctr_add;
        }

        public void setCtr_add(String ctr_add) {
            this.ctr_add = ctr_add;
        }

        public String getOts_type() {
            return ots_type;
        }

        public void setOts_type(String ots_type) {
            this.ots_type = ots_type;
        }

        public String getOts_app_name() {
            return ots_app_name;
        }

        public void setOts_app_name(String ots_app_name) {
            this.ots_app_name = ots_app_name;
        }

        public String getClick_default() {
            return click_default;
        }

        public void setClick_default(String click_default) {
            this.click_default = click_default;
        }

        public String getOts_start_time() {
            return ots_start_time;
        }

        public void setOts_start_time(String ots_start_time) {
            this.ots_start_time = ots_start_time;
        }

        public String getOts_duration() {
            return ots_duration;
        }

        public void setOts_duration(String ots_duration) {
            this.ots_duration = ots_duration;
        }

        public String getOts_interval() {
            return ots_interval;
        }

        public void setOts_interval(String ots_interval) {
            this.ots_interval = ots_interval;
        }

        public int getOts_daily_limit() {
            return ots_daily_limit;
        }

        public void setOts_daily_limit(int ots_daily_limit) {
            this.ots_daily_limit = ots_daily_limit;
        }

        public String getClick_Mopub() {
            return click_Mopub;
        }

        public void setClick_Mopub(String click_Mopub) {
            this.click_Mopub = click_Mopub;
        }

        public String getClick_Admob() {
            return click_Admob;
        }

        public void setClick_Admob(String click_Admob) {
            this.click_Admob = click_Admob;
        }

        public String getAnimation() {
            return animation;
        }

        public void setAnimation(String animation) {
            this.animation = animation;
        }

        public String getClick_Facebook() {
            return click_Facebook;
        }

        public void setClick_Facebook(String click_Facebook) {
            this.click_Facebook = click_Facebook;
        }

        @Override
        public String toString() {
            // Null strings print inside quotes as 'null', so this output cannot tell a null field
            // from the literal text null.
            return "OtsListBean{" +
                    "ad_avoid='" + ad_avoid + '\'' +
                    ", ctr_add='" + ctr_add + '\'' +
                    ", ots_type='" + ots_type + '\'' +
                    ", ots_app_name='" + ots_app_name + '\'' +
                    ", click_default='" + click_default + '\'' +
                    ", ots_start_time='" + ots_start_time + '\'' +
                    ", ots_duration='" + ots_duration + '\'' +
                    ", ots_interval='" + ots_interval + '\'' +
                    ", ots_daily_limit=" + ots_daily_limit +
                    ", click_Mopub='" + click_Mopub + '\'' +
                    ", click_Admob='" + click_Admob + '\'' +
                    ", animation='" + animation + '\'' +
                    ", click_Facebook='" + click_Facebook + '\'' +
                    '}';
        }
    }
}
