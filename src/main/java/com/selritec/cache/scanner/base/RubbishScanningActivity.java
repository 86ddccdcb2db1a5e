/*
 * Runs the junk scan screen on the main thread. onCreate loads the categories into an expandable
 * list and posts 10001 to a ScanHandler on a background looper, which registers a UiScanListener
 * and starts or reuses the scans. Scan events come back as numbered messages to uiHandler, which
 * grows totalSize, scannedSize and selectedSize and eases shownSize toward totalSize in the top
 * panel. Completion (103) expands some groups and then shows the clean button through 105. The
 * first clean tap builds the chosen list, starts cleaning in the background and counts the size
 * down while listHandler slides the chosen rows out one at a time; openCleanProgress then opens
 * the progress activity once and finishes this one.
 */
package com.selritec.cache.scanner.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavik.digest.NonUiThread;
import com.lanvavik.rubbish.junk.JunkCategory;
import com.lanvavik.rubbish.junk.JunkItem;
import com.selritec.cache.R;
import com.selritec.cache.image.DrawableMemoryCache;
import com.selritec.cache.scanner.CacheScanner;
import com.selritec.cleaner.api.RubbishApi;
import com.selritec.util.StorageFormatter;
import com.ui.widget.accessories.MaskProgressView;
import com.ui.widget.listview.ChosenJunkAdapter;
import com.ui.widget.listview.JunkExpandableListAdapter;
import com.ui.widget.listview.PinnedHeaderExpListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Junk scanning activity.
 */
