/*
 * Wraps one scan result (JunkInfo) as a node of the junk tree under a JunkCategory. fromScanItem
 * maps the scan type to a kind, title, icon, sizes, paths and an initial selection. For types 3
 * and 4 it recurses into scan children and sums their sizes, and categoryOf then assigns the kind
 * to a category. Selection flows through applySelection on leaves and updateState on parents,
 * returning selected-byte deltas to the caller. deleteFiles and isDeletable switch again on the
 * raw scanType and read the path fields that fromScanItem filled.
 */
package com.lanvavik.rubbish.junk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.lanvavik.digest.FileUtils;
import com.selritec.appinfo.AppInfoCache;
import com.selritec.cache.R;
import com.selritec.cache.image.DrawableSource;
import com.selritec.cache.scanner.base.JunkInfo;
import com.selritec.cleaner.api.RubbishApi;
import com.selritec.util.ApkInfoHelper;
import com.selritec.util.PackageStatsHelper;
import com.selritec.util.PathUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * One row of the junk tree, built from a JunkInfo. As a comparator it orders larger items
 * first.
 */
public final class JunkItem implements JunkNode, DrawableSource, Comparator<JunkItem> {
    /**
     * Kind codes per category, looked up through typeCodesFor. Each kind appears in exactly one
     * array, so categoryOf maps it to a single category.
     */
    static final int[] cacheTypes = new int[]{
            109, 102
    };
    static final int[] residualTypes = new int[]{
            107, 110, 103
    };
    static final int[] adTypes = new int[]{
            106
    };
    static final int[] apkTypes = new int[]{
            105
    };
    static final int[] memoryTypes = new int[]{
            104
    };
    static final int[] bigFileTypes = new int[]{
            101
    };
    /**
     * Reverse map from kind to category id, built lazily by categoryOf under the class lock.
     */
    private static HashMap<Integer, Integer> categoryByKind = null;
    /**
     * Kept so the item can be rebuilt later by resetItems or copied by copyWithItems.
     */
    public JunkInfo scanItem;
    private Drawable icon;
    String title;
    /**
     * subtitle可能是已安装标记，也可能是扫描项的提示信息
     */
    public String subtitle;
    /**
     * For a new item this stays -1 when fromScanItem does not recognise the scan type, and
     * fromScanItem then returns null.
     */
    public int kind = -1;
    /**
     * The raw scan type; deleteFiles and isDeletable switch on it rather than on kind.
     */
    public int scanType = 0;
    /**
     * 该积项目所属分类id
     */
    public int categoryId = 1000;
    /**
     * 项目Id
     */
    public String key = null;
    public boolean visible = true;
    /**
     * 积项目总大小，子项目之和
     */
    public long size = 0;
    /**
     * 已选中的积项目大小
     */
    public long selectedSize = 0;
    /**
     * 为0时父节点为category，否则为parent
     */
    public int groupType = 0;
    public List<JunkItem> children = null;
    /**
     * Copied from the scan item's selected flag. When deleting, it picks pathList over
     * emptyFolderPaths, and filePath over folderPath.
     */
    public boolean pathMode = false;
    /**
     * 标识该积项目是否锁定不可删除
     */
    public boolean locked = false;
    /**
     * Read only by the scan type 2 branch of deleteFiles.
     */
    public boolean deleteWhole = true;
    public String filePath = null;
    public String folderPath = null;
    /**
     * deleteWhole为true，pathMode为true时有效
     */
    public List<String> pathList = null;
    /**
     * deleteWhole为true，pathMode为false时有效
     */
    public List<String> emptyFolderPaths = null;
    public long modifiedTime = -1;
    public int expiry = 0;
    public String source = null;
    /**
     * Read by JunkCategory.getItems to place children in the flat list.
     */
    public boolean expanded = false;
    /**
     * Set on children built for scan types 3 and 4, and returned by getParent when groupType is
     * not 0.
     */
    public JunkItem parent = null;
    public JunkCategory category = null;
    /**
     * 积项目选中状态: 101未选中，102选中，103部分选中
     */
    public int selectionState = 101;

    /**
     * Sorts larger sizes first: size 900 against 100 returns -1, so 900 comes first. Equal sizes
     * return 0 and leave their order to the sort.
     */
    @Override
    public final int compare(final JunkItem junkItem, final JunkItem junkItem2) {
        if (junkItem.size == junkItem2.size) {
            return 0;
        } else {
            return junkItem.size > junkItem2.size ? -1 : 1;
        }
    }

