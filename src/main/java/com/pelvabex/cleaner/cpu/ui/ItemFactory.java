/*
 * Wraps a card in a content resource built with 38, whose type is the card's type negated, so type
 * 5 becomes -5. create also sets bit 0x100 in the weight, keeping its other bits, and every named
 * variant delegates to create.
 */
package com.pelvabex.cleaner.cpu.ui;

import com.lanvavik.tools.booster.e.a.a.Card;
import com.taldario.common.content.ContentResource;

public final class ItemFactory {
  public static ContentResource<Card> create(Card card) {
    ContentResource<Card> item = new ContentResource<Card>(38);
    item.type = -card.getType();
    item.content = card;
    item.weight |= 0x100;
    return item;
  }

  /**
   * Same as create but leaves the weight unchanged.
   */
  public static ContentResource<Card> createBasic(Card card) {
    ContentResource<Card> item = new ContentResource<Card>(38);
    item.type = -card.getType();
    item.content = card;
    return item;
  }

  public static ContentResource<Card> createAdItem(Card card) {
    return create(card);
  }

  public static ContentResource<Card> createHeaderItem(Card card) {
    return create(card);
  }

  public static ContentResource<Card> createImageItem(Card card) {
    return create(card);
  }

  public static ContentResource<Card> createChargeItem(Card card) {
    return create(card);
  }

  public static ContentResource<Card> createLinkItem(Card card) {
    return create(card);
  }

  public static ContentResource<Card> createRateUsItem(Card card) {
    return create(card);
  }

  public static ContentResource<Card> createPromoteItem(Card card) {
    return create(card);
  }
}