public class RubbishScanningActivity extends ProcessBaseActivity
        implements View.OnClickListener, JunkExpandableListAdapter.OnItemCheckListener {

    /**
     * The size the top panel counts towards.
     */
    long totalSize = 0;
    /**
     * The total size of cache files scanned by now.
     */
    long scannedSize = 0;
    /**
     * The total size of selected cache files.
     */
    long selectedSize = 0;
    /**
     * The total size to display in the top panel.
     */
    long shownSize = 0;

    PinnedHeaderExpListView expandableList = null;
    JunkExpandableListAdapter groupAdapter = null;
    /**
     * This is the same list object that onCreate hands to groupAdapter.groups, so when
     * ResultApplier removes a category from it, the adapter shows the change after
     * notifyDataSetChanged.
     */
    List<JunkCategory> junkGroups = null;
    ListView chosenList = null;
    /**
     * Set once scanning has finished; sizes reported afterwards are no longer added.
     */
    private boolean scanDone = false;
    /**
     * Built with no looper argument, so it is bound to the looper of the thread that creates the
     * activity. It receives every scan and display message; ScanHandler and UiScanListener send to
     * it from other threads.
     */
    Handler uiHandler = new Handler() {

        @Override
        public final void handleMessage(Message message) {
            // Messages that arrive after finish() are dropped, so no case touches the views of a
            // finishing activity.
            if (isFinishing()) {
                return;
            }

            switch (message.what) {
                case 101: {
                    // Save the scanned paths.
                    List<String> paths = (List<String>) message.obj;
                    // A new batch is accepted only while 30 or fewer paths are pending, and it is
                    // added whole, so the list can pass 30. For example, 30 pending plus a batch
                    // of 20 gives 50, and the next batch is dropped until the 107 ticker drains
                    // the list.
                    if (paths != null && pendingPaths.size() <= 30) {
                        for (String p : paths) {
                            p = appContext.getString(R.string.scanning_path, p);
                            pendingPaths.add(p);
                        }
                    }

                    // 107 is sent even when nothing was added, so the ticker that shows one path
                    // at a time is restarted if it had stopped.
                    sendEmptyMessage(107);
                    break;
                }
                case 102: {
                    // Add the reported size to the total and update the size text.
                    if (message.obj != null && !scanDone) {
                        // The size arrives as a decimal string, as made by UiScanListener with
                        // String.valueOf. Once scanDone is set, sizes are ignored, but the display
                        // is still refreshed below.
                        totalSize += Long.parseLong((String) message.obj);
                    }
                    // At most one 108 is queued at a time. Because 108 reschedules itself, this
                    // keeps a second counting chain from starting next to the first.
                    if (!hasMessages(108)) {
                        sendEmptyMessage(108);
                    }
                    break;
                }
                case 103: {
                    // The junk information has arrived.
                    scanDone = true;

                    // With the pending list empty, the 107 ticker stops after its current run,
                    // because 107 only re-sends itself while paths remain.
                    pendingPaths.clear();

                    listHeaderView.setVisibility(View.VISIBLE);

                    // The pinned header is refreshed for the first visible position now that the
                    // header view has been made visible.
                    if (!isFinishing() && expandableList.getFirstVisiblePosition() >= 0) {
                        expandableList.updatePinnedHeader(expandableList.getFirstVisiblePosition());
                    }

                    // Hide the progress text.
                    progressText.setVisibility(View.GONE);

                    // Show selected junk information.
                    selectedSizeText.setVisibility(View.VISIBLE);

                    // Let the progress view run to its end.
                    MaskProgressView progress = maskProgress;
                    // useFade/completing plus the start values let the progress view run on from
                    // its current fraction rather than jump. At 1.0 or above the start values are
                    // left as they are.
                    progress.useFade = true;
                    progress.completing = true;
                    float current = progress.progressInterpolator.getProgress();
                    if (current < 1.0F) {
                        progress.fadeInterpolator.startFraction = current;
                        progress.fadeInterpolator.startTime = SystemClock.elapsedRealtime();
                    }
                    progress.invalidate();

                    // selectedSize at this point is the sum of the selectedSize values carried by
                    // the 104 messages.
                    String sizeStr = StorageFormatter.formatSize(selectedSize);
                    sizeStr = appContext.getString(R.string.selected_size, sizeStr);
                    selectedSizeText.setText(sizeStr);

                    int groupCount = groupAdapter.getGroupCount();

                    // The layout animation staggers the rows with a 0.3 delay fraction. The
                    // listener removes the controller from the list once it ends, unless the
                    // activity is finishing.
                    Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.shrink_from_left);
                    if (animation != null) {
                        LayoutAnimationController controller = new LayoutAnimationController(animation, 0.3F);
                        expandableList.setLayoutAnimation(controller);
                        expandableList.setLayoutAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public final void onAnimationStart(Animation animation ) {
                            }

                            @Override
                            public final void onAnimationEnd(Animation animation ) {
                                if (!isFinishing()) {
                                    expandableList.setLayoutAnimation(null);
                                }
                            }

                            @Override
                            public final void onAnimationRepeat(Animation animation ) {
                            }
                        });
                    }

                    // Only groups of rank 102 or 103 are expanded. Other groups stay collapsed,
                    // including those that ResultApplier set to 101.
                    for (int i = 0; i < groupCount; ++i) {
                        JunkCategory group = (JunkCategory) groupAdapter.getGroup(i);
                        boolean expand = false;
                        if (group.rank == 102) {
                            expand = true;
                        } else if (group.rank == 103) {
                            expand = true;
                        }

                        if (expand) {
                            expandableList.expandGroup(i);
                        }
                    }

                    // 105 is queued after the groups are expanded, and switches the screen to the
                    // clean state.
                    sendEmptyMessage(105);
                    break;
                }
                case 104: {
                    // A category has been scanned.
                    if (message.obj != null) {
                        // obj is null when onComplete sends 104 without stats. In that case only
                        // the clamp and the refresh below run.
                        CacheScanner.CategoryStats stats = (CacheScanner.CategoryStats) message.obj;
                        // stats.size is summed into scannedSize, the same counter that totalSize is
                        // compared with below.
                        scannedSize += stats.size;
                        selectedSize += stats.selectedSize;
                    }
                    // Any queued 102 is removed, including one from UiScanListener that carries a
                    // size, so that size is discarded rather than added. The fresh 102 has no obj
                    // and only triggers a redraw.
                    removeMessages(102);
                    // totalSize is never left below scannedSize. For example, a totalSize of 500
                    // built from progress sizes and a scannedSize of 800 become 800.
                    if (totalSize < scannedSize) {
                        totalSize = scannedSize;
                    }
                    obtainMessage(102).sendToTarget();
                    break;
                }
                case 105: {
                    // Switch to clean state and show the clean button.
                    totalSize = scannedSize;
                    shownSize = totalSize;
                    sendEmptyMessage(102);
                    cleanButton.setVisibility(View.VISIBLE);
                    // cleanButtonAnimation is the zoom_in animation with the bounce interpolator
                    // set in onCreate.
                    cleanButton.startAnimation(cleanButtonAnimation);
                    break;
                }
                case 106: {
                    if (message.obj == null) {
                        break;
                    }

                    // The value from onItemChecked is added to selectedSize, so a negative value
                    // lowers the total.
                    selectedSize += Long.parseLong((String) message.obj);
                    String sizeStr = StorageFormatter.formatSize(selectedSize);
                    sizeStr = appContext.getString(R.string.selected_size, sizeStr);
                    selectedSizeText.setText(sizeStr);

                    // Hide the clean button if no item is selected in clean state.
                    if (selectedSize <= 0) {
                        cleanButton.setVisibility(View.INVISIBLE);
                    } else if (cleanButton.getVisibility() != View.VISIBLE) {
                        sendEmptyMessage(105);
                    }
                    break;
                }
                case 108: {
                    // Change top panel color.
                    if (topColorAnimator == null) {
                        // The animator is created only on the first 108. It fades the top
                        // background between the two ARGB colours over 3000 ms; onClick later
                        // replaces it with the reverse fade.
                        topColorAnimator = ObjectAnimator.ofInt(topView, "backgroundColor", 0xff4a87e2, 0xffff8080);
                        topColorAnimator.setDuration(3000);
                        topColorAnimator.setEvaluator(new ArgbEvaluator());
                        topColorAnimator.start();
                    }

                    // Show increasing numbers.
                    String[] sizes = StorageFormatter.splitSize(shownSize);
                    sizeText.setText(sizes[0]);
                    unitText.setText(sizes[1]);

                    // Add the delta size.
                    if (shownSize < totalSize) {
                        // Each 50 ms tick adds one twentieth of the remaining gap, so the count
                        // slows down as it gets close. For example, shownSize 0 and totalSize 2000
                        // give steps of 100, then 95.
                        long step = (totalSize - shownSize) / 20;

                        shownSize += step;

                        sendEmptyMessageDelayed(108, 50);
                    } else if (shownSize != totalSize) {
                        // When shownSize is above totalSize, for example after totalSize was
                        // lowered, it jumps straight to totalSize and is redrawn at once.
                        shownSize = totalSize;

                        sendEmptyMessage(108);
                    }
                    break;
                }
                case 107: {
                    // If another 107 is already queued, this one does nothing, so only one path
                    // ticker runs.
                    if (hasMessages(107)) {
                        break;
                    }

                    String path = null;
                    if (!pendingPaths.isEmpty()) {
                        // Paths are shown oldest first, one every 50 ms. A null or empty path
                        // leaves the previous text on screen.
                        path = pendingPaths.remove(0);
                    }
                    if (!TextUtils.isEmpty(path)) {
                        progressText.setText(path);
                    }

                    if (!pendingPaths.isEmpty()) {
                        sendEmptyMessageDelayed(107, 50);
                    }
                    break;
                }
                case 10001: {
                    // Start the progress view.
                    if (!maskProgress.animating) {
                        // Sent by ScanHandler once scanning has been set up. The animating flag
                        // starts the progress view only once, and the start time is stamped for
                        // its progress interpolator.
                        maskProgress.animating = true;
                        maskProgress.progressInterpolator.startTime = SystemClock.elapsedRealtime();
                        maskProgress.invalidate();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Created in onCreate on the NonUiThread looper, so the scan setup in ScanHandler runs off the
     * main thread.
     */
    private Handler scanHandler = null;
    Context appContext = null;

    TextView progressText = null;
    TextView sizeText = null;
    TextView unitText = null;
    private Animation cleanButtonAnimation = null;
    ImageView cleanButton = null;

    View backView = null;
    View topView = null;
    View listHeaderView = null;
    TextView selectedSizeText = null;
    MaskProgressView maskProgress = null;

    /**
     * Paths waiting to be displayed on screen.
     */
    private List<String> pendingPaths = new ArrayList<String>();
    /**
     * The paths scanned recently.
     */
    List<String> scannedPaths = new ArrayList<String>();

    /**
     * The current stage of the clean button: 1 before cleaning starts, 2 afterwards.
     */
    private int stage = 1;

    /**
     * Animator counting the selected junk size down to 0.
     */
    private ValueAnimator sizeAnimator = null;
    private ValueAnimator.AnimatorUpdateListener sizeUpdateListener = null;

    /**
     * Set when the slide step finds that its row has left the list, or when the size countdown
     * ends. After that, 1001 hands over to 1002 instead of sliding another row.
     */
    private boolean listCleared = false;
    /**
     * Makes 1002 run its slide-out only once, although 1001 and 1004 can both send it.
     */
    private boolean slideOutStarted = false;
    /**
     * It handles choose list layout and animation.
     */
    Handler listHandler = new Handler() {

        @Override
        public final void handleMessage(Message message ) {
            // 1001 removes one row at a time, 1002 shrinks whatever rows remain, 1003 opens the
            // progress screen, and 1004 starts the shrink once the countdown has ended.
            switch (message.what) {
                case 1001: {
                    if (listCleared) {
                        sendEmptyMessage(1002);
                    } else if (chosenList.getChildCount() > 0) {
                        // Slide the first item out.
                        final View firstChild = chosenList.getChildAt(0);

                        // Disable the list while the item animates.
                        chosenList.setEnabled(false);

                        // The first visible row slides right by its own width over 250 ms. While
                        // it moves, the list is disabled and itemAnimating is true.
                        firstChild.animate()
                                .setDuration(250)
                                .translationX(firstChild.getWidth())
                                .withEndAction(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        // Alpha and translation are reset so that the view draws
                                        // normally when the list lays it out again after the
                                        // remove.
                                        firstChild.setAlpha(1);
                                        firstChild.setTranslationX(0);

                                        // getPositionForView gives a negative position when the
                                        // view no longer belongs to the list. The -100 start value
                                        // also counts as negative if the call throws.
                                        int index = -100;
                                        try {
                                            index = chosenList.getPositionForView(firstChild);
                                        } catch (Exception ignored) {
                                        }

                                        // The row is gone, so the view is pushed back off-screen,
                                        // listCleared is set and 1001 runs again at once, which
                                        // then sends 1002.
                                        if (index < 0) {
                                            // The view no longer belongs to the list.
                                            firstChild.setTranslationX(firstChild.getWidth());
                                            // Set listview enabled.
                                            chosenList.setEnabled(true);

                                            itemAnimating = false;

                                            listCleared = true;

                                            listHandler.sendEmptyMessageDelayed(1001, 0);
                                        } else {
                                            ListView listView = chosenList;

                                            final int first = listView.getFirstVisiblePosition();
                                            // The top of every other visible row is recorded by
                                            // item id before the remove. ItemMoveListener reads
                                            // these on the next pre-draw to animate each row from
                                            // its old top to its new one.
                                            for (int i = 0; i < listView.getChildCount(); i++) {
                                                final View child = listView.getChildAt(i);
                                                if (child == firstChild) {
                                                    continue;
                                                }

                                                long itemId = chosenAdapter.getItemId(first + i);
                                                itemTops.put(itemId, Integer.valueOf(child.getTop()));
                                            }

                                            int position = listView.getPositionForView(firstChild);

                                            // Removing the item causes the list to lay out again.
                                            // The pre-draw listener is added right after, so it
                                            // sees the new positions before they are drawn.
                                            chosenAdapter.remove(chosenAdapter.getItem(position));

                                            final ViewTreeObserver observer = listView.getViewTreeObserver();
                                            observer.addOnPreDrawListener(
                                                    new ItemMoveListener(RubbishScanningActivity.this, observer, listView));
                                        }
                                    }
                                });

                        // itemAnimating stays true until ItemMoveListener ends its move and sends
                        // the next 1001, so rows are removed one after another.
                        itemAnimating = true;
                    } else {
                        // There are no rows left to slide, so the remaining shrink starts
                        // directly.
                        sendEmptyMessage(1002);
                    }
                    break;
                }
                case 1002: {
                    if (!slideOutStarted) {
                        slideOutStarted = true;

                        // Each remaining row shrinks to the right, starting 100 ms after the one
                        // before it. For example, three rows start at 0, 100 and 200 ms.
                        int aliveCount = chosenList.getChildCount();

                        // With no rows on screen, the progress screen opens at once with the
                        // selected size.
                        if (aliveCount == 0) {
                            openCleanProgress(selectedSize);
                        } else {
                            for (int i = 0; i < aliveCount; i++) {
                                final Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.shrink_to_right);
                                final View child = chosenList.getChildAt(i);
                                final boolean isLast = i == aliveCount - 1;
                                animation.setStartOffset(100 * i);
                                if (isLast) {
                                    // 1003 is sent both by this timer and by the last row's end
                                    // listener. openCleanProgress starts the progress activity
                                    // only once, because of its launched flag.
                                    sendEmptyMessageDelayed(1003, animation.getDuration() + 100 * i);
                                }
                                animation.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public final void onAnimationEnd(Animation animation) {
                                        // A row that has shrunk stays GONE, so it does not show
                                        // again once its animation ends.
                                        child.setVisibility(View.GONE);
                                        if (isLast) {
                                            sendEmptyMessage(1003);
                                        }
                                    }

                                    @Override
                                    public final void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public final void onAnimationStart(Animation animation) {
                                    }
                                });
                                child.startAnimation(animation);
                            }
                        }
                    }
                    break;
                }
                case 1003: {
                    openCleanProgress(selectedSize);
                    break;
                }
                case 1004: {
                    // If a row is still sliding, this message does nothing; that row's end action
                    // leads to 1001, which sees listCleared and sends 1002.
                    if (!itemAnimating) {
                        sendEmptyMessage(1002);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * True while an item is being animated.
     */
    boolean itemAnimating = false;
    /**
     * Stays null until the first clean tap builds it from the selected items.
     */
    ChosenJunkAdapter chosenAdapter = null;
    /**
     * Maps an item id to a row's top in pixels. It is filled in the 1001 end action, then read and
     * cleared by ItemMoveListener.
     */
    HashMap<Long, Integer> itemTops = new HashMap<Long, Integer>();

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        appContext = getApplicationContext();

        // When cleaning is not due, the screen goes straight to the progress activity with size 0.
        // No layout is set and no scan is started.
        if (!CleanTimeUtil.isCleanDue(appContext)) {
            openCleanProgress(0);
            return;
        }

        setContentView(R.layout.junk_scanning_activity_layout);

        RubbishApi.getBridge().refreshAds();

        progressText = (TextView) findViewById(R.id.progress);
        maskProgress = (MaskProgressView) findViewById(R.id.fake_progress);
        sizeText = (TextView) findViewById(R.id.size);
        unitText = (TextView) findViewById(R.id.unit);
        cleanButton = (ImageView) findViewById(R.id.clean_btn);
        topView = findViewById(R.id.top);
        backView = findViewById(R.id.back);
        cleanButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        selectedSizeText = (TextView) findViewById(R.id.selected_size);
        expandableList = (PinnedHeaderExpListView) findViewById(R.id.list);
        // A null indicator removes the default expand arrow from the groups.
        expandableList.setGroupIndicator(null);
        listHeaderView = findViewById(R.id.listview_header);
        expandableList.setPinnedHeaderView(listHeaderView);

        chosenList = (ListView) findViewById(R.id.choosen_list);

        cleanButtonAnimation = AnimationUtils.loadAnimation(appContext, R.anim.zoom_in);
        cleanButtonAnimation.setInterpolator(new BounceInterpolator());

        groupAdapter = new JunkExpandableListAdapter(getApplicationContext(), expandableList, this);
        expandableList.setAdapter(groupAdapter);

        // The adapter and the handlers share this list. ResultApplier fills in and removes
        // categories as the scan results arrive.
        junkGroups = JunkCategory.loadCategories(getApplicationContext());
        groupAdapter.groups = junkGroups;
        groupAdapter.notifyDataSetChanged();

        // Start scanning the cache files.
        if (scanHandler == null) {
            scanHandler = new ScanHandler(this, NonUiThread.getLooper());
        }

        // Scan setup is posted to the background looper. ScanHandler zeroes the size counters
        // there before it adds the listener.
        scanHandler.obtainMessage(10001).sendToTarget();

        RubbishApi.getBridge().openLauncherPage(10113);
        RubbishApi.getBridge().openLauncherPage(10049);

        Intent intent1 = getIntent();
        if (intent1 != null) {
            int launchFrom = intent1.getIntExtra("extra_from", 0);
            // A launch with extra_from 4 adds a third bridge page call.
            if (4 == launchFrom) {
                RubbishApi.getBridge().openLauncherPage(10115);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        RubbishApi.getBridge().cancelNotification();
    }

    @Override
    public void onClick(View v) {
        // Back returns to the clean page through the bridge and then finishes, the same as
        // onBackPressed.
        if (v == backView) {
            RubbishApi.getBridge().showCleanPage(appContext);
            finish();
        } else if (v == cleanButton) {
            // stage 1 is the first tap, which starts cleaning. stage 2 is any later tap, which
            // only opens the progress screen.
            switch (stage) {
                case 1: {
                    stage = 2;

                    // Set the total size to the selected size.
                    totalSize = selectedSize;
                    // The top panel now shows the selected size. The 102 sent here has no obj, so
                    // it only triggers a 108 redraw.
                    shownSize = totalSize;
                    uiHandler.obtainMessage(102).sendToTarget();
                    // Show the button as disabled.
                    cleanButton.setBackgroundResource(R.drawable.clean_btn_disable);

                    List<JunkItem> items = new ArrayList<JunkItem>();
                    List<JunkItem> cleanTasks = new ArrayList<JunkItem>();
                    List<JunkCategory> categories = new ArrayList<JunkCategory>();

                    boolean canClean = true;
                    int count = 0;

                    // The chosen list is built only while chosenAdapter is still null. It is
                    // assigned only here, in stage 1.
                    if (chosenAdapter == null) {
                        for (JunkCategory category : junkGroups) {
                            if (category.items == null || category.items.isEmpty()) {
                                continue;
                            }

                            for (JunkItem ji : category.items) {
                                // Only items with a selection (full or partial) are listed and cleaned.
                                if (ji.hasSelection()) {
                                    items.add(ji);
                                    count++;
                                }
                                // Every item of every non-empty category is checked, selected or
                                // not. One item that cannot be deleted turns canClean off.
                                if (!ji.isDeletable(appContext)) {
                                    canClean = false;
                                }
                            }

                            // Every category that has items is copied, whether or not any of its
                            // items is selected.
                            JunkCategory copy = category.copyWithItems(appContext);
                            categories.add(copy);
                        }
                        cleanTasks.addAll(items);

                        chosenAdapter = new ChosenJunkAdapter(appContext, items);
                        chosenList.setAdapter(chosenAdapter);
                    }

                    // When some item cannot be deleted, the category copies go to
                    // CacheScanner.cacheResults; otherwise only the clean time is recorded.
                    if (!canClean && !categories.isEmpty()) {
                        CacheScanner.ensureInit();
                        CacheScanner.cacheResults(categories);
                    } else {
                        CacheScanner.recordCleanTime(appContext);
                    }

                    // With nothing selected, the progress screen opens at once with size 0 and
                    // this activity finishes.
                    if (count == 0) {
                        // Nothing to clean
                        openCleanProgress(0);
                    } else {
                        chosenList.setVisibility(View.VISIBLE);
                        expandableList.setVisibility(View.GONE);

                        final int delayStart = 400;
                        // The first row starts sliding out 400 ms after the tap.
                        listHandler.sendEmptyMessageDelayed(1001, delayStart);

                        // Counts down from the selected size to 0. Each update writes both
                        // totalSize and shownSize and sends a bare 102, so 108 draws the value
                        // directly with no easing.
                        sizeAnimator = ValueAnimator.ofFloat(0 + (float) totalSize, 0);
                        sizeUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation ) {

                                Float value = new Float(((Float) animation.getAnimatedValue()).floatValue());
                                totalSize = value.longValue();
                                shownSize = totalSize;

                                uiHandler.obtainMessage(102).sendToTarget();
                            }
                        };

                        sizeAnimator.addUpdateListener(sizeUpdateListener);
                        sizeAnimator.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // When the countdown ends, no more single rows are slid out. 1004
                                // starts the shrink of the remaining rows once no row is moving.
                                listCleared = true;
                                listHandler.obtainMessage(1004).sendToTarget();
                            }
                        });

                        // 450 ms per item for up to three items, less 200 ms, plus the start delay.
                        int go = (count >= 3 ? 3 : count);
                        // For example, 2 items give 2 × 450 − 200 + 400 = 1100 ms, and 5 items are
                        // capped at 3 and give 1550 ms.
                        long duration = go * 450 - 200;
                        duration += delayStart;
                        sizeAnimator.setDuration(duration);

                        sizeAnimator.start();

                        // The reverse fade between the same two colours runs for the countdown's
                        // duration, and replaces the animator that 108 created.
                        topColorAnimator = ObjectAnimator.ofInt(topView, "backgroundColor", 0xffff8080, 0xff4a87e2);
                        topColorAnimator.setDuration(duration);
                        topColorAnimator.setEvaluator(new ArgbEvaluator());
                        topColorAnimator.start();

                        // Cleaning runs in the background at the same time as the animations,
                        // which do not wait for it to finish.
                        CleanDispatcher.cleanAsync(getApplicationContext(), cleanTasks);
                    }
                    break;
                }
                case 2: {
                    // Hide the clean button.
                    cleanButton.setVisibility(View.GONE);
                    // Later taps hide the button and open the progress screen with the current
                    // selected size.
                    openCleanProgress(selectedSize);
                    break;
                }
                default:
                    break;
            }
        }
    }

    private boolean launched = false;

    final void openCleanProgress( final long size) {
        // launched makes sure the progress activity starts at most once, even though 1003,
        // ResultApplier and onClick can each call this method. finish is called on every call
        // unless the activity is already finishing.
        if (!launched) {
            Intent intent = new Intent(appContext, RubbishCleanProgressActivity.class);
            intent.putExtra("junk_size", size);
            startActivity(intent);
            launched = true;
        }
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Set on the scan looper by ScanHandler and read here on the main thread, so onDestroy removes
     * the same instance that was added.
     */
    CacheScanner.ScanListener scanListener = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        CacheScanner scanner = CacheScanner.getInstance(getApplicationContext());
        CacheScanner.ScanListener listener = scanListener;
        // The listener is removed under the same lock that ScanHandler holds when it adds it, so
        // scan events stop reaching this activity.
        synchronized (scanner.listeners) {
            scanner.listeners.remove(listener);
        }

        DrawableMemoryCache.getInstance().clear();
    }

    @Override
    public void onBackPressed() {
        RubbishApi.getBridge().showCleanPage(appContext);
        finish();
    }

    ObjectAnimator topColorAnimator = null;

    @Override
    public final void onItemChecked( long selectedSize ) {
        // The value passes as a string, and 106 adds it to selectedSize on the main thread.
        uiHandler.obtainMessage(106, String.valueOf(selectedSize)).sendToTarget();
    }
}
