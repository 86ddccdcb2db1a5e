/*
 * Lists only subdirectories whose lowercased absolute path fully matches a precompiled pattern, as
 * used by the directory walk in CacheItem.scanItem.
 */
package com.selritec.cache.item;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PathPatternFilter implements FilenameFilter {
    private final String patternText;
    private final Pattern pattern;
    private final boolean fileOnly = false;

    PathPatternFilter(String txt, Pattern p) {
        super();

        patternText = txt;
        pattern = p;
    }

    /**
     * Regular files and missing entries are rejected before matching; since only the name is
     * lowercased, literal uppercase letters in the pattern never match.
     */
    @Override
    public final boolean accept(File dir, String filename) {
        boolean ret = false;

        do {
            File f = new File(dir, filename);
            if (null == f) {
                break;
            }

            if (!f.isDirectory()) {
                break;
            }

            String fullname = f.getAbsolutePath().toLowerCase();

            Matcher m = pattern.matcher(fullname);
            if (null == m) {
                break;
            }

            ret = m.matches();
        } while (false);

        return ret;
    }

}
