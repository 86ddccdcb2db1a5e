package com.pelvabex.cleaner.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.toolbox.JsonObjectRequest;
import com.evlavio.global.utils.CloudConfig;
import com.pelvabex.cleaner.service.CoreService;

import java.util.ArrayList;
import java.util.List;

import org.interlaken.common.prefs.SharedPref;
import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.standin.server.FeedbackHandler;
import org.standin.server.StandInServer;

/**
 * The feedback job through FeedbackSender the way FeedbackActivity and CoreService drive it (the screen itself
 * can't open: its Titlebar inflates a layout whose id is hidden in the code), against the stand-in
 * feedback server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSenderTest {

    static final class Recorder implements FeedbackSender.FeedbackListener {
        Boolean sent;
        Boolean pulled;
        List<FeedbackSender.FeedbackItem> replies;

        @Override
        public void onResult(boolean success) {
            sent = success;
        }

        @Override
        public void onResultWithReplies(boolean success, List<FeedbackSender.FeedbackItem> items) {
            pulled = success;
            replies = items;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String url(Context context, String pathKey) {
        CloudConfig config = CloudConfig.getInstance(context);
        return "https://" + config.getHost("feedback.host") + config.getString(pathKey);
    }

    /** FeedbackActivity's send: body, push request, timeout task. */
    private static void push(FeedbackSender sender, String email, String contact, String content) {
        String body = sender.sendFeedback(email, contact, content);
        sender.mPendingQuerying = true;
        JsonObjectRequest request = new FeedbackSender.PushRequest(sender, url(sender.mContext, "feedback.path.up"),
                new FeedbackSender.PushResponseListener(sender), new FeedbackSender.PushErrorListener(sender), body);
        request.setRetryPolicy(sender.mRetryPolicy);
        sender.mQueue.add(request);
    }

    private static int feedbackId(Context context) {
        return SharedPref.getInt("feedbackinfo", context, "fb_id", 0);
    }

    @Test
    public void sentMessageReachesTheServerAndComesBackInTheHistory() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Recorder recorder = new Recorder();
        FeedbackSender sender = new FeedbackSender(app, recorder);

        push(sender, "me@example.com", "+1 555", "Boost freezes on my phone");
        waitFor(() -> recorder.sent != null && feedbackId(app) > 0);
        assertTrue(recorder.sent);
        int id = feedbackId(app);
        assertEquals(1, FeedbackHandler.messages(id).size());
        assertEquals("Boost freezes on my phone", FeedbackHandler.messages(id).get(0));
        assertEquals("me@example.com", FeedbackHandler.lastField(id, "email"));

        FeedbackHandler.addReply(id, "Thanks, fixed in the next version");
        sender.pullReplies();
        waitFor(() -> recorder.replies != null);
        assertEquals(2, recorder.replies.size());
        assertEquals(1, recorder.replies.get(0).type);
        assertEquals("Boost freezes on my phone", recorder.replies.get(0).content);
        assertEquals(0, recorder.replies.get(1).type);
        assertEquals("Thanks, fixed in the next version", recorder.replies.get(1).content);
        assertTrue(SharedPref.getString("feedbackinfo", app, "fb_history", "").contains("\"type\":0"));
    }

    /** CoreService pulls on screen-on when the check is due; the reply notification reopens the screen. */
    @Test
    public void dueCheckOnScreenOnPostsTheReplyNotificationThatReopensTheScreen() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        push(new FeedbackSender(app, new Recorder()), "", "", "Where is the CPU cooler?");
        waitFor(() -> feedbackId(app) > 0);
        FeedbackHandler.addReply(feedbackId(app), "Main screen, CPU temperature");

        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitFor(() -> shadowOf(nm).getNotification(39204) != null);
        Notification n = shadowOf(nm).getNotification(39204);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra(Intent.EXTRA_REFERRER, 0));

        long last = SharedPref.getLong("feedbackinfo", app, "fb_ck_last", 0);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("within fb_ck_interval: no pull", last, SharedPref.getLong("feedbackinfo", app, "fb_ck_last", 0));
        service.destroy();
    }

    @Test
    public void failedPushIsReportedAsFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Recorder recorder = new Recorder();
        FeedbackSender sender = new FeedbackSender(app, recorder);
        sender.mPendingQuerying = true;
        JsonObjectRequest request = new FeedbackSender.PushRequest(sender, "https://127.0.0.1:1/feedback/up",
                new FeedbackSender.PushResponseListener(sender), new FeedbackSender.PushErrorListener(sender), "x");
        sender.mQueue.add(request);
        waitFor(() -> recorder.sent != null);
        assertEquals(Boolean.FALSE, recorder.sent);
    }

    @Test
    public void badlyEncodedReplyIsSkippedAndAMalformedOneEndsTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        FeedbackSender sender = new FeedbackSender(app, recorder);
        String ok = java.net.URLEncoder.encode(android.util.Base64.encodeToString("hi".getBytes(), android.util.Base64.DEFAULT), "UTF-8");
        sender.handleReplies(new JSONArray("[{\"type\":0,\"c\":\"%zz\"},{\"type\":1,\"c\":\"" + ok + "\"},"
                + "{\"c\":\"" + ok + "\"},{\"type\":0,\"c\":\"" + ok + "\"}]"), true);
        assertNotNull(recorder.replies);
        assertEquals(1, recorder.replies.size());
        assertEquals("hi", recorder.replies.get(0).content);
        assertEquals(1, recorder.replies.get(0).type);
    }

    @Test
    public void messageWithoutContentGivesNoBody() {
        FeedbackSender sender = new FeedbackSender(RuntimeEnvironment.getApplication(), new Recorder());
        assertEquals("", sender.sendFeedback("a@b.c", "", null));
    }
}
