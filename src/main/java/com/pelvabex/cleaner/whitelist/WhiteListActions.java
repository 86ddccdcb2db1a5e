package com.pelvabex.cleaner.whitelist;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Callbacks from AbsWhiteListActivity. The setup methods run once in onCreate before loading; the
 * actions run on button clicks under the busy guard.
 */
public interface WhiteListActions {

    /**
     * Sets title bar's text
     */
    void setupTitle(TextView title);

    /**
     * Sets empty view's text
     */
    void setupEmptyView(TextView emptyView);

    /**
     * Sets summary bar's text
     */
    void setupSummary(TextView summary);

    /**
     * Sets bottom perform button's text
     */
    void setupPerformButton(TextView perform);

    /**
     * Sets up the right image button
     */
    void setupRightImage(ImageView rightImg);

    /**
     * Triggered when back button is pressed
     */
    void onBackAction();

    /**
     * Triggered when right image button is pressed
     */
    void onRightAction();

    /**
     * Triggered when bottom perform button is pressed
     */
    void onPerformAction();

}
