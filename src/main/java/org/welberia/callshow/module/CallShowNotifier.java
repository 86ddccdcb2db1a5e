package org.welberia.callshow.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.welberia.callshow.R;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdData;
import org.galvalor.stark.nativeads.ViewBinder;
import org.welberia.callshow.calllog.CallShowContent;
import org.welberia.callshow.lookup.ImageUtils;

/**
 * The post-call card: a window over the screen with the caller, the call summary, two actions
 * (call back; message, save the contact or the call history by the card's type) and, for a
 * contact, the preloaded ad.
 */
public final class CallShowNotifier {
    private final Context context;
    private final WindowManager windowManager;
    private CallShowViewHolder holder;

    public CallShowNotifier(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show(final CallShowContent content) {
        destroy();
        CallShowViewHolder h = new CallShowViewHolder(context);
        h.rootView = LayoutInflater.from(context).inflate(R.layout.call_show_ad_layout, null);
        h.cardView = (CardView) h.rootView.findViewById(R.id.call_show_card);
        h.contentView = h.rootView.findViewById(R.id.call_show_content);
        h.iconImage = (ImageView) h.rootView.findViewById(R.id.call_show_icon);
        h.titleText = (TextView) h.rootView.findViewById(R.id.call_show_title_text);
        h.subtitleText = (TextView) h.rootView.findViewById(R.id.call_show_phonenum);
        h.summaryText = (TextView) h.rootView.findViewById(R.id.call_show_summary);
        h.leftActionText = (TextView) h.rootView.findViewById(R.id.call_show_left_action);
        h.rightActionText = (TextView) h.rootView.findViewById(R.id.call_show_right_action);
        h.adContainer = (FrameLayout) h.rootView.findViewById(R.id.call_show_ad_content);
        h.coverImage = (ImageView) h.rootView.findViewById(R.id.call_show_ad_banner);

        h.titleText.setText(content.title);
        h.subtitleText.setText(content.name);
        h.summaryText.setText(content.summary);
        Bitmap avatar = ImageUtils.bytesToBitmap(content.avatar);
        if (avatar != null) {
            h.iconImage.setImageBitmap(avatar);
        } else {
            h.iconImage.setImageDrawable(content.icon);
        }
        h.leftActionText.setText(content.leftAction);
        h.rightActionText.setText(content.rightAction);
        h.leftActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content.number)));
            }
        });
        h.rightActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(rightActionIntent(content));
            }
        });
        h.rootView.findViewById(R.id.call_show_callback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
            }
        });
        bindAd(h, content);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.CENTER;
        try {
            windowManager.addView(h.rootView, lp);
            holder = h;
        } catch (Exception ignored) {
        }
    }

    /** Type 3 (unknown number) saves the contact, 4 (a short call) opens the call history, else a message. */
    static Intent rightActionIntent(CallShowContent content) {
        switch (content.type) {
            case 3:
                return new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
                        .putExtra(ContactsContract.Intents.Insert.PHONE, content.number);
            case 4:
                return new Intent(Intent.ACTION_VIEW, CallLog.Calls.CONTENT_URI);
            default:
                return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + content.number));
        }
    }

    private void bindAd(CallShowViewHolder h, CallShowContent content) {
        NativeAd2 ad = AdManager.getInstance(context).nativeAd;
        if (!content.hasAd || ad == null || ad.isExpired() || ad.isDisplayed()) {
            h.adContainer.setVisibility(View.GONE);
            return;
        }
        NativeAdData data = ad.getNativeAdData();
        ((TextView) h.rootView.findViewById(R.id.call_show_ad_title)).setText(data.headline);
        ((TextView) h.rootView.findViewById(R.id.call_show_ad_summary)).setText(data.body);
        if (data.mainImage != null && data.mainImage.drawable != null) {
            h.coverImage.setImageDrawable(data.mainImage.drawable);
        }
        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(h.adContainer);
        builder.titleId = R.id.call_show_ad_title;
        builder.summaryId = R.id.call_show_ad_summary;
        builder.mainImageId = R.id.call_show_ad_banner;
        builder.adChoiceId = R.id.call_show_ad_choice;
        ad.prepare(builder.build());
        h.adContainer.setVisibility(View.VISIBLE);
    }

    private void open(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
        destroy();
    }

    public void destroy() {
        if (holder != null) {
            try {
                windowManager.removeView(holder.rootView);
            } catch (Exception ignored) {
            }
            holder = null;
        }
    }
}
