/*
 * Base screen for whitelist editing. onCreate inflates the layout and lets the subclass fill the
 * title, summary, empty text, perform button and right image through the WhiteListActions hooks.
 * It then starts a LoadTask that calls the subclass's queryItems off the main thread.
 * onPostExecute fills the shared items list, switches the loading, empty and summary views, and
 * reports the count through onItemCountChanged. Button clicks share the busy flag, and
 * scheduleUnlock clears it 400 ms after an action, so taps inside that window are ignored.
 */
package com.pelvabex.cleaner.whitelist;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.interlaken.common.thread.ThreadPool;
import com.lanvavik.plus.process.ProcessBaseActivity;
import com.pelvabex.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsWhiteListActivity extends ProcessBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, WhiteListActions {

    protected ListView listView;
    protected View loadingView;
    protected TextView titleView;
    protected TextView summaryView;
    protected TextView emptyView;
    protected TextView performButton;

    /**
     * Set by a handler before it runs an action and cleared only by message 0 on handler, so
     * further clicks are blocked until the delayed unlock arrives.
     */
    public boolean busy;  // 互斥，防重入

    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the activity;
     * what 0 resets busy and other codes are ignored.
     */
    public Handler handler = new Handler() {  // Handler used to change busy state
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    busy = false;
                    break;
                default:break;
            }
        }
    };

    public WhiteListAdapter adapter;   // adapter used to make listview sync with 'items'
    public List<WhiteListItem> items = new ArrayList<WhiteListItem>();  // data source for adapter

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(-2130344426);

        // find all child views
        listView = (ListView) findViewById(R.id.listView_white);
        loadingView = findViewById(R.id.loading_view);
        emptyView = (TextView) findViewById(R.id.empty_view);
        summaryView = (TextView) findViewById(R.id.white_list_summary);
        titleView = (TextView) findViewById(R.id.title);
        performButton = (TextView) findViewById(R.id.btn_perform);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.right_btn).setOnClickListener(this);
        performButton.setOnClickListener(this);

        ImageView rightImageView = (ImageView)findViewById(R.id.right_btn_image);

        setupTitle(titleView);
        setupPerformButton(performButton);
        setupEmptyView(emptyView);
        setupSummary(summaryView);
        setupRightImage(rightImageView);
        setPerformEnabled(false);

        adapter = new WhiteListAdapter(getApplicationContext(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // While items is still empty the list shows the loading view; onPostExecute hides it
        // explicitly whatever the result.
        listView.setEmptyView(loadingView);
        reloadItems();
    }

    public final void setPerformEnabled(boolean enabled) {
        performButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if(!busy){
                    busy = true;
                    onBackAction();
                    scheduleUnlock() ;
                }
                break;
            case R.id.right_btn:
                if(!busy){
                    busy = true;
                    onRightAction();
                    scheduleUnlock() ;
                }
                break;
            case R.id.btn_perform:
                if(!busy){
                    busy = true;
                    onPerformAction();
                    scheduleUnlock() ;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    protected LoadTask loadTask;

    /**
     * Does the work to load list items asynchronously
     */
    final class LoadTask extends AsyncTask<Void, Void, List<WhiteListItem>> {

        @Override
        protected final List<WhiteListItem> doInBackground(Void... params) {
            return queryItems();
        }

        @Override
        protected final void onPostExecute(List<WhiteListItem> result) {
            super.onPostExecute(result);

            // Null, empty and cancelled results are handled the same way: empty view shown,
            // summary hidden, count 0 reported, and the button bar left as it was.
            if (result == null || result.isEmpty() || isCancelled()) {
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                summaryView.setVisibility(View.INVISIBLE);

                onItemCountChanged(0);

                return;
            }

            items.clear();
            items.addAll(result);

            // adapter.items is the very list items was bound to in onCreate, so the clear below
            // also empties items; the shared list ends up holding one set of entries, e.g. three
            // results give getCount 3, not 6.
            ArrayList<WhiteListItem> copy = new ArrayList<WhiteListItem>(result);
            adapter.items.clear();
            adapter.items.addAll(copy);
            adapter.notifyDataSetChanged();

            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            summaryView.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);

            onItemCountChanged(result.size());
        }
    }

    public final void reloadItems() {
        // Only one load runs at a time: a task still running is cancelled with interruption before
        // a new one starts on the shared ThreadPool executor.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }

        loadTask = new LoadTask();
        loadTask.executeOnExecutor(ThreadPool.getInstance());
    }

    public final void scheduleUnlock() {
        // Dropping any pending unlock first keeps a single message queued, so busy clears 400 ms
        // after the latest call.
        handler.removeMessages(0);
        handler.sendMessageDelayed(handler.obtainMessage(0), 400);
    }

    /**
     * Hook called on the main thread after each completed load with the number of rows shown, 0
     * for the empty case; the base does nothing.
     */
    public void onItemCountChanged(int newCount) {

    }

    /**
     * Runs on a background thread; returning null or an empty list both give the empty screen.
     */
    protected abstract List<WhiteListItem> queryItems();
}
