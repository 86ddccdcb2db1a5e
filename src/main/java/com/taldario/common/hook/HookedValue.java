/*
 * Holds a value whose reads can be redirected: getValue returns the interceptor's result when one
 * is set, else the stored value; setValue changes only the stored value.
 */
package com.taldario.common.hook;

/**
 * 简单包装了对象的值，支持在多种场景下拦截该对象值的读取动作。
 */
public final class HookedValue<T> {
	protected T value; // 原始值
	private ValueInterceptor<T> interceptor;

	/**
	 * @param value
	 *            参数设置原始值
	 */
	public HookedValue(T value) {
		this.value = value;
	}

	public final T getValue() {
		return interceptor != null ? interceptor.intercept(value, this) : value;
	}

	public final void setValue(T value) {
		this.value = value;
	}

	@Override
	public final String toString() {
		return super.toString();
	}
}
