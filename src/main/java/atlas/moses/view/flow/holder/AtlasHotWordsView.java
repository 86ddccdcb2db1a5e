/*
 * Lays out clickable hot-word chips in rows that are three width units wide, using a list of
 * LinkData. setHotwords loads and shuffles the words into a HotWordsPool, which splits them into
 * short and long lists. Each refresh asks the pool for a random order of four row patterns, fills
 * their slots from the pool's cursors, picks highlight positions and colors, and then rebuilds the
 * child rows. A chip click passes its LinkData to the AtlasCore given through setAtlasContext.
 * refresh does nothing until setHotwords has run, and random is created only in onFinishInflate,
 * so the view has to come from inflation.
 */
package atlas.moses.view.flow.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import atlas.moses.core.AtlasCore;
import atlas.moses.external.R;
import atlas.moses.model.LinkData;

import com.taldario.fw.graphics.drawable.TintStateDrawable;
import com.taldario.fw.util.CommonUtils;
import com.taldario.fw.view.ViewClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AtlasHotWordsView extends LinearLayout {
    private static final String TAG = AtlasHotWordsView.class.getSimpleName();

    /**
     * Background tints for the four per-row highlighted words, indexed by colorIndex0 to
     * colorIndex3, which always form a permutation of 0 to 3.
     */
    private static final int[] bgColors = {0xFF4A84D7, 0xFF91C01E, 0xFF75D4C1, 0xFFFF631E};
    /**
     * Backgrounds for the single special word, indexed by styleIndex (0 to 2); the same switch
     * sets the matching specialTextColor.
     */
    private static final int[] highlightColors = {0xFFFFE6DA, 0xFFD5E6FF, 0xFFE1EEC2};

    private boolean highlightEnabled = true;
    private Random random;
    private AtlasCore atlasContext;
    private HotWordsPool pool = null;

    /**
     * Position in the current word list of the highlighted word in each of the four rows, or -1
     * before the first refresh; renderWords compares these against each word's running position.
     */
    private int hotIndex0 = -1;
    private int hotIndex1 = -1;
    private int hotIndex2 = -1;
    private int hotIndex3 = -1;
    /**
     * Position of the one word drawn in the special style; assignHighlights keeps it off every hot
     * position whenever a free position exists.
     */
    private int specialIndex = -1;

    private int colorIndex0 = 0;
    private int colorIndex1 = 0;
    private int colorIndex2 = 0;
    private int colorIndex3 = 0;
    private int styleIndex = 0;
    private int specialTextColor = 0;

    int padding = 0;
    int spacing = 0;
    private boolean firstBuild = true;

    public AtlasHotWordsView(Context context) {
        super(context);
    }

    public AtlasHotWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AtlasHotWordsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The generator is created only outside the layout editor, so assignHighlights can run
        // only in a view inflated at run time.
        if (isInEditMode()) {
            super.onFinishInflate();
        } else {
            this.random = new Random();
            super.onFinishInflate();
        }
    }

    public final void setHotwords(List<LinkData> originData) {
        // The pool is created on the first call and reused afterwards; each call replaces its
        // words, and splitByLength resets both cursors.
        if (pool == null) {
            pool = new HotWordsPool();
        }
        pool.allWords.clear();
        pool.allWords.addAll(originData);
        pool.shortWords.clear();
        pool.longWords.clear();
        pool.random = new Random();
        // The list is shuffled with a nanoTime seed so that each call gives a different order;
        // splitting afterwards keeps that order inside the short and long lists.
        Collections.shuffle(pool.allWords, new Random(System.nanoTime()));
        // splitByLength divides by the word count, so the caller has to pass at least one word or
        // the integer division throws.
        pool.splitByLength();
    }

    /**
     * Picks one highlighted position inside each row, using slotTypes (words per row) as offsets.
     * For counts 3, 2, 2, 2 the rows cover positions 0-2, 3-4, 5-6 and 7-8, so hotIndex1 is
     * nextInt(2)+3, which is 3 or 4, and hotIndex3 is 7 or 8.
     */
    private void assignHighlights(List<HotWordItem> originData) {
        List<Integer> slotTypes = pool.slotTypes;
        hotIndex0 = random.nextInt(slotTypes.get(0));
        hotIndex1 = random.nextInt(slotTypes.get(1)) + slotTypes.get(0);
        hotIndex2 = random.nextInt(slotTypes.get(2)) + slotTypes.get(0) + slotTypes.get(1);
        hotIndex3 = random.nextInt(slotTypes.get(3)) + slotTypes.get(0) + slotTypes.get(1) +
                slotTypes.get(2);
        specialIndex = random.nextInt(originData.size());

        // If the random special position hits any hot position, it moves to the lowest position
        // that is not hot; for example, with hot positions 1, 3, 5, 7 and a special draw of 3, it
        // becomes 0.
        boolean overlapped = false;
        for (int j = 0; j < originData.size(); j++) {
            if (specialIndex == hotIndex0 ||
                    specialIndex == hotIndex1 ||
                    specialIndex == hotIndex2 ||
                    specialIndex == hotIndex3) {
                overlapped = true;
                break;
            }
        }
        if (overlapped) {
            for (int i = 0; i < originData.size(); i++) {
                if (i != hotIndex0 && i != hotIndex1 && i != hotIndex2 && i != hotIndex3) {
                    specialIndex = i;
                    break;
                }
            }
        }

        // Shuffling 0 to 3 gives each of the four hot words a distinct background color.
        List<Integer> bgColorsList = new ArrayList<>(4);
        bgColorsList.add(0);
        bgColorsList.add(1);
        bgColorsList.add(2);
        bgColorsList.add(3);
        Collections.shuffle(bgColorsList, new Random(System.nanoTime()));

        colorIndex0 = bgColorsList.get(0);
        colorIndex1 = bgColorsList.get(1);
        colorIndex2 = bgColorsList.get(2);
        colorIndex3 = bgColorsList.get(3);

        // Picks one of three special styles, pairing a highlight background index with its own
        // text color.
        switch (random.nextInt(3)) {
            case 0:
                styleIndex = 0;
                specialTextColor = 0xFFD0805D;
                break;
            case 1:
                styleIndex = 1;
                specialTextColor = 0xFF678DC3;
                break;
            case 2:
                styleIndex = 2;
                specialTextColor = 0xFF84A13F;
                break;
            default:
                break;
        }
    }

    /**
     * The pool's cursors persist between calls, so each refresh continues through the short and
     * long lists rather than restarting them, and a new pattern order and new highlights are drawn
     * each time.
     */
    public final void refresh() {
        if (pool != null) {
            List<HotWordItem> originData = new ArrayList<>();
            for (Integer patternIndex : pool.shuffleOrder()) {
                int[] pattern = pool.patterns[patternIndex.intValue()];
                for (int slot = 0; slot < pattern.length; slot++) {
                    // Width-1 slots prefer short words, width-2 slots prefer long ones
                    if (pattern[slot] == 1) {
                        // When the short words are used up, a width-1 slot borrows the next long
                        // word instead. Once both lists are used up, both cursors go back to 0 and
                        // the slot takes the first short word. Example: with 2 short and 3 long
                        // words and cursors at 2 and 3, both reset and shortWords[0] is taken.
                        if (pool.shortWords.size() != 0) {
                            if (pool.shortIndex >= pool.shortWords.size()) {
                                if (pool.longIndex < pool.longWords.size()) {
                                    originData.add(new HotWordItem(pool.longWords.get(pool.longIndex), pattern[slot]));
                                    pool.longIndex++;
                                    continue;
                                }
                                pool.shortIndex = 0;
                                pool.longIndex = 0;
                            }
                            originData.add(new HotWordItem(pool.shortWords.get(pool.shortIndex), pattern[slot]));
                            pool.shortIndex++;
                        } else {
                            // With no short words at all, width-1 slots cycle through the long
                            // list alone, wrapping its cursor to 0 at the end.
                            if (pool.longIndex >= pool.longWords.size()) {
                                pool.longIndex = 0;
                            }
                            originData.add(new HotWordItem(pool.longWords.get(pool.longIndex), pattern[slot]));
                            pool.longIndex++;
                        }
                    } else if (pattern[slot] == 2) {
                        // Mirrors the width-1 rule: once the long words are used up, a width-2
                        // slot borrows short words, and both cursors reset when both lists are
                        // used up.
                        if (pool.longWords.size() != 0) {
                            if (pool.longIndex >= pool.longWords.size()) {
                                if (pool.shortIndex < pool.shortWords.size()) {
                                    originData.add(new HotWordItem(pool.shortWords.get(pool.shortIndex), pattern[slot]));
                                    pool.shortIndex++;
                                    continue;
                                }
                                pool.shortIndex = 0;
                                pool.longIndex = 0;
                            }
                            originData.add(new HotWordItem(pool.longWords.get(pool.longIndex), pattern[slot]));
                            pool.longIndex++;
                        } else {
                            // Reached when every label has the same length, because then no label
                            // exceeds the average and the long list is empty; width-2 slots then
                            // cycle through short words.
                            if (pool.shortIndex >= pool.shortWords.size()) {
                                pool.shortIndex = 0;
                            }
                            originData.add(new HotWordItem(pool.shortWords.get(pool.shortIndex), pattern[slot]));
                            pool.shortIndex++;
                        }
                    }
                }
            }
            assignHighlights(originData);
            // Advances the word cursors by two; the collected words are not shown
            ArrayList<HotWordItem> skipped = new ArrayList<>();
            pool.addNextWord(skipped);
            pool.addNextWord(skipped);
            renderWords(originData);
        }
    }

    /**
     * Removes all children and rebuilds the rows from the list. Each chip gets a weight of 0.33
     * times its span, and a row is attached once its spans add up to 3. Every pattern sums to 3
     * (1+1+1, 1+2, 2+1), so the four patterns produce four full rows.
     */
    private void renderWords(List<HotWordItem> originData) {
        removeAllViews();
        if (originData.size() == 0) {
            return;
        }
        LinearLayout rowLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int leftSlots = 3;
        int wordPosition = -1;
        for (HotWordItem item : originData) {
            wordPosition++;

            // A new row layout starts whenever the previous row has just been completed and the
            // units are back at 3.
            if (leftSlots == 3) {
                rowLayout = new LinearLayout(getContext());
                rowParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }

            if (leftSlots > 0) {
                View view = inflate(getContext(), R.layout.atlas_ext_card_hotword_item, null);
                TextView textView = (TextView) view.findViewById(R.id.atlas_hot_word_text);
                textView.setTag(R.id.atlas_id_hot_word, item.word);
                textView.setText(item.word.label);
                View bg = view.findViewById(R.id.atlas_hot_word_content_layout);
                // Each chip first gets the neutral tint and dark text, and matching highlight
                // positions override them below. The special check runs last, so it would win over
                // a hot style at the same position.
                bg.setBackgroundDrawable(new TintStateDrawable(getResources().getDrawable(R.drawable.atlas_ext_hot_word_bg), 0xFFE9EFF7));
                textView.setTextColor(0xFF444444);

                if (highlightEnabled) {
                    if (hotIndex0 == wordPosition && hotIndex0 != -1) {
                        bg.setBackgroundDrawable(new TintStateDrawable(getResources().getDrawable(R.drawable.atlas_ext_hot_word_bg), bgColors[colorIndex0]));
                        textView.setTextColor(0xFFFFFFFF);
                    }

                    if (hotIndex1 == wordPosition && hotIndex1 != -1) {
                        bg.setBackgroundDrawable(new TintStateDrawable(getResources().getDrawable(R.drawable.atlas_ext_hot_word_bg), bgColors[colorIndex1]));
                        textView.setTextColor(0xFFFFFFFF);
                    }

                    if (hotIndex2 == wordPosition && hotIndex2 != -1) {
                        bg.setBackgroundDrawable(new TintStateDrawable(getResources().getDrawable(R.drawable.atlas_ext_hot_word_bg), bgColors[colorIndex2]));
                        textView.setTextColor(0xFFFFFFFF);
                    }

                    if (hotIndex3 == wordPosition && hotIndex3 != -1) {
                        bg.setBackgroundDrawable(new TintStateDrawable(getResources().getDrawable(R.drawable.atlas_ext_hot_word_bg), bgColors[colorIndex3]));
                        textView.setTextColor(0xFFFFFFFF);
                    }

                    if (specialIndex == wordPosition && specialIndex != -1) {
                        bg.setBackgroundDrawable(new TintStateDrawable(getResources().getDrawable(R.drawable.atlas_ext_hot_word_bg), highlightColors[styleIndex]));
                        textView.setTextColor(specialTextColor);
                    }
                }

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                // A view inflated with a null parent has no layout params, so this branch builds
                // them: width 0 with weight 0.33 per span, 36dp height, and 2dp margins on all
                // four sides.
                if (params == null) {
                    params = new LinearLayout.LayoutParams(
                            0,
                            CommonUtils.dpToPx(getContext(), 36.0F),
                            0.33F * item.span);
                    params.leftMargin = CommonUtils.dpToPx(getContext(), 2.0F);
                    params.topMargin = params.leftMargin;
                    params.rightMargin = params.leftMargin;
                    params.bottomMargin = params.leftMargin;
                }
                params.gravity = Gravity.CENTER_VERTICAL;
                view.setOnClickListener(cardClickListener);
                rowLayout.addView(view, params);
                // A span-2 chip uses two of the three units; for example, pattern {2, 1} takes 3
                // down to 1 and then 0, which attaches the row.
                leftSlots -= item.span;
                if (leftSlots == 0) {
                    addView(rowLayout, rowParams);
                    leftSlots = 3;
                }
            }
        }
        firstBuild = false;
    }

    private ViewClickListener cardClickListener = new ViewClickListener() {
        @Override
        public final void onViewClick(View view) {
            // The listener is set on each inflated item root, and the lookup expects that root to
            // be a FrameLayout whose first child's first child holds the LinkData tag set in
            // renderWords. Any exception here is swallowed, so with a different item layout a
            // click does nothing.
            if (view != null && view instanceof FrameLayout) {
                try {
                    ViewGroup card = (FrameLayout) view;
                    View data = ((ViewGroup) card.getChildAt(0)).getChildAt(0);
                    if (atlasContext != null) {
                        atlasContext.flowFactory.onLinkClick((LinkData) data.getTag(R.id.atlas_id_hot_word), card);
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Until a core is set, chip clicks are ignored.
     */
    public void setAtlasContext(AtlasCore _atlasContext) {
        this.atlasContext = _atlasContext;
    }

    public AtlasCore getAtlasContext() {
        return atlasContext;
    }
}
