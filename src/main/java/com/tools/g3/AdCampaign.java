package com.tools.g3;

import java.io.Serializable;

/**
 * One offer: its texts and images, the url a click goes through (clickUrl) and the url it lands
 * on (targetUrl).
 */
public final class AdCampaign implements Serializable {
    public String adId;
    public String imageUrl;
    public String iconUrl;
    public String clickUrl;
    public String targetUrl;
    public String description;
    public String subtitle;
    public long timestamp;
}