    /**
     * Returns the shared static array itself, so callers must not modify it. Ids with no case,
     * such as 1000 or 1007, return null.
     */
    public static int[] typeCodesFor(int category) {
        int[] types = null;
        switch (category) {
            case 1001:
                types = cacheTypes;
                break;
            case 1002:
                types = residualTypes;
                break;
            case 1003:
                types = bigFileTypes;
                break;
            case 1004:
                types = adTypes;
                break;
            case 1005:
                types = memoryTypes;
                break;
            case 1006:
                types = apkTypes;
                break;
            default:
                break;
        }
        return types;
    }

    /**
     * Kind 107 sits in residualTypes, which is returned for 1002, so categoryOf(107) gives 1002. A
     * kind in no array, such as -1, gives 1000.
     */
    public static synchronized int categoryOf(int kind) {
        if (categoryByKind == null) {
            categoryByKind = new HashMap<Integer, Integer>();
            for (int category = 1000; category <= 1007; category++) {
                int[] kindArray = JunkItem.typeCodesFor(category);
                if (kindArray != null) {
                    for (int j = 0; j < kindArray.length; j++) {
                        categoryByKind.put(kindArray[j], category);
                    }
                }
            }
        }

        if (categoryByKind.get(kind) == null) {
            return 1000;
        } else {
            return categoryByKind.get(kind);
        }
    }

    @Override
    public final JunkNode getParent() {
        if (groupType == 0) {
            return category;
        } else {
            return parent;
        }
    }

    /**
     * Icons are held weakly so they can be collected when no item uses them; a cleared reference
     * is loaded again.
     */
    private static HashMap<Integer, WeakReference<Drawable>> iconCache = new HashMap<Integer,
            WeakReference<Drawable>>();

    private static Drawable cachedIcon(Context context, int resId) {
        // Lookup and insert happen under the map's lock, so concurrent callers never modify the
        // HashMap at the same time.
        synchronized (iconCache) {
            WeakReference<Drawable> ref = iconCache.get(resId);
            if (ref != null && ref.get() != null) {
                return ref.get();
            }
            Drawable icon = context.getResources().getDrawable(resId);
            iconCache.put(resId, new WeakReference<Drawable>(icon));
            return icon;
        }
    }

    /**
     * Resolves lazily: a missing title is filled from the app label for key and cached in title.
     * If the label is empty, key is returned but title stays empty, so the lookup repeats on the
     * next call. With no title and no key it returns null.
     */
    public final String getTitle(Context ctx) {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        if (!TextUtils.isEmpty(key)) {
            title = AppInfoCache.getAppLabel(ctx, key);
            return TextUtils.isEmpty(title) ? key : title;
        }
        return null;
    }

    public final Drawable getIcon() {
        return icon != null ? icon : null;
    }

