package org.standin.ads;

import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shared part of the ad-network stand-ins (com.facebook.ads, com.google.android.gms.ads,
 * com.nativead.client, org.dions.zurich): the plain ad that a load answers with, made from the
 * request (network, placement id and index), whose images and tracking URLs point at the
 * stand-in server (org.standin.server.AdHandler). An empty placement id is a load that fails.
 */
public final class PlainAd {
    public final String title;
    public final String body;
    public final String callToAction;
    public final String iconUrl;
    public final String imageUrl;
    public final String impressionUrl;
    public final String clickUrl;

    public PlainAd(String network, String placementId, int index) {
        String id = network + "-" + placementId + "-" + index;
        title = "Ad " + (index + 1) + " of " + placementId;
        body = "A plain " + network + " ad for placement " + placementId;
        callToAction = "Install";
        iconUrl = url("image/icon", id);
        imageUrl = url("image/banner", id);
        impressionUrl = url("track/impression", id);
        clickUrl = url("track/click", id);
    }

    /** Whether a load for this placement id answers with ads. */
    public static boolean fills(String placementId) {
        return placementId != null && placementId.trim().length() > 0;
    }

    private static String url(String path, String id) {
        return "http://127.0.0.1:" + Integer.getInteger("standin.port", 18765) + "/ad/" + path + "?id=" + Uri.encode(id);
    }

    /** Sends a GET to a tracking URL in the background; failures are ignored. */
    public static void fire(final String url) {
        if (url == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(5000);
                    c.setReadTimeout(5000);
                    c.getResponseCode();
                    c.disconnect();
                } catch (Exception ignored) {
                }
            }
        }, "ad-track").start();
    }
}
