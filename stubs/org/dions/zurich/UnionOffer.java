package org.dions.zurich;

import java.util.List;

/**
 * Stands in for the union offer SDK's offer: one app offer with its texts, images, package,
 * tracking URLs and categories.
 */
public class UnionOffer {
    public String title;
    public String description;
    /** JSON; key "1" is the call to action. */
    public String extra;
    public String imageUrl;
    public String iconUrl;
    public String packageName;
    public int actionType;
    public String downloadUrl;
    public String impressionUrl;
    public String adId;
    public String clickUrl;
    public List<String> categories;
}
