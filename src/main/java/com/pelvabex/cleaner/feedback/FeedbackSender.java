/*
 * Builds encrypted feedback and reply-check bodies, sends the reply check over Volley and turns
 * the server's answers into saved state and either listener calls or a notification. pullReplies
 * takes its body from buildCheckQuery, stamps fb_ck_last and queues a PullRequest whose listeners
 * clear the static sending flag. A successful answer reaches handleReplyResponse, which saves ids
 * and intervals through saveFeedbackInfo and hands the reply array to handleReplies. On the push
 * side, the listeners and PushTimeoutTask share mPendingQuerying and mTimeouter: a success or an
 * error cancels the timer, and an error or a timeout clears the pending flag. Persistent state
 * lives in the "feedbackinfo" preferences under fb_* keys.
 */
package com.pelvabex.cleaner.feedback;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelvabex.cleaner.R;
import com.evlavio.global.utils.CloudConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.interlaken.common.d.FeedbackKey;
import org.interlaken.common.d.TextCodec;
import org.interlaken.common.prefs.SharedPref;
import org.interlaken.common.thread.ThreadPool;
import org.interlaken.common.util.ClientIdManager;
import org.interlaken.common.utils.SystemServiceUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈信息上传
 */
public final class FeedbackSender {
	
	/**
	 * One decoded reply as handed to onResultWithReplies: type is copied from the reply's "type"
	 * field, and content holds the URL- and Base64-decoded text, which handleReplies never leaves
	 * empty.
	 */
	public static final class FeedbackItem {
		/**
		 * 信息类型
		 */
		public int type = 0;
		
		/**
		 * 内容
		 */
		public String content;
	}

	/**
	 * onResult answers a push and onResultWithReplies a reply check; the latter gets (false, null)
	 * on a network error and (true, items) only when at least one item was decoded.
	 */
	public interface FeedbackListener {

		/**
		 * 发送反馈结果
		 * 
		 * @param success 反馈是否已提交
		 */
		void onResult(boolean success);

		/**
		 * 查询回复的结果
		 * 
		 * @param success 表示请求是否发送出去, 是否收到有效的回复
		 * @param replies 表示回复的内容, 如果为空, 则表示没有收到回复
		 */
		void onResultWithReplies(boolean success, List<FeedbackItem> replies);
	}

	/**
	 * The application context is kept so that an Activity passed in is not held, and each instance
	 * makes its own Volley queue. The policy gives a 60 s timeout with no retries, so the 0.5
	 * backoff never applies. mLastReplyTime starts from the stored fb_reply_time, or 0 if none was
	 * saved.
	 */
	public FeedbackSender(Context context, FeedbackListener l) {
		mContext = context.getApplicationContext();
		mQueue = Volley.newRequestQueue(mContext);
		mRetryPolicy = new DefaultRetryPolicy(60 * 1000, 0, 0.5f);
		mListener = l;
		mLastReplyTime = SharedPref.getInt("feedbackinfo", mContext, "fb_reply_time", 0);
		mPendingQuerying = false;

	}

	/**
	 * 处理发送反馈的响应
	 */
	static void handleSendResponse(FeedbackSender feedbacksender, JSONObject response) {
		// error_msg and log_id are read only to require them: if either one, error_code or, on
		// success, data is missing, the JSONException is swallowed and nothing is saved.
		// fb_send_time is stamped in epoch milliseconds even when saveFeedbackInfo finds fields
		// missing, because it returns false rather than throwing.
		try {
			int i = response.getInt("error_code");
			response.getString("error_msg");
			response.getString("log_id");
			if (i == 0) {
				feedbacksender.saveFeedbackInfo(response.getJSONObject("data"));
				SharedPref.setLong("feedbackinfo", feedbacksender.mContext, "fb_send_time", System.currentTimeMillis());
			}
		} catch (JSONException _ex) {
		}
	}

	/**
	 * 处理查询回复的响应
	 */
	static void handleReplyResponse(FeedbackSender feedbacksender, JSONObject response) {
		// The checks are the same as in handleSendResponse. reply_time is stored before
		// handleReplies runs because handleReplies reads fb_reply_time back and compares it with
		// mLastReplyTime; a missing reply_time or reply_info aborts after saveFeedbackInfo has
		// already written.
		try {
			int i = response.getInt("error_code");
			response.getString("error_msg");
			response.getString("log_id");
			if (i == 0) {
				JSONObject jsonobject = response.getJSONObject("data");
				feedbacksender.saveFeedbackInfo(jsonobject);
				int j = jsonobject.getInt("reply_time");
				SharedPref.setInt("feedbackinfo", feedbacksender.mContext, "fb_reply_time", j);
				feedbacksender.handleReplies(jsonobject.getJSONArray("reply_info"), false);
			}
		} catch (JSONException _ex) {
		}
	}

