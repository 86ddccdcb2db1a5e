/*
 * Base holder for flow cards. It inflates a layout, looks up optional child views by id, and fills
 * them from a ContentResource in bind(item); every view is null-checked because a layout may leave
 * any of them out. Banner and icon images load through AsyncBitmapDrawable instances that are
 * reused across binds and hold weak references to the core's image loader and to a callback that
 * hides the progress bar. A click reports progress to the data source, posts an event and passes
 * the card to the FlowFactory. Subclasses hook in through bindExtras, getBadgeText,
 * createBadgeBackground and the drawable factories.
 */
package atlas.moses.view.flow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import atlas.moses.R;
import atlas.moses.core.AtlasCore;
import atlas.moses.core.CoreHost;
import atlas.moses.model.CardData;
import atlas.moses.view.AtlasLayoutArgs;

import com.taldario.common.content.ContentResource;
import com.taldario.component.iconic.IconicView;
import com.taldario.fw.recycler.BaseViewHolder2;
import com.taldario.fw.exception.FrameworkException;
import com.taldario.fw.event.ApusEvent;
import com.taldario.fw.graphics.BitmapProcessor;
import com.taldario.fw.graphics.drawable.FadeInBitmapDrawable;
import com.taldario.fw.image.AsyncBitmapDrawable;
import com.taldario.fw.image.BitmapLoader;
import com.taldario.fw.callback.Callback;
import com.taldario.fw.callback.DefaultCallback;
import com.taldario.fw.util.CharSequenceUtils;
import com.taldario.fw.util.DrawableUtils;

import java.lang.ref.WeakReference;

