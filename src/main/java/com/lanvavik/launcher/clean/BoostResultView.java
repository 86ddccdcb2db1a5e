/*
 * Shows the result card after a memory boost: a top area with either the amount cleaned or an
 * all-clean message, plus ad views (banner, icon, media, title, summary, action button) that
 * callers fill in through the public fields. Callers set the size with setCleanedSize before
 * calling showResult, because showResult reads the stored megabyte figure. Sending message 100 to
 * handler slides the whole view down out of sight and then tells listener it has finished.
 */
package com.lanvavik.launcher.clean;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavik.launcher.text.TextStyler;
import com.facebook.ads.MediaView;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.widget.CustomizedNetworkImageView;

import java.text.NumberFormat;

public final class BoostResultView extends LinearLayout {
    public boolean dismissed;
    public View adRootView;
    public View bottomRootView;
    public CustomizedNetworkImageView bannerView;
    public CustomizedNetworkImageView iconView;
    public MediaView mediaView;
    public TextView actionButton;
    public TextView adTitle;
    public TextView adSummary;
    public Handler handler;
    public BoostResultView.Callback listener;
    private long cleanedSize;
    private float cleanedSizeMb;
    private View topLayout;
    private TextView titleView;
    private TextView summaryView;
    private Context context;
    /**
     * Shared by every instance and replaced by each constructor, rounding to at most two fraction
     * digits; it stays null only if getInstance throws, and then sizes are shown unrounded.
     */
    private static NumberFormat formatter = null;

    public BoostResultView(final Context context) {
        super(context);
        try {
            formatter = NumberFormat.getInstance();
            formatter.setMaximumFractionDigits(2);
        } catch (Exception e) {
            // Ignored
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.boost_result_one_tap, this);
        // Built without a Looper argument, so it is bound to the thread that runs the constructor,
        // normally the UI thread that may animate this view.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 100: {
                        // Moves the view down by half the screen height plus 100 px over 200 ms;
                        // on a screen 1920 px tall it ends 1060 px below where it started.
                        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                        ObjectAnimator oa = ObjectAnimator
                                .ofFloat(BoostResultView.this, "translationY", 0,
                                        displayMetrics.heightPixels / 2 + 100)
                                .setDuration(200);
                        oa.start();
                        oa.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Only a completed animation calls onFinished; a cancelled one
                                // does not, and nothing is called when no listener is set.
                                if (listener != null) {
                                    listener.onFinished();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                    break;
                    default:
                        break;
                }
            }
        };

        titleView = (TextView) root.findViewById(org.galvalor.ship.R.id.clean_icon_toast_top_title);
        summaryView = (TextView) root.findViewById(org.galvalor.ship.R.id.clean_icon_toast_top_summary);
        topLayout = root.findViewById(R.id.clean_icon_toast_top_layout);
        adRootView = root.findViewById(R.id.ad_root_view);
        bottomRootView = root.findViewById(R.id.bottom_root_view);
        bannerView = (CustomizedNetworkImageView) root.findViewById(R.id.banner);
        iconView = (CustomizedNetworkImageView) root.findViewById(org.galvalor.ship.R.id.imageView_icon);
        mediaView = (MediaView) root.findViewById(R.id.media_banner);
        actionButton = (TextView) root.findViewById(R.id.action);
        adTitle = (TextView) root.findViewById(R.id.textView_title);
        adSummary = (TextView) root.findViewById(R.id.textView_summary);
        this.context = context;
    }

    /**
     * 设置清理了多少垃圾
     */
    public void setCleanedSize(long size) {
        // A negative size is stored here but leaves cleanedSizeMb at its previous value.
        cleanedSize = size;
        if (cleanedSize >= 0) {
            // Divides by 1000, so the input is read in thousandths of the figure shown; 1536
            // becomes 1.536.
            cleanedSizeMb = cleanedSize / 1000f;
            float scaleSize = 0f;
            if (formatter != null) {
                try {
                    // The round trip through the formatter rounds to two decimals: 1.536 formats
                    // to "1.54" and parses back to 1.54. If the text cannot be parsed, as with
                    // 1234.567 giving "1,234.57" in locales that group thousands, the exception is
                    // swallowed and scaleSize stays 0.
                    scaleSize = Float.parseFloat(formatter.format(cleanedSizeMb));
                } catch (Exception e) {
                    // Ignored
                }
            }
            // A rounded result of 0, such as 4 giving 0.004 and then "0", keeps the unrounded
            // value, so a small nonzero amount is not replaced by 0.
            if (scaleSize > 0f) {
                cleanedSizeMb = scaleSize;
            }
        }
    }

    /**
     * 展示结果界面
     *
     * @param textMode 显示文字: 0—清理完毕，已无垃圾； 1—成功清理出 xxxMB 垃圾；
     */
    public void showResult(int textMode) {
        // Mode 1 shows the figure from setCleanedSize in purple followed by "MB"; every other mode
        // shows the no-garbage texts.
        if (1 == textMode) {
            titleView.setText(TextStyler
                    .styleText(context, org.galvalor.ship.R.color.purple, String.valueOf(cleanedSizeMb) + "MB"));
            summaryView.setText(R.string.boost_free_res_2);
        } else {
            titleView.setText(R.string.clean_toast_desc);
            summaryView.setText(R.string.boost_best_performance_2);
        }
        topLayout.setVisibility(View.VISIBLE);
    }

    public interface Callback {
        void onFinished();
    }
}
