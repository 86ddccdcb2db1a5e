package atlas.moses.view.flow.holder;

import atlas.moses.model.LinkData;

/**
 * One hot word placed in a row; span is its width in row units (1 or 2 of 3).
 */
final class HotWordItem {
    final LinkData word;
    final int span;

    HotWordItem(LinkData word, int span) {
        this.word = word;
        this.span = span;
    }
}
