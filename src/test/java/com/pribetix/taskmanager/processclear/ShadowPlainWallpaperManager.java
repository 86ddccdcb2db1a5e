package com.pribetix.taskmanager.processclear;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A static wallpaper. Robolectric 4.18's own WallpaperManager shadow needs an API 36 class that the
 * API 35 runtime lacks.
 */
@Implements(WallpaperManager.class)
public class ShadowPlainWallpaperManager {
    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }
}
