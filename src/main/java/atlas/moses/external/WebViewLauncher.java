package atlas.moses.external;

import android.content.Context;
import android.content.Intent;

import com.mag.activity.WebViewActivity;

public final class WebViewLauncher {

    /**
     * Opens the given url in the in-app web view.
     *
     * @param url - url to load in the web-view
     * @return always <tt>true</tt>; launch failures are ignored
     */
    public static boolean openWebView(Context c, String url) {
        Intent intent = new Intent(c, WebViewActivity.class);
        // The url travels under the "mag.activity.url" extra; a null url is put as is.
        intent.putExtra("mag.activity.url", url);
        try {
            // Launch errors are swallowed, so the true result does not mean the page opened.
            c.startActivity(intent);
        } catch (Exception ignored) {
        }
        return true;
    }
}