public abstract class AtlasCardViewHolder extends BaseViewHolder2 implements
        View.OnClickListener {

    public final CoreHost controller;
    protected final BitmapLoader loader;
    public final AtlasCore config;

    private final AtlasLayoutArgs layoutArgs;

    protected View progressBar;
    protected TextView summaryView;
    protected TextView categoryView;
    protected TextView titleView;
    protected TextView footerView;
    protected TextView descriptionView;
    public TextView markView;
    protected ImageView bannerView;
    public TextView actionButton;
    protected View cardBackground;
    protected View playButton;
    public IconicView shareButton;
    public ImageView iconView;
    /**
     * Passed with the border width to each new image drawable; subclasses set it through
     * setPosition.
     */
    protected int position = 0;
    /**
     * The card bound last; it is null until the first bind and is read by click handling and
     * getBadgeText.
     */
    public ContentResource<?> item;

    private final float[] matrixValues = new float[20];

    protected static boolean isEnabled() {
        return false;
    }

    private BitmapProcessor bitmapFilter = new ShadingBitmapFilter();

    private final class ShadingBitmapFilter implements BitmapProcessor {

        @Override
        public final Bitmap process(Bitmap bitmap) {
            if (item == null) {
                return bitmap;
            }
            final AtlasCore config = AtlasCardViewHolder.this.config;
            return bitmap;
        }

    }

    public AtlasCardViewHolder(ViewGroup parent, int layoutId,
            CoreHost controller) {
        // Inflated without attaching to the parent, because the RecyclerView adds the item view
        // itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        loader = controller.getImageLoader();
        layoutArgs = controller.getFlowConfig();
        this.controller = controller;
        config = controller.getCore();

        cardBackground = itemView.findViewById(R.id.atlas_card_bg);
        final View shadingContainer = itemView.findViewById(R.id.atlas_shading_container);
        progressBar = itemView.findViewById(R.id.atlas_card_progress_bar);
        summaryView = (TextView) itemView.findViewById(R.id.atlas_card_summary);
        categoryView = (TextView) itemView.findViewById(R.id.atlas_card_category);
        titleView = (TextView) itemView.findViewById(R.id.atlas_card_title);
        footerView = (TextView) itemView.findViewById(R.id.atlas_card_footer_text);
        descriptionView = (TextView) itemView.findViewById(R.id.atlas_card_description);
        markView = (TextView) itemView.findViewById(R.id.atlas_card_mark);
        bannerView = (ImageView) itemView.findViewById(R.id.atlas_card_banner);
        actionButton = (TextView) itemView.findViewById(R.id.atlas_card_action_button);
        playButton = itemView.findViewById(R.id.atlas_card_play_button);
        shareButton = (IconicView) itemView.findViewById(R.id.atlas_card_share_button);
        iconView = (ImageView) itemView.findViewById(R.id.atlas_card_icon);

        // The shading bitmap is tiled with REPEAT behind the text. Any failure, such as the
        // resource not being a BitmapDrawable, is swallowed so the holder still builds without
        // shading.
        if (shadingContainer != null) {
            try {
                shadingContainer.setBackgroundDrawable(
                        new FadeInBitmapDrawable(((BitmapDrawable)
                                itemView.getResources().getDrawable(
                                        R.drawable.atlas_card_text_shading))
                                .getBitmap(), Shader.TileMode.REPEAT));
            } catch (Throwable t) {
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public void bind(ContentResource<?> item) {
        // A null item is rejected before any view is touched.
        if (item == null) {
            throw new FrameworkException("Buggy!");
        }
        this.item = item;

        // The progress bar is shown on every bind and hidden again only when imageCallback gets a
        // response.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        itemView.setOnClickListener(this);

        // bindExtras runs before the text views are filled, so subclass setup happens first.
        bindExtras(item);

        if (titleView != null) {
            titleView.setText(CharSequenceUtils.nullToEmpty(item.title));
        }
        if (summaryView != null) {
            summaryView.setText(CharSequenceUtils.nullToEmpty(item.actionLabel));
        }
        if (footerView != null) {
            footerView.setText(CharSequenceUtils.nullToEmpty(
                    item.packageName));
        }
        if (descriptionView != null) {
            descriptionView.setText(CharSequenceUtils.nullToEmpty(
                    item.description));
        }
        if (footerView != null) {
            footerView.setText(CharSequenceUtils.nullToEmpty(
                    item.packageName));
        }
        if (actionButton != null) {
            actionButton.setText(CharSequenceUtils.nullToEmpty(item.action));
        }

        // Cards that are not CardData use rating 2, which scaleTypeFor maps to FIT_CENTER.
        int rating = 2;
        if (item.content instanceof CardData) {
            rating =  ((CardData) item.content).rating;
        }

        // A new listener is attached on each bind; tapping share reports progress code 51.
        if (this.item != null && shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    controller.getCore();
                    v.getContext();
                    controller.getDataSource().onProgress(51);
                }
            });
        }

        if (bannerView != null) {
            // The drawable set on an earlier bind is reused and only gets its placeholder reset;
            // this cast relies on the holder being the only code that sets this view's drawable.
            AsyncBitmapDrawable banner = (AsyncBitmapDrawable)
                    bannerView.getDrawable();
            if (banner == null) {
                banner = createImageDrawable(bannerView.getContext());
            } else {
                banner.setPlaceholder(createDefaultImage(
                        bannerView.getContext()));
            }
            banner.setScaleType(scaleTypeFor(rating));
            bannerView.setImageDrawable(banner);
            banner.setUrl(item.bannerUri);
        }
        if (iconView != null) {
            AsyncBitmapDrawable icon =
                    (AsyncBitmapDrawable) iconView.getDrawable();
            if (icon == null) {
                icon = createImageDrawable(iconView.getContext());
            } else {
                // The icon's placeholder on reuse is a plain card-background color, while the
                // banner's is a copy of the default image.
                icon.setPlaceholder(createPlaceholder(iconView.getContext()));
            }
            icon.setScaleType(scaleTypeFor(rating));
            icon.setUrl(item.iconUri);
            iconView.setImageDrawable(icon);
        }
        if (markView != null) {
            final String str = getBadgeText();
            // A null or empty badge hides the mark view with INVISIBLE, which keeps its layout
            // space, and clears its background.
            if (!TextUtils.isEmpty(str)) {
                markView.setVisibility(View.VISIBLE);
                markView.setText(str);
                markView.setBackground(createBadgeBackground(markView.getContext()));
            } else {
                markView.setVisibility(View.INVISIBLE);
                markView.setBackgroundDrawable(null);
            }
        }

        if (cardBackground != null) {
            cardBackground.setBackgroundDrawable(null);
        }

        if (playButton != null) {
            // Only type 6 cards show the play button; the others hide it with INVISIBLE, which
            // keeps the layout stable.
            if (item.type == 6) {
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void bindExtras(ContentResource<?> item) {
        // Type 20 cards must carry CardData, whose endTime is passed to the factory's
        // prepareCache.
        if (item.type == 20) {
            final CardData card = (CardData) item.content;
            config.flowFactory.prepareCache(itemView.getContext(), card.endTime);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before the first bind do nothing. The event with id 100000004 carries
        // both the card and the clicked view.
        final ContentResource<?> item = this.item;
        if (item != null) {
            controller.getDataSource().onProgress(34);
            controller.postMessage(new ApusEvent(100000004, item, v));
            if (config != null) {
                config.flowFactory.bindCardView(item, v);
            }
        }
    }

    @Override
    public void bind() {
        // Only the banner's pending load is cancelled; the icon's load is left as it is.
        if (bannerView != null) {
            final AsyncBitmapDrawable d =
                    (AsyncBitmapDrawable) (bannerView.getDrawable());
            if (d != null) {
                d.cancelPending();
            }
        }
    }

    /**
     * The drawables keep only weak references to this callback, so this field is what keeps it
     * reachable while the holder lives.
     */
    private Callback<Bitmap> imageCallback = new DefaultCallback() {

        @Override
        public final void onStart() {
        }

        @Override
        public final void onResponse(int code, String message, Object data) {
            // Any response hides the progress bar, whatever its code.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            isEnabled();
        }

    };

    /**
     * Example: rating 1 gives FIT_START and 3 gives FIT_END; 2 and any other value give
     * FIT_CENTER.
     */
    private static ImageView.ScaleType scaleTypeFor(int rating) {
        final ImageView.ScaleType st;
        switch (rating) {
            case 1:
                st = ImageView.ScaleType.FIT_START;
                break;
            case 3:
                st = ImageView.ScaleType.FIT_END;
                break;
            case 2:
            default:
                st = ImageView.ScaleType.FIT_CENTER;
                break;
        }
        return st;
    }

    private AsyncBitmapDrawable createImageDrawable(Context context) {
        final AsyncBitmapDrawable drawable =
                new AsyncBitmapDrawable(createDefaultImage(context));

        // A border is applied only when the configured width is positive.
        if (layoutArgs.borderWidth > 0) {
            drawable.setBorder(layoutArgs.borderWidth, position);
        }
        final Callback<Bitmap> callback = imageCallback;
        drawable.listenerRef = new WeakReference<>(callback);
        final BitmapLoader bitmapLoader = loader;
        drawable.loaderRef = new WeakReference<>(bitmapLoader);
        return drawable;
    }

    public Drawable createPlaceholder(Context context) {
        return new ColorDrawable(context.getResources().getColor(R.color.atlas_card_bg));
    }

    public Drawable createDefaultImage(Context context) {
        return DrawableUtils.copyDrawable(context.getResources().getDrawable(
                R.drawable.atlas_default_img));
    }

    public String getBadgeText() {
        final ContentResource<?> item = this.item;
        // Returns null before the first bind, which bind treats as no badge.
        return item != null ? item.mark : null;
    }

    public Drawable createBadgeBackground(Context context) {
        // The base class returns null, so the badge has no background unless a subclass supplies
        // one.
        return null;
    }

    private static final ColorMatrix saturationMatrix =
            new ColorMatrix();
    static {
        saturationMatrix.setSaturation(0.4f);
    }
}
