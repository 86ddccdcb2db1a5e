package org.interlaken.common.net;

/**
 * What one exchange with a server took: the server's address and the times (ms) to connect and to
 * get the answer.
 */
public final class ConnectionInfo {
    String ip;
    long connectTime = -1;
    long requestTime = -1;

    public String getIp() {
        return ip;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public long getRequestTime() {
        return requestTime;
    }
}
