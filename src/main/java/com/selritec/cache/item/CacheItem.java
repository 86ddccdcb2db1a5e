/*
 * Describes one cache-cleaning rule and turns it into a scan result on a storage volume. PathSpec
 * parses a spec string of the form root+dir+sub//extra and builds the base path from it. scanItem
 * then walks that path by the strategy chosen by scanMode, filters candidates through isExpired
 * with ageDays as the day limit, and reports progress to an optional ResultCallback. Locale
 * entries move between configRaw and the abbrevs map through parseAbbrevs and serializeAbbrevs,
 * and getLocalAbbrev picks the display text for the current locale.
 */
package com.selritec.cache.item;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvavik.digest.FileUtils;
import com.selritec.cache.R;
import com.selritec.cache.scanner.base.JunkInfo;
import com.selritec.cache.scanner.base.ResultCallback;
import com.selritec.storage.StorageVolumes.Volume;
import com.selritec.util.LocaleUtil;
import com.selritec.util.PathUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CacheItem {
	/**
	 * Holds the parsed parts of a path spec; enabled starts false and parse never sets it, yet
	 * scanItem skips any spec that is not enabled, so the caller has to switch it on.
	 */
	public final static class PathSpec {
		public String root = null;
		public String dir  = null;
		public String sub  = null;
		public String extraPath = null; // part of the spec after "//"
		public boolean enabled   = false;
		
		/**
		 * Joins vol.path, root, dir and sub, adding a separator only before dir and before sub, so
		 * root must carry its own leading separator: vol.path "/storage/x", root "/Android", dir
		 * "data", sub "cache" gives "/storage/x/Android/data/cache". Returns null for a null spec
		 * or empty root; an empty dir ends the path at root even when sub is set.
		 */
		static public final String buildPath(PathSpec spec, Volume vol){
			String ret = null;
			do{
				if(null == spec)
					break;
				
				StringBuilder sb = new StringBuilder();
				if(TextUtils.isEmpty(spec.root) ){
					break;
				}
				
				if(null != vol){
					sb.append(vol.path);
				}	
				
				sb.append(spec.root);
				
				// root+"/"+dir+"/"+sub
				if(TextUtils.isEmpty(spec.dir)){
					ret = sb.toString();
					break;
				}
				
				sb.append(File.separatorChar);
				sb.append(spec.dir);				

				if(TextUtils.isEmpty(spec.sub)){
				
					ret = sb.toString();
					break;
				}
				
				sb.append(File.separatorChar);
				sb.append(spec.sub);
				
				ret = sb.toString();
				
			}while(false);
			
			return ret;
			
		}
		
		/**
		 * Splits on "//" first, keeping the second piece as extraPath and dropping any later ones,
		 * then splits the first piece on '+' into at most root, dir and sub. For
		 * "/Android+data+cache//tmp/.*" that gives root "/Android", dir "data", sub "cache" and
		 * extraPath "tmp/.*". A null argument is caught inside the try and yields null.
		 */
		static public final PathSpec parse(final String pathspec){
			PathSpec ret = null;
			do{
			String spec = null;
			try{
				spec = new String(pathspec.getBytes(),"utf-8");
			}catch(Exception e){
				break;
			}
			
			// get file-part and extra part
			final String splitor = "//";
			String parts[] = spec.split(splitor);
			
			if(null == parts)
				break;
			
			ret = new PathSpec();
			if(null == ret)
				break;
			
			final int parts_num = 3;
			String p[] = new String[parts_num];
			
			new StringBuilder();
						
			// parse file-part: root+dir+sub
			final char splitror = '+';
			String s = parts[0];
			do{
				// root
				int last_idx_start = 0;
				int last_idx_end   = 0;
				last_idx_end = s.indexOf(splitror);
				if(-1 == last_idx_end){
					p[0]= s.trim();
					break;
				}
				
				// Root is trimmed only on the no-'+' branch above, and sub is never trimmed, so
				// spaces around those parts survive.
				p[0] = s.substring(last_idx_start,last_idx_end);
				
				last_idx_start = last_idx_end+1;

				// dir
				last_idx_end = s.indexOf(splitror,last_idx_start);
				if(-1 == last_idx_end){
					p[1] = s.substring(last_idx_start).trim();
					break;
				}
				
				p[1] = s.substring(last_idx_start,last_idx_end).trim();
				
				last_idx_start = last_idx_end+1;
				
				// sub
				p[2] = s.substring(last_idx_start);
			}while(false);
			
			ret.root = p[0];
			ret.dir  = p[1];
			ret.sub  = p[2];
			
			if(parts.length>=2)
				ret.extraPath = parts[1];
			}while(false);
		
			return ret;
		}
	}
	
	/**
	 * Copied to JunkInfo.groupId, where it selects the scan strategy in scanItem (101 to 104); any
	 * other value yields a result with no paths.
	 */
	public int scanMode			  = -1;
	public long modifiedTime		  = -1L;
	
	public long itemId  	  = -1;
	public String name     = null;
	public int category		  = 0;
	/**
	 * Day limit handed to isExpired; outside 1 to 65534 every file counts as expired.
	 */
	public int ageDays		  = 0;
	public long totalSize		  = 0;
	
	public int skipFlag		  = 0;
	
	public String configRaw  = null;  // raw string of all abbrevs
	public String extraInfo  = null;
	public String label   = null;     // label , title of this item
	
	public String alternateRoot = null;
	
	/**
	 * Keyed by locale tag, with "en" used as the fallback by getLocalAbbrev.
	 */
	public HashMap<String,LocaleAbbrev> abbrevs = null;
	
	public long lastUpdated = -1; 
	
	private static Uri iconUri  = null;

	public PathSpec pathSpec = null;
	
	public CacheItem(){
	}
	
	@Override
	public final boolean equals(Object obj){
		boolean ret = false;
		do{
			if(null == obj)
				break;
			
			CacheItem that = (CacheItem) obj;
			if(that.itemId != this.itemId)
				break;
			
			if(that.category != this.category)
				break;
			
			ret = that.name.equals(this.name);
		}while(false);
		return ret;
	}
	
	/**
	 * Adds one entry per "key:id,..." segment of configRaw, split on "|"; only the first comma
	 * item is read, as the row id, and the abbrev text stays null. "en:12,-1|de:7,-1" maps en to
	 * row 12 and de to row 7. Segments without exactly one ':' or with a non-numeric id are
	 * skipped, existing entries are kept and a repeated key overwrites the earlier one.
	 */
	public final void parseAbbrevs(){
		if(null == abbrevs)
			abbrevs = new HashMap<String,LocaleAbbrev>();
		
		// format: key:id,...|key:id,...
		do{
			if(TextUtils.isEmpty(configRaw))
				break;
			
			String regex = "\\|";
			String[] segments = configRaw.split(regex);
			if(null == segments || segments.length==0)
				break;
			
			for(int lp=0;lp<segments.length;lp++){
				String s = segments[lp];
				
				regex = ":";
				String[] pairs = s.split(regex);
				if(null == pairs)
					continue;
				
				if(pairs.length!=2)
					continue;
				String key = pairs[0];
				String val = pairs[1];
				
				if(TextUtils.isEmpty(val))
					continue;
				
				String[] items = val.split(",");
				if(null == items)
					continue;
				if(items.length==0)
					continue;
				
				String strId  = items[0];
				LocaleAbbrev abbrev = null;
				do{
					long id = -1;
					try{
						id = Long.parseLong(strId);
					}catch(Exception e){
						break;
					}
					abbrev = new LocaleAbbrev();
					abbrev.rowId = id;
					abbrevs.put(key, abbrev);
				}while(false);
		
			}
		}while(false);
	}
	
	/**
	 * Writes each entry as key:rowId,-1 joined by "|", the form parseAbbrevs reads back; order
	 * follows HashMap iteration. Returns null when abbrevs was never created and an empty string
	 * for an empty map.
	 */
	public final String serializeAbbrevs(){
		String ret = null;

		do{
			if(null == abbrevs)
				break;
			
			Set<String> keys = abbrevs.keySet();
			StringBuffer sb = new StringBuffer();
			
			int counter = 0;
			for(String k : keys){
				LocaleAbbrev abbrev = abbrevs.get(k);
				if(null == abbrev)
					continue;
				
				Long abbrevId = abbrev.rowId;
				if(null == abbrevId)
					continue;
				
				Long locId = -1L;
				 
				if(counter!=0)
					sb.append("|");
				
				String s = k + ":" + abbrevId +"," +locId;
				sb.append(s);
				counter++;
			}
			
			ret = sb.toString();
			break;
		}while(false);
		return ret;
	}
	
	/**
	 * Uses the current locale's entry if it has text, otherwise the "en" entry; when neither gives
	 * text the default_abbrev resource string is returned.
	 */
	public final String getLocalAbbrev(Context ctx){
		String ret = ctx.getString(R.string.default_abbrev);
		do{
			if(null == abbrevs)
				break;
			
			String locale = LocaleUtil.getLocaleTag();
			if(TextUtils.isEmpty(locale))
				break;
			
			LocaleAbbrev abbrev = abbrevs.get(locale);
			do{
				if(null != abbrev && !TextUtils.isEmpty(abbrev.abbrev))
					break;
				
				abbrev = abbrevs.get("en");
			}while(false);
			if(null == abbrev)
				break;
			
			String s = abbrev.abbrev;
			if(!TextUtils.isEmpty(s))
				ret = s;
		}while(false);
		return ret;
	}
	
    /**
     * Returns null when the spec is missing, disabled or rootless, when category is neither 1 nor
     * 2, or when the chosen strategy finds no base path; otherwise a JunkInfo whose paths and size
     * describe what was found. The callback gets progress calls, often with size 0, as well as
     * final sizes.
     */
    public static JunkInfo scanItem(CacheItem item, Volume vol,ResultCallback cb){
    	JunkInfo ret = null;
    	do{
    		if(null == item.pathSpec)
    			break;
    		
    		if(!item.pathSpec.enabled)
    			break;
    		
    		String root = item.pathSpec.root;
    		if(TextUtils.isEmpty(root))
    			break;
    		
    		if(item.category != 1 && item.category != 2)
    			break;
    		
    		ret = new JunkInfo();
    		if(null == ret)
    			break;

    		ret.name    = item.label;
    		ret.groupId = item.scanMode;
    		ret.stats = vol;
    		
    		ret.level = item.ageDays;
    		
    		// items with a skip flag can neither be deleted nor selected
    		if(item.skipFlag!=0){
    			ret.canDelete = false;
    			ret.canSelect = false;
    		}
    		
    		// Each case ends with a break out of the switch, so setting ret to null inside a case
    		// is the final result.
    		switch( ret.groupId ){
    		case 101:{ // every file under the path
    			String path = PathSpec.buildPath(item.pathSpec, vol);
    			if(TextUtils.isEmpty(path)){
    				ret = null;
    				break;
    			}
    			
    			ret.extra = path;
    			ret.title = PathUtil.ensureTrailingSlash(path);

    			ret.paths = new ArrayList<String>();
    			FileUtils.collectFiles(ret.title, ret.paths,0);

    			List<String> selectedPaths = new ArrayList<String>();
    			ret.size = 0L;

    			// Only expired files add to size, reach the callback and are kept in ret.paths.
    			for(int lp=0; lp<ret.paths.size(); lp++){
    				String fullPath = ret.paths.get(lp);
    				if(!isExpired(ret.level, fullPath))
					     continue;
    				
    				selectedPaths.add(fullPath);
    				    
    				final File osfile = new File(fullPath);
    				final long size = osfile.length();
    				ret.size += size;
    				
    				if(null!=cb)
    					cb.onResult(fullPath,size);
    			}
    			ret.paths = selectedPaths;

    			ret.selected = false;
    		}
    		break;
    		case 102:{ // directories matching the extra path, segment by segment
    			ret.selected = false;
				String path = PathSpec.buildPath(item.pathSpec, vol);
    			if(TextUtils.isEmpty(path)){
    				ret = null;
    				break;
    			}
    			
    			String extraPath = item.pathSpec.extraPath;
				File f = new File(path);
				if(!f.exists()){
					ret = null;
					break;
				}
				
    			if(TextUtils.isEmpty(extraPath)){
    				ret = null;
    				break;
    			}	   
    			
    			
    			{
    			ret.extra = path + "//" + extraPath; 
    			
    			final String splitor = "/";
    			// Each "/"-separated segment is one level of the walk: the path so far plus the
    			// segment is lowercased and compiled as a regex that must match a whole lowercased
    			// absolute path. With base "/sdcard/app" and extra "cache/img.*", round one keeps
    			// directories equal to "/sdcard/app/cache", round two their subdirectories
    			// matching "/sdcard/app/cache/img.*".
    			String[] segments = extraPath.split(splitor);
    			if(null == segments || segments.length==0){
    				ret = null;
    				break;
    			}
    			
    			List<String> currPaths= new ArrayList<String>();
    			currPaths.add(path);
    			
    			List<String> subpaths = new ArrayList<String>();
    			do{
    			try{
    			for(int lp=0; lp<segments.length; lp++){

    				String segment = segments[lp];
    				
    				// Because path is lowercased in place, later rounds build on the lowercased
    				// text; regex characters in the base path also act as regex.
    				path = path + File.separatorChar + segment;
    				
    				path = path.toLowerCase();
    				
    				final Pattern pattern = Pattern.compile(path );
    				
    				subpaths.clear();
    				
    				for(int jk=0; jk<currPaths.size(); jk++){
    					String parent = currPaths.get(jk);
     
    					if(null!=cb)
    					   cb.onResult(parent, 0L);
    					
    					File parentFile = new File(parent);
    					if(!parentFile.exists())
    						continue;
    					if(!parentFile.isDirectory())
    						continue;
    					
    					// PathPatternFilter admits only directories, so this case collects
    					// directories, not plain files.
    					String[] filenames = parentFile.list(new PathPatternFilter(path,pattern));
    					if(null == filenames)
    						continue;
    					if(filenames.length==0)
    						continue;
    					
    					String temp = PathUtil.ensureTrailingSlash(parent);
    					for(int zk=0;zk<filenames.length; zk++){
    						String p = temp + filenames[zk];
    						// callback
    						if(null!=cb){
    						   // Only the bare name is reported here, not the full path.
    						   cb.onResult(filenames[zk], 0L);
    						}
    						
    						// A matching directory must itself be old enough to be carried into
    						// the next round.
    						final boolean expired = isExpired(ret.level, p);
    						if(!expired)
    							continue;
    						subpaths.add(p);
    					}
    				}
    				
    				currPaths.clear();
    				
    				// No survivors end the walk early with currPaths already empty, so the result
    				// has no paths and size 0.
    				if(subpaths.isEmpty()){
    					break;
    				}
    				
    				currPaths.addAll(subpaths);
    			}// for : path segments
    			}catch(Exception e){
    				// A bad segment regex or a file error lands here and leaves the result empty
    				// rather than partial.
    				currPaths.clear();
    			}
    			}while(false);
    			
    			ret.paths = currPaths;
    			
    			// file size
    			ret.size = 0L;
    			for(int jk=0;jk<currPaths.size();jk++){
    				final String p = currPaths.get(jk);
    				
    				// Each surviving directory is measured as a whole with FileUtils.getFileSize.
    				final long size = FileUtils.getFileSize(p);
       				if(null!=cb)
    		    	    cb.onResult(p, size);
    				
    				ret.size += size;
    			}
    			}
    		}
    		break;
    		case 103:{ // a single file
    			String path = PathSpec.buildPath(item.pathSpec, vol);
    			if(TextUtils.isEmpty(path)){
    				ret = null;
    				break;
    			}	    
    			final File f = new File(path);
    			
    			ret.title = path;
    			ret.paths = new ArrayList<String>();
    			ret.paths.add(f.getAbsolutePath());

    			// Size is read before the expiry test, but an unexpired file discards the result
    			// and returns null.
    			ret.size = FileUtils.getFileSize(path);
    			ret.selected = true;
    			
    			ret.extra = path;
    			
    			// not expired
    			boolean expired = isExpired(ret.level , path);
    			if(!expired){
    				ret = null;
    				break;
    			}
    			    			
    	        if(null!=cb)
    	    	    cb.onResult(path, ret.size);
    		}
    		break;
    		case 104:{ // directories matching the extra path, files in the last segment
    			ret.selected = true;
				String path = PathSpec.buildPath(item.pathSpec, vol);
    			if(TextUtils.isEmpty(path)){
    				ret = null;
    				break;
    			}
    			
    			String extraPath = item.pathSpec.extraPath;
				File f = new File(path);
				if(!f.exists()){
					ret = null;
					break;
				}
				
    			if(TextUtils.isEmpty(extraPath)){
    				ret = null;
    				break;
    			}	    
    			
    			{
    			ret.extra = path + "//" + extraPath; 
    			final String splitor = "/";
    			String[] segments = extraPath.split(splitor);
    			if(null == segments || segments.length==0){
    				ret = null;
    				break;
    			}
    			
    			List<String> currPaths= new ArrayList<String>();
    			currPaths.add(path);
    			
    			List<String> subpaths = new ArrayList<String>();
    			do{
    			try{
    			for(int lp=0; lp<segments.length; lp++){

    				String segment = segments[lp];
    				path = path + File.separatorChar + segment;
    				
    				// Unlike the walk in the previous case, only the pattern is lowercased here,
    				// so path keeps its original case between rounds.
    				final Pattern pattern = Pattern.compile(path.toLowerCase());
    				// Both flags hold the same value: earlier segments must match directories and
    				// the last one must match regular files.
    				final boolean lastParent = (lp==(segments.length-1));
    				final boolean lastOne    = (lp==(segments.length-1));
    				
    				// Same whole-path, lowercased match as PathPatternFilter, but the type test
    				// depends on the segment position.
    				FilenameFilter subNameFilter = new FilenameFilter(){

						@Override
						public boolean accept(File dir, String filename) {
							boolean ret = false;
							if(null == dir)
								return ret;
							
							if(TextUtils.isEmpty(filename))
								return ret;
							
							File f = new File(dir,filename);
							if(null == f)
								return ret;
							
							do{
							   // directory
			        		   if(!lastParent){
							   if(!f.isDirectory())
								   break;
			        		   }else{
			        			 if(lastOne){
			        				 if(!f.isFile()){
			        					 break;
			        				 }
			        			 }
			        		   }
							   
							   // regex matched?
							   String fullname = f.getAbsolutePath();
							   fullname = fullname.toLowerCase();
							   Matcher m = pattern.matcher(fullname);
							   if(null == m)
								   break;
							   
							   ret = m.matches();
							}while(false);
			        		return ret;
						}
    					
    				};
    				
    				subpaths.clear();
    				
    				for(int jk=0; jk<currPaths.size(); jk++){
    					String parent = currPaths.get(jk);
    					
    					if(null!=cb)
    	    			   cb.onResult(parent, 0L);
    					
    					File parentFile = new File(parent);
    					if(!parentFile.exists())
    						continue;
    				
    					if(!parentFile.isDirectory())
    						continue;
    					
    					String[] filenames = parentFile.list(subNameFilter);
    					if(null == filenames)
    						continue;
    						
    					if(filenames.length==0)
    						continue;
    						
    					String temp = PathUtil.ensureTrailingSlash(parent);
    						
    					for(int zk=0;zk<filenames.length; zk++){
     						String p = temp + filenames[zk];
    						    					    						
        					// callback
            				if(null!=cb)
    		    			   cb.onResult(filenames[zk], 0L);        						
    						// not expired
            				final boolean expired = isExpired(ret.level, p);
    						if(!expired)
    							continue;
    						    						
    						subpaths.add(p);
    					}
    				}
    				
    				currPaths.clear();
    				
    				if(subpaths.isEmpty()){
    					break;
    				}
    				
    				currPaths.addAll(subpaths);
    			}// for : path segments
    			}catch(Exception e){
    				currPaths.clear();
    			}
    			}while(false);
    			
    			ret.paths = currPaths;
    			
    			// file size
    			ret.size = 0L;

    			SystemClock.elapsedRealtime();
    			for(int jk=0;jk<currPaths.size();jk++){
    				final String p = currPaths.get(jk);
    				 
    				final long size = FileUtils.getFileSize(p);
    				if(null!=cb)
   		    	        cb.onResult(p, size);
    				
    				ret.size += size;
    			}
    			
    			do{
    				if(TextUtils.isEmpty(item.alternateRoot))
    					break;
    			}while(false);
    			}
			}
    		break;
    		default:
			break;
    		}
    	}while(false);
    	return ret;
    }
    
    /**
     * Treats interval as days: an interval outside 1 to 65534 makes every path expired, a missing
     * file is never expired, and otherwise the file is expired once now minus its modified time
     * reaches interval times 86400000 ms. With interval 7 the limit is 604800000 ms, so a file
     * last changed eight days ago is expired.
     */
    static public boolean isExpired(long interval, String fullname){
    	boolean ret = false;
    	do{
    		if(0<interval && interval<65535L){
    		}else{
    			ret = true;
    			break;
    		}
    		long now  = System.currentTimeMillis();			
    		do{
    			File f = new File(fullname);
    			if(null == f)
  				break;
    			if(!f.exists())
    				break;
	            long modifiedTime =f.lastModified();
    			long diff = now - modifiedTime;
    			// interval is in days
    			if(diff>=86400000L*interval){
    				ret = true;	
    			}	  
    		}while(false);
    	}while(false); 
    	return ret;
    }
}
