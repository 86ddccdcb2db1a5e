package org.mimas.notify;

/**
 * Receives the event ids of the notify module (StatCounter codes).
 */
public interface ILogger {
    void log(int eventId);
}
