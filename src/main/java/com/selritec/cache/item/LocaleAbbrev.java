/*
 * Holds one locale entry: a row id and its abbreviation text.
 */
package com.selritec.cache.item;

public final class LocaleAbbrev {
	public long rowId = -1;
	public String abbrev   = null;

	public LocaleAbbrev(){
	}
	
	@Override
	public final String toString(){
		return "_id=" + rowId + " , abbrev=" + abbrev;
	}
}
