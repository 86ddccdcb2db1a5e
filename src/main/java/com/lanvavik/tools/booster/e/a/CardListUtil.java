/*
 * Wraps a third-party native ad in a new NativeAdCard with its slot position and appends it to a
 * list the caller owns.
 */
package com.lanvavik.tools.booster.e.a;

import com.lanvavik.tools.booster.e.a.a.NativeAdCard;

import java.util.List;

import org.galvalor.stark.nativeads.NativeAd2;

public final class CardListUtil {
    public static void addCard(int position, List<NativeAdCard> cardList, NativeAd2 nativeAd) {
        final NativeAdCard card = new NativeAdCard();
        card.nativeAd = nativeAd;
        card.position = position;
        // No duplicate check, so repeated calls add repeated cards.
        cardList.add(card);
    }
}
