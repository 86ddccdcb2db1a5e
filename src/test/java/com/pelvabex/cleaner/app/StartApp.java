package com.pelvabex.cleaner.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.standin.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots the app the way its host does (the manifest's Application, then the launcher
 * or the component named by -Dstart), lets the main looper run, prints what the screen shows or
 * the exception that stopped it, and writes target/start.png. The stand-in server of stubs/ runs beside it.
 * -Dstart=activity:CLASS | service:CLASS[#ACTION] | broadcast:ACTION | provider:URI
 * Not a test: surefire picks it up only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("[start] stand-in server on 127.0.0.1:" + StandInServer.start());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application: " + app.getClass().getName());
        String what = System.getProperty("start", "");
        int colon = what.indexOf(':');
        String kind = colon < 0 ? "activity" : what.substring(0, colon);
        String name = colon < 0 ? what : what.substring(colon + 1);
        try {
            switch (kind) {
                case "service": {
                    String[] parts = name.split("#", 2);
                    Intent intent = new Intent().setComponent(new ComponentName(app, parts[0]));
                    if (parts.length > 1) intent.setAction(parts[1]);
                    ComponentName started = app.startService(intent);
                    idle();
                    System.out.println("[start] service started: " + started);
                    Intent next;
                    while ((next = shadowOf(app).getNextStartedService()) != null) {
                        Robolectric.buildService(Class.forName(next.getComponent().getClassName())
                                .asSubclass(android.app.Service.class), next).create().startCommand(0, 1);
                        System.out.println("[start] ran service: " + next);
                        idle();
                    }
                    break;
                }
                case "broadcast":
                    app.sendBroadcast(new Intent(name).setPackage(app.getPackageName()));
                    idle();
                    System.out.println("[start] broadcast sent: " + name);
                    break;
                case "provider": {
                    Cursor c = app.getContentResolver().query(Uri.parse(name), null, null, null, null);
                    System.out.println("[start] provider answered: " + (c == null ? "null" : c.getCount() + " rows"));
                    if (c != null) c.close();
                    break;
                }
                default: {
                    Intent intent;
                    if (name.isEmpty()) {
                        intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                    } else {
                        intent = new Intent().setComponent(new ComponentName(app, name));
                    }
                    Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                    idle();
                    show(activity);
                }
            }
        } catch (Throwable t) {
            System.out.println("[start] stopped by:");
            t.printStackTrace(System.out);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("[start] screen: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(root);
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("[start] picture: " + out.getAbsolutePath());
    }

    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println("[start] text: " + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
