/*
 * Translates action ids from the stat callback into this app's stat counter ids and increments the
 * matching counter; any action id without a case is ignored.
 */
package com.lanvavik.tools.booster.guru;

import android.content.Context;

import com.lanvavik.launcher.stats.StatCounter;

import org.ralvitix.openapi.AbstractStatCallback;

public class ActionCodeMapper extends AbstractStatCallback {

    @Override
    protected final void onStat(Context context, int actionId) {
        // Each listed action id maps to exactly one stat id. For example, actionId 105 sets statId
        // to 10039 and that counter is incremented, while actionId 104 falls to default and leaves
        // statId at -1.
        int statId = -1;
        switch (actionId) {
            case 102:
                statId = 10034;
                break;
            case 103:
                statId = 10035;
                break;
            case 105:
                statId = 10039;
                break;
            case 106:
                statId = 10040;
                break;
            case 107:
                statId = 10041;
                break;
            case 108:
                statId = 10042;
                break;
            case 109:
                statId = 10043;
                break;
            case 110:
                statId = 10044;
                break;
            case 2:
                statId = 801;
                break;
            case 3:
                statId = 802;
                break;
            case 4:
                statId = 803;
                break;
            case 5:
                statId = 804;
                break;
            case 7:
                statId = 805;
                break;
            default:
                break;
        }

        // -1 marks "not mapped", and every mapped stat id is positive, so this check alone decides
        // whether a counter is touched.
        if (statId >= 0) {
            StatCounter.increment(context, statId);
        }
    }
}
