package org.interlaken.common.net.http;

/**
 * The answer to a request: status is the server's own status (1 = done), or -1 when no valid answer
 * came; code is the HTTP status (0 when there was none).
 */
public final class Response {
    public int code;
    public int status = -1;
    public String body;
}
