package com.taldario.battery;

/**
 * Posted when the charger is disconnected: the charging card leaves the list.
 */
final class LockerItemAdapter$1 implements Runnable {
    final /* synthetic */ LockerItemAdapter this$0;

    LockerItemAdapter$1(LockerItemAdapter this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        int index = this$0.indexOfType(0);
        if (index >= 0) {
            this$0.removeItem(index);
        }
    }
}
