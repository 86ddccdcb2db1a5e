/*
 * Single-method contract that every card view holder here implements to fill its views from a
 * Card.
 */
package com.lanvavik.tools.booster.viewholder;

import com.lanvavik.tools.booster.e.a.a.Card;

public interface Bindable {
    void bind(Card card);
}
