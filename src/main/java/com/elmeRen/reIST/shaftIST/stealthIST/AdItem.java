package com.elmeRen.reIST.shaftIST.stealthIST;

/**
 * Ad item model for the promotional unit displayed in the horizontal list.
 */
public class AdItem {
    private String imageUrl;
    private String targetUrl;

    public AdItem() {}

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
