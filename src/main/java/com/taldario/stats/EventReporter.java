/*
 * Static entry point for statistics. Each report call gets the lazily created EventCodeMapper,
 * runs the code through its remapCode, and passes the result, plus an optional value, to the
 * mapper's logEvent or logEventValue. The overloads without a Context use OpenApiGate.context
 * instead.
 */
package com.taldario.stats;

import android.content.Context;

import com.taldario.battery.openapi.OpenApiConfig;
import com.taldario.battery.openapi.OpenApiGate;

public class EventReporter {
    private static EventCodeMapper mapper;
    
    /**
     * The first caller builds the mapper through OpenApiConfig.createService() while holding the
     * class lock, and the second null check stops a thread that waited on the lock from creating a
     * second one. Later calls reuse the cached instance for the life of the process.
     */
    private static EventCodeMapper getMapper() {
        if (mapper == null) {
            synchronized (EventReporter.class) {
                if (mapper == null) {
                    mapper = OpenApiConfig.createService();
                }
            }
        }
        return mapper;
    }
    /**
    * 记录指定事件
    *
    * @param event 事件类型
    */
    public static void reportEvent(Context context, int event) {
        final EventCodeMapper p = getMapper();
        p.logEvent(context, p.remapCode(event));
    }
    
    public static void reportEvent(int event) {
        reportEvent(OpenApiGate.context, event);
    }
    
    /**
    * 记录指定事件
    *
    * @param event 事件类型
    * @param value value
    */
    public static void reportEventValue(Context context, int event, int value) {
        final EventCodeMapper p = getMapper();
        p.logEventValue(context, p.remapCode(event),value);
    }
    
    public static void reportEventValue(int event, int value) {
        reportEventValue(OpenApiGate.context, event, value);
    }
}