    public static JunkItem fromScanItem(final Context context, final JunkInfo scanItem,
                                        JunkItem reuseable) {
        // A reused item keeps any field the chosen branch does not overwrite, such as kind from an
        // earlier build, children and path lists.
        JunkItem item = (reuseable != null) ? reuseable : new JunkItem();
        item.expiry = scanItem.level;
        item.scanType = scanItem.type;
        item.pathMode = scanItem.selected;
        item.key = scanItem.name;
        item.modifiedTime = scanItem.timestamp;
        item.source = scanItem.extra;
        item.locked = !scanItem.canDelete;
        item.scanItem = scanItem;
        // Initial selection follows canSelect. For items with non-empty children, updateState
        // later replaces it with a count over the children.
        if (scanItem.canSelect) {
            item.selectionState = 102;
        } else {
            item.selectionState = 101;
        }
        switch (scanItem.type) {
            // Type 1 rows are hidden, and through getParent they report their parent item rather
            // than the category.
            case 1:
                item.kind = 109;
                item.visible = false;
                item.groupType = 1;
                if (scanItem.canSelect) {
                    item.selectedSize = scanItem.size;
                } else {
                    item.selectedSize = 0L;
                }
                item.size = scanItem.size;
                break;
            case 2:
                item.kind = 102;
                item.icon = cachedIcon(context, R.drawable.small_trash_icon);
                item.title = scanItem.key;
                // Adds the expired suffix only for levels 1 to 65534; other levels keep the plain
                // key.
                if (scanItem.level > 0 && scanItem.level < 65535) {
                    item.title = scanItem.key + context.getString(R.string.expired);
                }
                item.groupType = 1;
                if (scanItem.canSelect) {
                    item.selectedSize = scanItem.size;
                } else {
                    item.selectedSize = 0L;
                }
                item.size = scanItem.size;
                item.deleteWhole = true;
                // Both fields receive the scan item's paths list, and pathMode decides which one
                // deleteFiles reads.
                if (item.pathMode) {
                    item.pathList = scanItem.paths;
                } else {
                    item.emptyFolderPaths = scanItem.paths;
                }
                break;
            case 3:
                item.kind = 109;
                item.icon = cachedIcon(context, 0xa080ed05);
                item.visible = true;
                item.title = context.getString(R.string.system_cache);
                item.groupType = 0;
                if (scanItem.children != null) {
                    if (item.children == null) {
                        item.children = new ArrayList<JunkItem>();
                    }
                    synchronized (scanItem.children) {
                        for (JunkInfo subScanItem : scanItem.children) {
                            JunkItem subItem = fromScanItem(context, subScanItem, null);
                            if (subItem != null) {
                                item.children.add(subItem);
                                subItem.parent = item;
                                // isSelected() here still reflects canSelect, because updateState
                                // runs only after the switch. A selectable parent with children of
                                // 10 and 30 bytes ends with size 40 and selectedSize 40, added to
                                // whatever a reused item already held.
                                if (item.isSelected()) {
                                    item.selectedSize += subItem.size;
                                }
                                item.size += subItem.size;
                            }
                        }
                    }
                }
                break;
            case 4:
                item.kind = 102;
                item.groupType = 0;
                if (!TextUtils.isEmpty(scanItem.hint)) {
                    item.subtitle = "[" + scanItem.hint + "]";
                }
                if (scanItem.children != null) {
                    if (item.children == null) {
                        item.children = new ArrayList<JunkItem>();
                    }
                    // Same child handling as type 3, but without locking the child list.
                    for (JunkInfo subScanItem : scanItem.children) {
                        JunkItem subItem = fromScanItem(context, subScanItem, null);
                        if (subItem != null) {
                            item.children.add(subItem);
                            subItem.parent = item;
                            if (item.isSelected()) {
                                item.selectedSize += subItem.size;
                            }
                            item.size += subItem.size;
                        }
                    }
                }
                break;
            case 5:
                item.kind = 107;
                item.icon = cachedIcon(context, R.drawable.junk_file_folder);
                item.title = scanItem.key;
                item.folderPath = scanItem.title;
                item.deleteWhole = false;
                item.size = scanItem.size;
                if (scanItem.canSelect) {
                    item.selectedSize = scanItem.size;
                }else{
                    item.selectedSize = 0L;
                }
                break;
            case 11:
                item.kind = 110;
                item.icon = cachedIcon(context, R.drawable.junk_file_folder);
                item.title = context.getString(R.string.empty_folder);
                if (scanItem.canSelect) {
                    item.selectedSize = scanItem.size;
                } else {
                    item.selectedSize = 0L;
                }
                item.size = scanItem.size;
                // Only each child's title is kept, as a path; the children themselves are not
                // turned into items.
                if (scanItem.children != null) {
                    if (item.emptyFolderPaths == null) {
                        item.emptyFolderPaths = new ArrayList<String>();
                    }
                    for (JunkInfo subScanItem : scanItem.children) {
                        item.emptyFolderPaths.add(subScanItem.title);
                    }
                }
                break;
            case 8:
                item.kind = 104;
                item.icon = cachedIcon(context, R.drawable.junk_file_folder);
                item.title = scanItem.note;
                item.deleteWhole = false;
                item.size = scanItem.size;
                if (!TextUtils.isEmpty(scanItem.hint)) {
                    item.subtitle = "[" + scanItem.hint + "]";
                }
                if (!scanItem.canSelect) {
                    item.selectedSize = 0L;
                } else {
                    item.selectedSize = scanItem.size;
                }
                // pathMode holds this same selected flag, so deleteFiles for type 8 reads
                // whichever of filePath or folderPath is set here.
                if (!scanItem.selected) {
                    item.folderPath = scanItem.title;
                } else {
                    item.filePath = scanItem.summary;
                }
                break;
            case 7: {
                item.kind = 101;
                item.icon = scanItem.icon;
                item.title = scanItem.label;
                item.filePath = scanItem.summary;
                item.deleteWhole = false;
                item.size = scanItem.size;
                if (scanItem.canSelect) {
                    item.selectedSize = scanItem.size;
                } else {
                    item.selectedSize = 0L;
                }
                // With no label, the title falls back to the file name taken from filePath.
                if (TextUtils.isEmpty(item.title)) {
                    item.title = PathUtil.getFileName(item.filePath);
                }
                // 安装状态标记，后面附加扫描得到的描述
                String installState = "[" + context.getString(scanItem.isSystem
                        ? R.string.apk_installed : R.string.apk_not_installed) + "]";
                item.subtitle = !TextUtils.isEmpty(scanItem.description)
                        ? installState + scanItem.description : installState;
                break;
            }
            case 9:
                item.kind = 106;
                if (scanItem.canSelect) {
                    item.selectedSize = scanItem.size;
                } else {
                    item.selectedSize = 0L;
                }
                item.size = scanItem.size;
                break;
            case 12:
                item.kind = 103;
                item.icon = cachedIcon(context, R.drawable.junk_file_folder);
                item.title = context.getString(R.string.temp_files);
                if (scanItem.canSelect) {
                    item.selectedSize = scanItem.size;
                } else {
                    item.selectedSize = 0L;
                }
                item.size = scanItem.size;
                if (scanItem.children != null) {
                    if (item.pathList == null) {
                        item.pathList = new ArrayList<String>();
                    }
                    for (JunkInfo subScanItem : scanItem.children) {
                        // Collects each child's summary as a path; the children do not become
                        // items.
                        item.pathList.add(subScanItem.summary);
                    }
                }
                break;
            case 13:
                item.kind = 105;
                item.icon = cachedIcon(context, R.drawable.junk_file_folder);
                item.title = PathUtil.getFileName(scanItem.summary);
                item.deleteWhole = false;
                item.size = scanItem.size;
                if (scanItem.canSelect) {
                    item.selectedSize = item.size;
                    item.filePath = scanItem.summary;
                } else {
                    item.selectedSize = 0;
                    item.filePath = scanItem.summary;
                }
                break;
            default:
                break;
        }
        // A new item whose type matched no branch keeps kind -1 and is returned as null, and
        // callers that build children skip nulls.
        if (item.kind == -1) {
            return null;
        } else {
            item.categoryId = categoryOf(item.kind);
            item.updateState();
            if (item.children != null && !item.children.isEmpty()) {
                // This item serves as the comparator, so the children end up largest first.
                Collections.sort(item.children, item);
            }
            return item;
        }
    }


