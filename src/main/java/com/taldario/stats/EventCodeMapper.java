/*
 * Abstract event sink that shifts this module's fixed event codes into a subclass's numbering and
 * leaves the actual logging to logEvent and logEventValue. A subclass moves a whole range by
 * overriding one base method. With all four defaults, remapCode returns every code unchanged.
 */
package com.taldario.stats;

import android.content.Context;

public abstract class EventCodeMapper {

    public int adBase() {
        return AdCodes.AD_BASE;
    }

    public int functionBase() {
        return FunctionCodes.FUNCTION_BASE;
    }

    public int bugBase() {
        return FunctionCodes.BUG_BASE;
    }

    public int settingBase() {
        return FunctionCodes.SETTING_BASE;
    }

    /**
     * Ranges are tested from the highest base down and the first match wins: 3200 and up is ad,
     * 2200 to 3199 function, 2100 to 2199 setting and 2000 to 2099 bug, while anything below 2000
     * passes through unmapped. Example: if functionBase() returns 5000, 2210 becomes 2210 - 2200 +
     * 5000 = 5010.
     */
    final int remapCode(int event) {
        if (event >= AdCodes.AD_BASE) {
            return event - AdCodes.AD_BASE + adBase();
        }

        if (event >= FunctionCodes.FUNCTION_BASE) {
            return event - FunctionCodes.FUNCTION_BASE + functionBase();
        }

        if (event >= FunctionCodes.SETTING_BASE) {
            return event - FunctionCodes.SETTING_BASE + settingBase();
        }

        if (event >= FunctionCodes.BUG_BASE) {
            return event - FunctionCodes.BUG_BASE + bugBase();
        }

        return event;
    }
    
    public abstract void logEvent(Context context, int code);
    public abstract void logEventValue(Context context, int code, int value);
}
