package com.taldario.common.hook;

/**
 * @brief 与 {@link HookedValue} 配合使用拦截指定值的读取请求, 本类的子类实现责任链模式, 用于修改值计算的结果.
 */
public abstract class ValueInterceptor<T> {
	private ValueInterceptor<T> next;

	/**
	 * 子类实现本函数
	 *
	 * @return 通常返回经过计算后的值
	 */
	protected abstract T computeValue();

	/**
	 * Every link runs computeValue, but only the last link's result is returned. base and hooked
	 * are only passed on.
	 */
	public final T intercept(T base, HookedValue<T> hooked) {
		T value = computeValue();
		if (next != null) {
			value = next.intercept(base, hooked);
		}

		return value;
	}
}
