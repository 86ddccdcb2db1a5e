/*
 * Joins elements with commas, so [a, b] gives "a,b"; an empty collection yields null rather than
 * an empty string.
 */
package com.selritec.storage;

import java.util.Collection;

public final class CollectionUtils {
	
	public final static String join(Collection collection) {
		// Empty collection
		if (collection.isEmpty()) {
			return null;
		}
		
		boolean first = true;
		StringBuilder sb = new StringBuilder();
		for (Object obj : collection) {
			if (!first) {
				sb.append(",");
			}
			sb.append(obj);
			
			first = false;
		}
		
		return sb.toString();
	}
}
