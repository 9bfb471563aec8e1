/*
 * Plain data holder for a settings reply shaped like the JSON sample below: a status string plus a
 * nested DataBean of ad configuration values. The field names match the JSON keys exactly,
 * underscores included, so a reflection-based JSON mapper can fill them without annotations.
 * Renaming a field would break that mapping. Every value is kept as a String, even the
 * numeric-looking status and ads_count, so callers must parse them themselves.
 */
package com.welrora.tintin.models;

public class SettingResponse {

    /**
     * status : 1
     * data : {"ads_count":"3","reward_video":"YOUR_AD_UNIT_ID","reward_video_android":"YOUR_AD_UNIT_ID","fullscreen":"YOUR_AD_UNIT_ID","fullscreen_android":"YOUR_AD_UNIT_ID","banner":"YOUR_AD_UNIT_ID","banner_android":"YOUR_AD_UNIT_ID","native_advance":"YOUR_AD_UNIT_ID","native_advance_android":"YOUR_AD_UNIT_ID"}
     */

    private String status;
    /**
     * This stays null until it is set or filled from a reply that contains a "data" object, so
     * check it before reading ad fields.
     */
    private DataBean data;

    /**
     * Returns the status as text, for example "1" rather than the number 1, so compare it with
     * equals and not with ==.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Ad settings grouped by ad kind; each kind has a plain key and an _android key, and this
     * class keeps both without choosing between them.
     */
    public static class DataBean {
        /**
         * ads_count : 3
         * reward_video : YOUR_AD_UNIT_ID
         * reward_video_android : YOUR_AD_UNIT_ID
         * fullscreen : YOUR_AD_UNIT_ID
         * fullscreen_android : YOUR_AD_UNIT_ID
         * banner : YOUR_AD_UNIT_ID
         * banner_android : YOUR_AD_UNIT_ID
         * native_advance : YOUR_AD_UNIT_ID
         * native_advance_android : YOUR_AD_UNIT_ID
         */

        private String ads_count;
        private String reward_video;
        private String reward_video_android;
        private String fullscreen;
        private String fullscreen_android;
        private String banner;
        private String banner_android;
        private String native_advance;
        private String native_advance_android;

        /**
         * Returns the raw string, for example "3"; Integer.parseInt on it throws
         * NumberFormatException if the reply held a non-numeric value or left it null.
         */
        public String getAds_count() {
            return ads_count;
        }

        public void setAds_count(String ads_count) {
            this.ads_count = ads_count;
        }

        public String getReward_video() {
            return reward_video;
        }

        public void setReward_video(String reward_video) {
            this.reward_video = reward_video;
        }

        public String getReward_video_android() {
            return reward_video_android;
        }

        public void setReward_video_android(String reward_video_android) {
            this.reward_video_android = reward_video_android;
        }

        public String getFullscreen() {
            return fullscreen;
        }

        public void setFullscreen(String fullscreen) {
            this.fullscreen = fullscreen;
        }

        public String getFullscreen_android() {
            return fullscreen_android;
        }

        public void setFullscreen_android(String fullscreen_android) {
            this.fullscreen_android = fullscreen_android;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getBanner_android() {
            return banner_android;
        }

        public void setBanner_android(String banner_android) {
            this.banner_android = banner_android;
        }

        public String getNative_advance() {
            return native_advance;
        }

        public void setNative_advance(String native_advance) {
            this.native_advance = native_advance;
        }

        public String getNative_advance_android() {
            return native_advance_android;
        }

        public void setNative_advance_android(String native_advance_android) {
            this.native_advance_android = native_advance_android;
        }
    }
}
