/*
 * Common parent lookup and state recalculation for categories and items.
 */
package com.lanvavik.rubbish.junk;

public interface JunkNode {
    JunkNode getParent();

    /**
     * 根据子项目重新计算选中状态
     */
    void updateState();
}
