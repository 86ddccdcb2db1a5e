package com.taldario.component.icon;

import android.text.Layout;

/**
 * What an {@link IconView} shows besides its icon: the laid-out label.
 */
public interface IconViewModel {
    Layout getTextLayout();
}