    /**
     * Only type 2 checks isSelected(); the other branches act whenever they are called. Type 4
     * delegates to each child, which dispatches on its own scanType.
     */
    public final void deleteFiles(Context context) {
        switch (scanType) {
            case 2:
                List<String> pathsToDelete;
                if (isSelected()) {
                    // Every type 2 item built by fromScanItem has deleteWhole true, so the list
                    // branch runs. The single-path branch uses filePath or folderPath depending on
                    // pathMode.
                    if (deleteWhole) {
                        if (pathMode) {
                            pathsToDelete = pathList;
                        } else {
                            pathsToDelete = emptyFolderPaths;
                        }
                        if (pathsToDelete != null) {
                            for (String path : pathsToDelete) {
                                FileUtils.deletePath(path);
                            }
                        }
                    } else {
                        FileUtils.deletePath(pathMode ? filePath : folderPath);
                    }
                }
                break;
            case 3:
                // Capacity is the data partition's block size times its block count, for example
                // 4096 bytes times 1,000,000 blocks gives 4,096,000,000, which is passed to
                // PackageStatsHelper.freeStorage.
                File rootDirectory = Environment.getDataDirectory();
                StatFs statFs = new StatFs(rootDirectory.getPath());
                long bytesPerBlock = statFs.getBlockSize();
                long blockCount = statFs.getBlockCount();
                final long capacity = bytesPerBlock * blockCount;
                final PackageManager pm = context.getPackageManager();
                PackageStatsHelper.freeStorage(pm, capacity);
                break;
            case 4:
                if (children != null) {
                    for (JunkItem child : children) {
                        child.deleteFiles(context);
                    }
                }
                break;
            case 5:
                if (!TextUtils.isEmpty(folderPath)) {
                    FileUtils.deletePath(folderPath);
                }
                break;
            case 11:
                // Types 11 and 12 skip a null emptyFolderPaths or pathList. fromScanItem creates
                // them only when the scan item had children.
                if (emptyFolderPaths != null) {
                    for (String path : emptyFolderPaths) {
                        FileUtils.deletePath(path);
                    }
                }
                break;
            case 12:
                if (pathList != null) {
                    for (String path : pathList) {
                        FileUtils.deletePath(path);
                    }
                }
                break;
            case 8:
                FileUtils.deletePath(pathMode ? filePath : folderPath);
                break;
            case 7:
                FileUtils.deletePath(filePath);
                break;
            case 13:
                FileUtils.deletePath(filePath);
                break;
            case 9:
                // Type 9 is handed to the cleaner bridge by key instead of being deleted here.
                RubbishApi.getBridge().cleanPath(key);
                break;
            default:
                break;
        }
    }

