/*
 * Plain data holder that Gson fills from JSON and writes back, one field per key named in
 * @SerializedName. Private fields are reached through getters and setters, and the eight public
 * ones are read and written directly. The show_sudden, show_exit and show_back accessors carry
 * names unlike their fields. The no-argument constructor sets delay_second to 2000, and the int
 * constructor leaves every field at its Java default.
 */
package com.zalterel.base.entity;

import com.google.gson.annotations.SerializedName;

public class PackageItem {
    /**
     * Every key here equals its field name, so a field can be renamed without changing the JSON
     * format as long as the annotation text stays.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("sys_id")
    private int sys_id;
    @SerializedName("package_id")
    private String package_id;
    @SerializedName("domain")
    private String domain;
    @SerializedName("description")
    private String description;
    @SerializedName("show_ads")
    private int show_ads;
    @SerializedName("click_count")
    private int click_count;
    @SerializedName("show_sudden")
    private int show_sudden;
    /**
     * The annotation text must stay exactly as written for Gson to find this key in incoming JSON.
     */
    @SerializedName("lastest_version")
    private int lastest_version;
    @SerializedName("ads_id")
    private String ads_id;
    /**
     * This group of public fields has no accessors; other code reads and assigns them directly.
     */
    @SerializedName("chartboost_ads_id")
    public String chartboost_ads_id;
    @SerializedName("leadbolt_ads_id")
    public String leadbolt_ads_id;
    @SerializedName("ads_interstitial_id")
    private String ads_interstitial_id;
    @SerializedName("chplay_link")
    private String chplay_link;
    @SerializedName("alt_url")
    private String alt_url;
    @SerializedName("alt_package")
    public String alt_package;
    @SerializedName("start_app_id")
    public String start_app_id;
    @SerializedName("mo_pub_ads_id_banner")
    public String mo_pub_ads_id_banner;
    @SerializedName("mo_pub_ads_id_interstitial")
    public String mo_pub_ads_id_interstitial;
    @SerializedName("api_request")
    public String api_request;
    @SerializedName("expire_date")
    public String expire_date;
    @SerializedName("delay_second")
    private int delay_second;
    @SerializedName("package_name")
    private String package_name;
    @SerializedName("image")
    private String image;
    @SerializedName("reward_ads")
    private String reward_ads;
    @SerializedName("show_back")
    private int show_back;
    @SerializedName("show_exit")
    private int show_exit;

    /**
     * Ignores its argument and sets nothing, so delay_second stays 0 rather than 2000.
     */
    public PackageItem(int unused) {
    }

    /**
     * Gson builds objects through this constructor, so JSON without a delay_second key leaves 2000
     * in place, while a present key replaces it afterwards.
     */
    public PackageItem() {
        delay_second = 2000;
    }

    /**
     * Reads show_sudden; its setter is setSuddenAds, not a name built from the field.
     */
    public int getShowAdsSudden() {
        return show_sudden;
    }

    public void setDelaySecond(int delay_second) {
        this.delay_second = delay_second;
    }

    public int getDelaySecond() {
        return delay_second;
    }

    public void setSuddenAds(int sudden) {
        this.show_sudden = sudden;
    }

    /**
     * Reads show_exit, paired with setExitAds.
     */
    public int getShowAdsExit() {
        return show_exit;
    }

    public void setExitAds(int exit) {
        this.show_exit = exit;
    }

    /**
     * Reads show_back, paired with setBackAds.
     */
    public int getShowAdsBack() {
        return show_back;
    }

    public void setBackAds(int back) {
        this.show_back = back;
    }

    public String getReward_ads() {
        return reward_ads;
    }

    public void setReward_ads(String reward_ads) {
        this.reward_ads = reward_ads;
    }

    /**
     * id has no paired setter next to it; setId further down writes it.
     */
    public int getId() {
        return id;
    }

    public int getClick_count() {
        return click_count;
    }

    public void setClick_count(int click_count) {
        this.click_count = click_count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSys_id() {
        return sys_id;
    }

    public void setSys_id(int sys_id) {
        this.sys_id = sys_id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getAds_id() {
        return ads_id;
    }

    public void setAds_id(String ads_id) {
        this.ads_id = ads_id;
    }

    public String getAds_interstitial_id() {
        return ads_interstitial_id;
    }

    public void setAds_interstitial_id(String ads_interstitial_id) {
        this.ads_interstitial_id = ads_interstitial_id;
    }

    public String getChplay_link() {
        return chplay_link;
    }

    public void setChplay_link(String chplay_link) {
        this.chplay_link = chplay_link;
    }

    public int getLastest_version() {
        return lastest_version;
    }

    public void setLastest_version(int lastest_version) {
        this.lastest_version = lastest_version;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getShow_ads() {
        return show_ads;
    }

    public void setShow_ads(int show_ads) {
        this.show_ads = show_ads;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Reads the value Gson took from the alt_url key; alt_package, beside it in the JSON, is a
     * public field with no accessor.
     */
    public String getAlt_url() {
        return alt_url;
    }

    public void setAlt_url(String alt_url) {
        this.alt_url = alt_url;
    }
}
