package com.taldario.fw.core;

/**
 * 该接口主要是对Item的holder进行扩展，实现该接口之后，可以在holder的bind方法中实现Item数据的绑定。
 */
public interface Bindable {
    /**
     * 绑定Item的数据。
     */
    void bind();
}