    /**
     * For the listed types, a selected item is deletable and an unselected one only when not
     * locked, so a locked, unselected item gives false. Type 4 is deletable only if every child
     * is, and an item with no children counts as deletable. Unknown types return true.
     */
    public final boolean isDeletable(Context context) {
        switch (scanType) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
                return isSelected() ? true : !locked;
            case 4:
                if (children != null) {
                    for (JunkItem child : children) {
                        if (!child.isDeletable(context)) {
                            return false;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Leaves the state untouched when there are no children, so leaves keep what applySelection or
     * fromScanItem set. Only children in state 102 count: 2 of 3 gives 103, 3 of 3 gives 102, and
     * partial children count as unselected.
     */
    @Override
    public final void updateState() {
        if (children == null || children.isEmpty()) {
            return;
        }
        final int size = children.size();
        int selectAll = 0;
        for (JunkItem group : children) {
            if (group.selectionState == 102) {
                selectAll++;
            }
        }
        if (selectAll == 0) {
            selectionState = 101;
        } else {
            if (selectAll < size) {
                selectionState = 103;
            } else {
                selectionState = 102;
            }
        }
    }

    private boolean isSelected() {
        return selectionState == 102;
    }

    /**
     * State -1 toggles: 101 becomes 102, and 102 or 103 becomes 101. Parents pass the state to
     * every child, sum the children's deltas and recount. Leaves set their own state and
     * selectedSize, and any state other than 102 unselects them.
     */
    public final long applySelection(int state) {
        if (state == -1) {
            if (selectionState == 101) {
                state = 102;
            } else {
                state = 101;
            }
        }
        long delta = 0L;
        if (children != null && !children.isEmpty()) {
            for (JunkItem child : children) {
                delta += child.applySelection(state);
            }
            updateState();
        } else {
            // The delta is nonzero only on a real change: a 500-byte leaf going from 101 to 102
            // returns +500, and applying 102 again returns 0.
            final boolean changed = selectionState != state;
            if (state != 102) {
                selectionState = 101;
                selectedSize = 0L;
                if (changed) {
                    delta = -size;
                }
            } else {
                selectedSize = size;
                selectionState = 102;
                if (changed) {
                    delta = size;
                }
            }
        }
        return delta;
    }

    /**
     * True when fully or partly selected; copyWithItems keeps the items for which this is false.
     */
    public final boolean hasSelection() {
        return selectionState == 102 || selectionState
                == 103;
    }

    /**
     * Kind 101 items are identified by their file path rather than by key.
     */
    @Override
    public final String getKey() {
        return kind == 101 ? filePath : key;
    }

    /**
     * Returns null for an empty key. Kind 101 reads the icon from the file at that path through a
     * temporary JunkInfo, and other kinds look up the app icon for key.
     */
    @Override
    public final Drawable getDrawable2(Context ctx) {
        String pkg = getKey();
        if (TextUtils.isEmpty(pkg)) {
            return null;
        } else if (kind == 101) {
            final JunkInfo junkItem = new JunkInfo();
            junkItem.summary = pkg;
            ApkInfoHelper.fillArchiveInfo(ctx, junkItem, true);
            return junkItem.icon;
        } else {
            return AppInfoCache.getAppIcon(ctx, pkg);
        }
    }

}
