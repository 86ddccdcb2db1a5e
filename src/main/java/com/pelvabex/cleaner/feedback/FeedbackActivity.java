/*
 * Runs the feedback screen: a form for an email, another contact and a message, above a list of
 * earlier feedback and replies. The activity passes itself to a FeedbackSender and gets pull and
 * send results back through onResult and onResultWithReplies, which post UI work onto the
 * main-thread Handler. Drafts live in the "feedbackinfo" preferences. They are restored 500 ms
 * after onCreate, saved on each pause, and cleared after a successful send. The submitted and
 * draftsLoaded flags decide whether a pause may write drafts.
 */
package com.pelvabex.cleaner.feedback;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.lanvavik.plus.process.ProcessBaseActivity;
import com.lanvavik.tools.booster.d.CardActions;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.launcher.widget.Titlebar;
import com.pelvabex.cleaner.widget.InnerScrollableListView;
import com.evlavio.global.utils.CloudConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own click listener, focus listener and FeedbackSender listener, so one instance
 * handles buttons, field highlighting and network results.
 */
public class FeedbackActivity extends ProcessBaseActivity
        implements View.OnClickListener, View.OnFocusChangeListener, FeedbackSender.FeedbackListener {

    private Titlebar titlebar;
    private EditText emailInput, otherContactInput, contentInput;
    private View emailDivider, contactDivider, contentDivider;
    private View loadingView;
    private Button sendButton;

    private InnerScrollableListView historyList;
    /**
     * Backing list for FeedbackAdapter; onResultWithReplies replaces its whole contents on the
     * main thread.
     */
    private List<FeedbackSender.FeedbackItem> historyItems;
    private FeedbackAdapter historyAdapter;
    private TextView contactTitle;
    private View contactGroup;
    private Handler handler;
    private Context context;
    private FeedbackSender feedbackManager;

    /**
     * Latest text read from the three fields; the draft restore, the send click and onPause each
     * overwrite these before using them.
     */
    private String email, content, otherContact;
    /**
     * Set from the last send result; when true, onPause skips saving so the drafts cleared in
     * onResult are not written back.
     */
    private boolean submitted;
    /**
     * False until the delayed restore has filled the fields, so a pause before then cannot
     * overwrite saved drafts with empty text.
     */
    private boolean draftsLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messenger_view);

        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar.setTitle(getString(R.string.feedback_title));
        titlebar.findViewById(R.id.back).setOnClickListener(this);

        findViewById(R.id.fb_gplus).setOnClickListener(this);

        contentInput = (EditText) findViewById(R.id.fb_content);
        contentInput.setOnFocusChangeListener(this);

        emailInput = (EditText) findViewById(R.id.fb_email);
        emailInput.setOnFocusChangeListener(this);

        emailDivider = findViewById(R.id.fb_divider_email);
        contactDivider = findViewById(R.id.fb_divider_contact);
        contentDivider = findViewById(R.id.fb_divider_content);

        otherContactInput = (EditText) findViewById(R.id.fb_other_contact);
        otherContactInput.setOnFocusChangeListener(this);

        sendButton = (Button) findViewById(R.id.fb_send);
        sendButton.setOnClickListener(this);

        loadingView = findViewById(R.id.loading_view);

        historyList = (InnerScrollableListView) findViewById(R.id.fb_list);
        historyList.setParentScrollView((ScrollView) findViewById(R.id.fb_scroll));
        contactTitle = (TextView) findViewById(R.id.fb_contact_title);
        contactTitle.setOnClickListener(this);
        contactGroup = findViewById(R.id.fb_contact_group);

        context = getApplicationContext();
        // The sender gets this activity as its listener, so its results arrive through onResult
        // and onResultWithReplies below.
        feedbackManager = new FeedbackSender(this, this);
        historyItems = new ArrayList<FeedbackSender.FeedbackItem>(5);
        historyAdapter = new FeedbackAdapter();
        historyList.setAdapter(historyAdapter);

        handler = new Handler();
        submitted = false;

        // onClick has no branch for the loading view's id, so clicks on it run the listener but
        // change nothing.
        loadingView.setOnClickListener(this);

        // show the locally cached history first
        if (feedbackManager.mPendingContent == null) {
            // The cached history is read from preferences only when the sender holds none yet; the
            // default "" means the block below is skipped.
            feedbackManager.mPendingContent = org.interlaken.common.prefs.SharedPref.getString("feedbackinfo",
                    feedbackManager.mContext, "fb_history", "");
        }
        if (!TextUtils.isEmpty(feedbackManager.mPendingContent)) {
            // JSON parsing runs on a pool thread; a parse failure is swallowed and nothing from
            // the cache is shown.
            org.interlaken.common.thread.ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    FeedbackSender sender = feedbackManager;
                    if (!TextUtils.isEmpty(sender.mPendingContent)) {
                        try {
                            sender.handleReplies(new JSONArray(sender.mPendingContent), true);
                        } catch (JSONException e) {
                            // cached history is not valid JSON, nothing to show
                        }
                    }
                }
            });
        }

        // then pull new replies from the server
        feedbackManager.pullReplies();

        Intent I = getIntent();
        if (I != null) {
            I.getIntExtra(Intent.EXTRA_REFERRER, 0);
        }

        // Restores the drafts 500 ms after creation rather than at once; until then draftsLoaded
        // stays false.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                email = org.interlaken.common.prefs.SharedPref.getString("feedbackinfo", feedbackManager.mContext,
                        "fb_draft_email", "");
                content = org.interlaken.common.prefs.SharedPref.getString("feedbackinfo", feedbackManager.mContext,
                        "fb_draft_content", "");
                otherContact = org.interlaken.common.prefs.SharedPref
                        .getString("feedbackinfo", feedbackManager.mContext, "fb_draft_ocontact", "");
                if (!TextUtils.isEmpty(email)) {
                    emailInput.setText(email);
                } else {
                    // Falls back to the account name only when no email draft was saved; a null
                    // result leaves the field empty.
                    String tmp = SystemInfo.getAccountName(context);
                    if (tmp != null) {
                        emailInput.setText(tmp);
                    }
                }
                if (!TextUtils.isEmpty(otherContact)) {
                    otherContactInput.setText(otherContact);
                }
                if (!TextUtils.isEmpty(content)) {
                    contentInput.setText(content);
                }
                // From here on onPause may save drafts, since the fields now reflect what was
                // stored.
                draftsLoaded = true;
                NotificationManager nm = (NotificationManager)
                        org.interlaken.common.utils.SystemServiceUtils.getSystemService(context,
                                Context.NOTIFICATION_SERVICE);
                nm.cancel(39204);
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        org.interlaken.common.thread.ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Drafts are saved on every pause unless the last send succeeded or the drafts have
                // not been restored yet; empty fields are stored too, so clearing a field also
                // clears its saved draft.
                if (feedbackManager != null && !submitted && draftsLoaded) {
                    // Empty fields are stored as "", so clearing a field also clears its saved
                    // draft.
                    email = emailInput.getText().toString();
                    otherContact = otherContactInput.getText().toString();
                    content = contentInput.getText().toString();
                    FeedbackSender sender = feedbackManager;
                    String draftEmail = email;
                    String draftOtherContact = otherContact;
                    String draftContent = content;
                    org.interlaken.common.prefs.SharedPref.setString("feedbackinfo", sender.mContext,
                            "fb_draft_email", draftEmail);
                    org.interlaken.common.prefs.SharedPref.setString("feedbackinfo", sender.mContext,
                            "fb_draft_ocontact", draftOtherContact);
                    org.interlaken.common.prefs.SharedPref.setString("feedbackinfo", sender.mContext,
                            "fb_draft_content", draftContent);
                }
            }
        });
        // Done only when the activity is really finishing, not on every pause, so a paused but
        // live screen still gets its send result.
        if (isFinishing() && feedbackManager != null) {
            /* 置空FeedbackManager中的引用 */
            feedbackManager.mListener = null;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // A focused field's divider turns purple and an unfocused one turns ten_percent_black;
        // views with other ids are ignored.
        int color = hasFocus ? getResources().getColor(R.color.purple) :
                getResources().getColor(R.color.ten_percent_black);
        if (R.id.fb_email == id) {
            emailDivider.setBackgroundColor(color);
        } else if (R.id.fb_other_contact == id) {
            contactDivider.setBackgroundColor(color);
        } else if (R.id.fb_content == id) {
            contentDivider.setBackgroundColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the message is required; email and other contact may be empty. The keyboard is
        // hidden before the check, so it closes even when the empty-content toast is shown.
        if (R.id.fb_send == id) {
            email = emailInput.getText().toString();
            otherContact = otherContactInput.getText().toString();
            content = contentInput.getText().toString();

            SystemInfo.hideKeyboard(context, contentInput.getWindowToken());
            if (TextUtils.isEmpty(content)) {
                CardActions.showToast(context, getString(R.string.fb_content_empty), Toast.LENGTH_SHORT);
            } else {
                loadingView.setVisibility(View.VISIBLE);
                sendButton.setEnabled(false);
                FeedbackSender sender = feedbackManager;
                // The sender builds the request body from the three fields. The upload below is
                // queued only when that body is non-empty.
                String pushBody = sender.sendFeedback(email, otherContact, content);
                if (!TextUtils.isEmpty(pushBody)) {
                    sender.mPendingQuerying = true;
                    CloudConfig config = CloudConfig.getInstance(sender.mContext);
                    JsonObjectRequest request = new FeedbackSender.PushRequest(sender,
                            "https://" + config.getHost("feedback.host") + config.getString("feedback.path.up"),
                            new FeedbackSender.PushResponseListener(sender),
                            new FeedbackSender.PushErrorListener(sender), pushBody);
                    request.setTag("push");
                    request.setRetryPolicy(sender.mRetryPolicy);
                    // The request is tagged "push" and uses the sender's shared retry policy and
                    // queue.
                    sender.mQueue.add(request);
                    // gives up waiting for the server after 10 seconds
                    sender.mTimeouter = new Timer();
                    sender.mTimeouter.schedule(new FeedbackSender.PushTimeoutTask(sender), 10000L);
                }
            }
        } else if (R.id.fb_contact_title == id) {
            // Toggles the extra contact fields: a visible group is collapsed, and a hidden or gone
            // one is shown.
            if (contactGroup.getVisibility() != View.VISIBLE) {
                toggleContactGroup(true);
            } else {
                toggleContactGroup(false);
            }
        } else if (R.id.back == id) {
            finish();
        }
    }

    /**
     * Keeps the arrow on the contact title in step with the group: up when expanded, down when
     * collapsed.
     */
    private void toggleContactGroup(boolean show) {
        if (show) {
            contactGroup.setVisibility(View.VISIBLE);
            contactTitle.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, R.drawable.feedback_arrow_up, 0);

        } else {
            contactGroup.setVisibility(View.GONE);
            contactTitle.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, R.drawable.feedback_arrow_down, 0);
        }
    }

    @Override
    public final void onResult(final boolean result) {
        // Callers may be off the main thread, so all view changes are posted to the Handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                // Must be set before finish() so the pause that finishing triggers sees it. On
                // failure it stays false and the form keeps its text for a retry.
                submitted = result;
                if (result) {
                    if (feedbackManager != null) {
                        FeedbackSender sender = feedbackManager;
                        org.interlaken.common.prefs.SharedPref.setString("feedbackinfo", sender.mContext,
                                "fb_draft_email", "");
                        org.interlaken.common.prefs.SharedPref.setString("feedbackinfo", sender.mContext,
                                "fb_draft_ocontact", "");
                        org.interlaken.common.prefs.SharedPref.setString("feedbackinfo", sender.mContext,
                                "fb_draft_content", "");
                    }
                    CardActions.showToast(context, getString(R.string.fb_at_sent), Toast.LENGTH_LONG);
                    // A successful send closes the screen; a failed one only re-enables the button
                    // and shows an error toast.
                    finish();
                } else {
                    CardActions.showToast(context, getString(R.string.fb_at_send_err), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public final void onResultWithReplies(boolean result, final List<FeedbackSender.FeedbackItem> replies) {
        // A failed pull, null or an empty list posts nothing, so the history already shown stays
        // in place.
        if (result && replies != null && replies.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    historyList.setVisibility(View.VISIBLE);
                    historyItems.clear();
                    historyItems.addAll(replies);
                    historyAdapter.notifyDataSetChanged();
                    // Scrolls to the newest entry; with 3 replies, getCount() is 3 and row 2 is
                    // selected.
                    historyList.setSelection(historyAdapter.getCount() - 1);
                }
            });
        }
    }

    /**
     * Shows each history item with one of two layouts chosen by its type; views are recycled only
     * when their stored type matches.
     */
    private final class FeedbackAdapter extends BaseAdapter {
        LayoutInflater inflater;

        FeedbackAdapter() {
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public final int getCount() {
            return historyItems.size();
        }

        @Override
        public final Object getItem(int position) {
            return historyItems.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Row ids are positions, so they shift whenever the list is replaced.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            FeedbackSender.FeedbackItem item = historyItems.get(position);
            // the tag holds the item type the recycled view was inflated for
            if (null == convertView || ((Integer) convertView.getTag()) != item.type) {
                // Type 0 uses the feedback_info layout; every other type uses feedback_own.
                if (item.type == 0) {
                    convertView = inflater.inflate(R.layout.feedback_info, null);
                } else {
                    convertView = inflater.inflate(R.layout.feedback_own, null);
                }
                // Stores the type this view was inflated for, which the recycle check above reads
                // back.
                convertView.setTag(item.type);
            }
            ((TextView) convertView.findViewById(R.id.fb_msg_item)).setText(item.content);
            return convertView;
        }
    }
}