	/**
	 * 发送反馈信息
	 * 
	 * @param email
	 * @param contactWay
	 * @param content
	 * @return 返回post　string
	 */
	final String sendFeedback(String email, String contactWay, String content)
	{
		// cpuMax stays 0, so cpu_frequency is always sent as 0.
		int cpuCoreNum = SystemInfo.getCpuCount();
		int cpuMax = 0;
		
		// SystemInfo gives kB from /proc/meminfo, so >> 10 yields MB, e.g. 4,000,000 kB >> 10 =
		// 3906. A failed free-memory read of -1 stays -1 after the shift.
		int memoryTotal = (int) (SystemInfo.getTotalMemory() >> 10);
		int memoryFree = (int) (SystemInfo.getFreeMemory() >> 10);
		
		int storageTotal = 0;
		int storageFree = 0;
		{
			// Both figures come from the data partition in bytes and are shifted by 20 into MB,
			// e.g. 1,000,000 blocks of 4096 bytes = 4,096,000,000 >> 20 = 3906.
			File file = Environment.getDataDirectory();
			StatFs statFs = new StatFs(file.getPath());
			long blockSize = statFs.getBlockSize();
			long blockCount = statFs.getBlockCount();
			storageTotal =  (int)(blockCount * blockSize >> 20);
			
			file = Environment.getDataDirectory();
			statFs = new StatFs(file.getPath());
			blockSize = statFs.getBlockSize();
			blockCount = statFs.getAvailableBlocks();
			storageFree =  (int)(blockCount * blockSize >> 20);
		}
		
		String query = "";
		String base64;
		// The user's text is Base64-encoded from its platform-charset bytes, then URL-encoded so
		// that '+', '/', '=' and the line breaks added by Base64.DEFAULT survive inside the query;
		// any failure returns the empty body.
		try {
			base64 = URLEncoder.encode(Base64.encodeToString(
					content.getBytes(), Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			return query;
		}

		// The common parameters from FeedbackParams lead the string, the stored fb_id (0 before
		// any accepted feedback) becomes feedback_id, and request_time is in epoch seconds; email
		// and contact_way are inserted as given.
		String str = String
				.format("%s&feedback_id=%s&cpu_core_num=%s&cpu_frequency=%s&memoryTotal=%s&memoryFree=%s&storageTotal=%s&storageFree=%s&request_time=%s&email=%s&contact_way=%s&content=%s",
						FeedbackParams.getInstance().getCommonParams(mContext),
						SharedPref.getInt("feedbackinfo", mContext,
								"fb_id", 0),
						String.valueOf(cpuCoreNum),
						String.valueOf(cpuMax),
						memoryTotal,
						memoryFree,
						storageTotal,
						storageFree,
						String.valueOf(System.currentTimeMillis() / 1000),
						email, 
						contactWay,
						base64);
		// If encryption throws, the empty string is returned, so callers must treat "" as no body.
		try {
			query = encryptAndEncode(str);
		} catch (Exception e) {
		}
		return query;
	}

	/**
	 * The text is encrypted with the key from FeedbackKey, turned into Base64 by TextCodec, then
	 * URL-encoded for use as a POST body; the callers catch any Exception and fall back to an
	 * empty string.
	 */
	private static String encryptAndEncode(String content) throws UnsupportedEncodingException
	{
		String str = TextCodec.toBase64(TextCodec.encrypt(content, FeedbackKey.get()));
		String encode = URLEncoder.encode(str, "UTF-8");
		return encode;
	}

	/**
	 * 构建查询反馈信息的post串
	 * 
	 * @return
	 */
	final String buildCheckQuery()
	{
		int feedbackId = SharedPref.getInt("feedbackinfo", mContext, "fb_id",0);
		String query = null;
		// null means there is nothing to check: no feedback id is saved and there is no client id.
		// If either exists, a body is built, possibly with feedback_id 0, and "" comes back if
		// encryption fails; pullReplies treats null and "" alike.
		if (feedbackId <= 0 && TextUtils.isEmpty(ClientIdManager.getClientId(mContext, ""))) {
			return query;
		}
		
		final String root = "%s&feedback_id=%s&request_time=%s";
		String str = String.format(root, 
				FeedbackParams.getInstance().getCommonParams(mContext), 
				String.valueOf(feedbackId), 
				String.valueOf(System.currentTimeMillis() / 1000));
		
		query = "";
		try {
			query = encryptAndEncode(str);
		} catch (Exception e) {
		}
		return query;
	}

	/**
	 * Pulls the replies to this client's feedback (FeedbackActivity on create, CoreService when a
	 * check is due); no pull is made when there is no body to send.
	 */
	public final void pullReplies() {
		String pullBody = buildCheckQuery();
		if (!TextUtils.isEmpty(pullBody)) {
			// fb_ck_last is stamped before the request is queued, so isCheckDue measures from the
			// attempt, not from a successful answer. Host and path come from the CloudConfig keys
			// feedback.host and feedback.path.dw.
			SharedPref.setLong("feedbackinfo", mContext, "fb_ck_last", System.currentTimeMillis());
			CloudConfig config = CloudConfig.getInstance(mContext);
			JsonObjectRequest request = new PullRequest(this,
					"https://" + config.getHost("feedback.host") + config.getString("feedback.path.dw"),
					new PullResponseListener(this), new PullErrorListener(this), pullBody);
			// The "pull" tag lets the queue cancel pull requests as a group; sending is set just
			// before queuing and is cleared by either pull listener.
			request.setTag("pull");
			request.setRetryPolicy(mRetryPolicy);
			sending = true;
			mQueue.add(request);
		}
	}

	/** True when fb_ck_interval (seconds) has passed since the last pull (fb_ck_last). */
	public static boolean isCheckDue(Context context) {
		// With no stored stamp, last is 0, so the first check is due; the interval is widened to
		// long before multiplying. Example: an interval of 3600 and a pull 3,000,000 ms ago give
		// 3,000,000 < 3,600,000, so the check is not due. A zero interval makes every check due.
		long last = SharedPref.getLong("feedbackinfo", context, "fb_ck_last", 0L);
		return System.currentTimeMillis() - last >= SharedPref.getInt("feedbackinfo", context, "fb_ck_interval", 0) * 1000L;
	}

	/**
	 * All three fields are read before any is written, so a reply missing one leaves fb_id,
	 * fb_ck_interval and fb_ck_stage untouched and returns false; true means all three were
	 * stored.
	 */
	private boolean saveFeedbackInfo(JSONObject data) {
		boolean ret = false;
		try {
			int feedbackId = data.getInt("feedback_id");
			int ckInterval = data.getInt("interval_time");
			int ckStage = data.getInt("stage_time");
			
			SharedPref.setInt("feedbackinfo", mContext, "fb_id", feedbackId);
			SharedPref.setInt("feedbackinfo", mContext, "fb_ck_interval", ckInterval);
			SharedPref.setInt("feedbackinfo", mContext, "fb_ck_stage", ckStage);
			
			ret = true;
		} catch (JSONException e) {
		}
		return ret;
	}

	final void handleReplies(JSONArray replies, boolean finishSendingFb) {

		// Only reply checks (finishSendingFb false) cache the raw array as fb_history, and they do
		// so before any item is decoded, so items that fail to decode are still kept there.
		if (!finishSendingFb) {
			SharedPref.setString("feedbackinfo", mContext,
					"fb_history", replies.toString());                                  
        }

		List<FeedbackItem> feedbackItems = new ArrayList<FeedbackItem>(5);
		int len = replies.length();
		// Each item's "c" is URL-decoded, then Base64-decoded as UTF-8. A decoding failure skips
		// just that item; a JSON failure (an item that is not an object, or a missing type or c)
		// ends the loop and keeps the items already collected. Empty decoded text is dropped.
		for (int index = 0; index < len; ++index) {
			try {
				JSONObject item = replies.getJSONObject(index);
				FeedbackItem newItem = new FeedbackItem();
				newItem.type = item.getInt("type");
				String content = item.getString("c");
				try {
					content = URLDecoder.decode(content, "UTF-8");
					content = new String(Base64.decode(content.getBytes(),
							Base64.DEFAULT), "UTF-8");
				} catch (Exception e) {
					continue;
				}
				if (!TextUtils.isEmpty(content)) {
					newItem.content = content;
					feedbackItems.add(newItem);
				}
			} catch (Exception e) {
				break;
			}
		}
		
		// 99999 is the fallback when fb_reply_time is absent, and it blocks the notification. With
		// a listener, the replies always go to it; without one, a notification is shown only when
		// the stored reply time differs from mLastReplyTime, so one instance notifies once for the
		// same answer.
		int replyTime = SharedPref.getInt("feedbackinfo", mContext, "fb_reply_time", 99999); 
		if (feedbackItems.size() > 0) {
			if (mListener != null) {
				mListener.onResultWithReplies(true, feedbackItems);
			} else if (replyTime != 99999 && mLastReplyTime != replyTime) {
				Context context = mContext;
				Resources res = context.getResources();
				String title = res.getString(R.string.fb_notify_title);
				String ticker = res.getString(R.string.fb_notify_summary);
				String text = res.getString(R.string.fb_notify_summary);
				String bigTitle = null;
				String summary = null;
				String contentInfo = null;
				// FeedbackActivity is opened with EXTRA_REFERRER 1. mContext is the application
				// context set in the constructor, so the check below adds NEW_TASK, which Android
				// needs to start an activity from outside an Activity.
				Intent intent = new Intent(context, FeedbackActivity.class)
						.putExtra(Intent.EXTRA_REFERRER, 1);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
				// KitKat 上使用 FLAG_CANCEL_CURRENT, 其他版本使用 FLAG_UPDATE_CURRENT
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
						Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT);
				NotificationManager manager = (NotificationManager) SystemServiceUtils.getSystemService(context, Context.NOTIFICATION_SERVICE);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
				if (!TextUtils.isEmpty(bigTitle)) {
					style.setBigContentTitle(bigTitle);
				}
				if (!TextUtils.isEmpty(summary)) {
					style.setSummaryText(summary);
				}
				builder.setSmallIcon(R.drawable.feedback_notify_small);
				if (!TextUtils.isEmpty(ticker)) {
					builder.setTicker(ticker);
				}
				if (!TextUtils.isEmpty(contentInfo)) {
					builder.setContentInfo(contentInfo);
				}
				if (!TextUtils.isEmpty(title)) {
					builder.setContentTitle(title);
				}
				if (!TextUtils.isEmpty(text)) {
					builder.setContentText(text);
				}
				builder.setAutoCancel(true);
				if (pendingIntent != null) {
					builder.setContentIntent(pendingIntent);
				}
				Notification notification = builder.setDefaults(Notification.DEFAULT_ALL).build();
				try {
					// The fixed id 39204 makes each new reply notice replace the previous one;
					// failures to post are ignored.
					manager.notify(39204, notification);
				} catch (Exception e) {
				}
			}
		}
		
		// This is updated even when nothing was shown or no item decoded, so a later call with the
		// same stored reply time will not notify.
		mLastReplyTime = replyTime;
	}
	
	/**
	 * Answer to a push (FeedbackSender$1).
	 */
	static final class PushResponseListener implements Response.Listener {
		final FeedbackSender sender;

		PushResponseListener(FeedbackSender feedbacksender) {
			sender = feedbacksender;
		}

		@Override
		public final void onResponse(Object obj) {
			final JSONObject response = (JSONObject) obj;
			// Success is reported as soon as a JSON reply arrives, before the reply is parsed.
			if (sender.mListener != null) {
				sender.mListener.onResult(true);
			}
			// Parsing of the send response moves off the Volley callback into the task given to
			// the ThreadPool (FeedbackSender$1$1).
			ThreadPool.getInstance().execute(new Runnable() {
				@Override
				public final void run() {
					FeedbackSender.handleSendResponse(PushResponseListener.this.sender, response);
				}
			});
			// The timer is cancelled because this listener leaves mPendingQuerying set, and the
			// timeout task would otherwise report again.
			if (sender.mTimeouter != null) {
				sender.mTimeouter.cancel();
			}
		}
	}

	/**
	 * Failed push (FeedbackSender$2).
	 */
	static final class PushErrorListener implements Response.ErrorListener {
		final FeedbackSender sender;

		PushErrorListener(FeedbackSender feedbacksender) {
			sender = feedbacksender;
		}

		@Override
		public final void onErrorResponse(VolleyError volleyerror) {
			// Failure is reported only while a push is pending, so an error after the timeout has
			// already answered stays silent; clearing the flag afterwards blocks a late timeout
			// report.
			if (sender.mListener != null && sender.mPendingQuerying) {
				sender.mListener.onResult(false);
			}
			if (sender.mTimeouter != null) {
				sender.mTimeouter.cancel();
			}
			sender.mPendingQuerying = false;
		}
	}

	/**
	 * The push request (FeedbackSender$3).
	 */
	static final class PushRequest extends JsonObjectRequest {
		final FeedbackSender sender;
		final String postContent;

		PushRequest(FeedbackSender feedbacksender, String s,
				Response.Listener listener, Response.ErrorListener errorlistener, String s1) {
			// The JSON body is null because the content comes from getBody instead.
			super(Method.POST, s, null, listener, errorlistener);
			sender = feedbacksender;
			postContent = s1;
		}

		@Override
		public final byte[] getBody() {
			return postContent.getBytes();
		}
	}

	/**
	 * Send timeout (FeedbackSender$4).
	 */
	static final class PushTimeoutTask extends TimerTask {
		final FeedbackSender sender;

		PushTimeoutTask(FeedbackSender feedbacksender) {
			super();
			sender = feedbacksender;
		}

		@Override
		public final void run() {
			// It runs only while a push is pending. Clearing mPendingQuerying first stops a later
			// error from reporting failure after this success report, and nulling mTimeouter makes
			// the listeners' null checks skip cancelling it.
			if (sender.mListener != null && sender.mPendingQuerying) {
				sender.mPendingQuerying = false;
				sender.mListener.onResult(true);
				sender.mTimeouter = null;
			}
		}
	}

	/**
	 * Answer to a pull (FeedbackSender$5).
	 */
	static final class PullResponseListener implements Response.Listener {
		final FeedbackSender sender;

		PullResponseListener(FeedbackSender feedbacksender) {
			sender = feedbacksender;
		}

		@Override
		public final void onResponse(Object obj) {
			final JSONObject response = (JSONObject) obj;
			// The flag is cleared as soon as any JSON answer arrives, before parsing, so it marks
			// only that the request is in flight.
			FeedbackSender.sending = false;
			// handleReplyResponse runs in the task given to the ThreadPool rather than on
			// the Volley callback (FeedbackSender$5$1).
			ThreadPool.getInstance().execute(new Runnable() {
				@Override
				public final void run() {
					FeedbackSender.handleReplyResponse(PullResponseListener.this.sender, response);
				}
			});
		}
	}

	/**
	 * Failed pull (FeedbackSender$6).
	 */
	static final class PullErrorListener implements Response.ErrorListener {
		final FeedbackSender sender;

		PullErrorListener(FeedbackSender feedbacksender) {
			sender = feedbacksender;
		}

		@Override
		public final void onErrorResponse(VolleyError volleyerror) {
			// A failed pull is reported as (false, null), and unlike a successful pull nothing is
			// written to preferences.
			if (sender.mListener != null) {
				sender.mListener.onResultWithReplies(false, null);
			}
			FeedbackSender.sending = false;
		}
	}

	/**
	 * The pull request (FeedbackSender$7).
	 */
	static final class PullRequest extends JsonObjectRequest {
		final FeedbackSender sender;
		final String query;

		PullRequest(FeedbackSender feedbacksender, String s,
				Response.Listener listener, Response.ErrorListener errorlistener, String s1) {
			super(Method.POST, s, null, listener, errorlistener);
			sender = feedbacksender;
			query = s1;
		}

		@Override
		public final byte[] getBody() {
			return query.getBytes();
		}
	}

	/**
	 * Reply time seen by the last handleReplies call, or loaded at construction; it is compared
	 * with the stored fb_reply_time to avoid repeat notifications.
	 */
	private int mLastReplyTime;

	Context mContext;
	RequestQueue mQueue;
	RetryPolicy mRetryPolicy;
	FeedbackListener mListener;
	/**
	 * True while a push awaits its answer; the push error listener and the timeout task read it
	 * and clear it.
	 */
	boolean mPendingQuerying;
	/**
	 * Timeout timer for a push: success and error cancel it, and the timeout task nulls it.
	 */
	Timer mTimeouter;
	/**
	 * Static, so all instances share it: pullReplies sets it and either pull listener clears it.
	 */
	static boolean sending =false;
	/**
	 * The cached history JSON (fb_history) that FeedbackActivity reads once and shows first.
	 */
	String mPendingContent;
}
