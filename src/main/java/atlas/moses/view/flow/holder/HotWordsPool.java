/*
 * Holds the hot words split into a short list and a long list, each with its own cursor, along
 * with the three row patterns and the word counts per row for the latest order. AtlasHotWordsView
 * fills allWords, sets random and calls splitByLength. Each refresh then calls shuffleOrder, reads
 * slotTypes and advances the cursors directly. All fields are package-visible and are changed by
 * that view.
 */
package atlas.moses.view.flow.holder;

import atlas.moses.model.LinkData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

final class HotWordsPool {

    Random random;
    List<LinkData> shortWords = new ArrayList<>();
    List<LinkData> longWords = new ArrayList<>();
    int shortIndex = 0;
    int longIndex = 0;
    List<LinkData> allWords = new ArrayList<>();

    /**
     * Each pattern is one row whose widths add up to three units: three single slots, or one
     * single and one double slot in either order.
     */
    int[][] patterns = {
            {1, 1, 1},
            {1, 2},
            {2, 1}};

    List<Integer> slotTypes = new ArrayList<>(4);

    /**
     * A word is long only when its label is longer than the floored average. For example, lengths
     * 3, 4 and 8 total 15 with an average of 5, so only the 8 is long. The shortest label never
     * exceeds the floored average, so shortWords always gets at least one word. The lists are
     * appended to, not cleared, so the caller clears them first.
     */
    final void splitByLength() {
        int totalLength = 0;
        for (LinkData word : allWords) {
            totalLength += word.label.length();
        }
        int average = totalLength / allWords.size();
        for (LinkData word : allWords) {
            if (word.label.length() > average) {
                longWords.add(word);
            } else {
                shortWords.add(word);
            }
        }

        shortIndex = 0;
        longIndex = 0;
    }

    /**
     * Returns four pattern indices: a shuffled permutation of 0 to 2 plus one random extra index.
     * The extra goes third if it equals the first entry and first otherwise, so no pattern appears
     * in two consecutive rows. For example, permutation 2, 0, 1 with extra 2 gives 2, 0, 2, 1.
     */
    final List<Integer> shuffleOrder() {
        slotTypes.clear();
        List<Integer> translatedPatternOrder = new ArrayList<>(3);
        translatedPatternOrder.add(0);
        translatedPatternOrder.add(1);
        translatedPatternOrder.add(2);
        Collections.shuffle(translatedPatternOrder, new Random(java.lang.System.nanoTime()));

        List<Integer> patternOrder = new ArrayList<>(4);
        int randomPattern = random.nextInt(3);
        if (randomPattern == translatedPatternOrder.get(0)) {
            patternOrder.add(translatedPatternOrder.get(0));
            patternOrder.add(translatedPatternOrder.get(1));
            patternOrder.add(randomPattern);
            patternOrder.add(translatedPatternOrder.get(2));
        } else {
            patternOrder.add(randomPattern);
            patternOrder.add(translatedPatternOrder.get(0));
            patternOrder.add(translatedPatternOrder.get(1));
            patternOrder.add(translatedPatternOrder.get(2));
        }
        // Records the word count of each row in the same order (3 for pattern 0, 2 for the
        // others), and assignHighlights reads all four entries.
        for (int i = 0; i < 4; i++) {
            switch (patternOrder.get(i)) {
                case 0:
                    slotTypes.add(3);
                    break;
                case 1:
                    slotTypes.add(2);
                    break;
                case 2:
                    slotTypes.add(2);
                    break;
                default:
                    break;
            }
        }
        return patternOrder;
    }

    /**
     * Uses the same cursor rules as the width-1 slots in refresh: take the next short word, borrow
     * the next long one when the short words are used up, and reset both cursors when both lists
     * are used up. Every item gets span 1.
     */
    final void addNextWord(List<HotWordItem> originData) {
        if (shortWords.size() != 0) {
            if (shortIndex >= shortWords.size()) {
                if (longIndex < longWords.size()) {
                    originData.add(new HotWordItem(longWords.get(longIndex), 1));
                    longIndex++;
                    return;
                } else {
                    shortIndex = 0;
                    longIndex = 0;
                }
            }

            originData.add(new HotWordItem(shortWords.get(shortIndex), 1));
            shortIndex++;

        } else {
            if (longIndex >= longWords.size()) {
                longIndex = 0;
            }
            originData.add(new HotWordItem(longWords.get(longIndex), 1));
            longIndex++;
        }
    }
}
