package org.welberia.callshow.module;

import org.welberia.callshow.calllog.CallInfo;

/**
 * The post-call card as the call-state trigger drives it.
 */
public interface CallShowDisplay {
    void destroy();

    void showIncomingCall(CallInfo callInfo);

    void showMissedCall(CallInfo callInfo);

    void loadAd();
}
