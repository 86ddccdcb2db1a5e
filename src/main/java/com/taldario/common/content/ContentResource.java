/*
 * Plain mutable holder for one piece of displayed content: text, image URIs, a package name, size,
 * timing and source, plus a payload of the caller's type THook. Only type is set by the
 * constructor; callers assign every other field directly.
 */
package com.taldario.common.content;

/**
 * 承载内容的类
 */
public final class ContentResource<THook> {
	public int type;
	/**
	 * Never changed in this class and only shown by toString.
	 */
	private int category = 0;
	/**
	 * Ordering flags of the card (ItemFactory.create sets 0x100).
	 */
	public int weight;
	
	public String id;
	public CharSequence title;
	public CharSequence action;
	public CharSequence description;
	
	public String bannerUri;
	public String iconUri;
	
	public String packageName;
	public CharSequence actionLabel;
	public int width;
	public int height;
	
	public THook content;

	public String mark;

	/**
	 * 内容时间
	 */
	public long time;
	/**
	 * 过期时间
	 */
	public long expireTime;
	/**
	 * 内容来源
	 */
	public String source;

	public ContentResource(int type) {
		this.type = type;
	}

	@Override
	public final String toString() {
		return "ContentResource@0x" + Integer.toHexString(hashCode()) + "{"
				+ "type=" + type + "cat=" + category
				+ ", id='" + id + '\'' + ", title=" + title
				+ ", action=" + action + ", description=" + description
				+ ", mark='" + mark + '\'' + ", time=" + time
				+ ", content=" + content + ", iconUri='" + iconUri + '\''
				+ ", bannerUri='" + bannerUri + '\'' + '}';
	}

}
