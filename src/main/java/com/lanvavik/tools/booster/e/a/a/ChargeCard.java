/*
 * Quick-charge card type 5. QuickChargeCardFactory returns it with default fields, so title and
 * summary stay null and visible stays true.
 */
package com.lanvavik.tools.booster.e.a.a;

import android.view.View;

/**
 * 快充
 */
public final class ChargeCard implements Card {
    public String title = null;
    public String summary = null;
    public int imageRes = 0;
    public String actionText = null;
    public View.OnClickListener primaryClick = null;
    public View.OnClickListener secondaryClick = null;
    public boolean visible = true;

    @Override
    public final int getType() {
        return 5;
    }
}
