package com.taldario.fw.view;

import android.view.View;

/**
 * Click listener of a "load more" footer: a tap asks for the next page again.
 */
public interface LoadMoreListener extends View.OnClickListener {
}
