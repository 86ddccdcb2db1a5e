/*
 * Builds a dialog from a plain Builder of fields. The constructor reads the builder once, chooses
 * the window background and animation, inflates a fixed layout, and shows or hides the header
 * image, title, close buttons and up to two action buttons depending on which fields are set.
 * Button colors come from a DialogStyles.ButtonStyler chosen per dialog, globally, or by default.
 * The builder is kept, and show() reads dialogType from it again to pin slide-up dialogs full
 * width at the screen bottom.
 */
package com.taldario.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.fw.R;

public final class CommonDialog extends Dialog {
    private final Builder params;
    private Button negativeButton, positiveButton;
    private Button strongButton;

    /**
     * Public entry point; the byte argument is ignored, and all setup happens in the private
     * constructor.
     */
    public CommonDialog(Builder params, byte unused) {
        this(params);
    }

    private CommonDialog(Builder params) {
        super(params.context);
        this.params = params;

        // Window features must be requested before setContentView below, so this block has to stay
        // ahead of it.
        final Window window = getWindow();

        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);

            // A dialogType other than the two constants keeps the platform window background and
            // dim.
            if (params.dialogType == Builder.TYPE_NORMAL) {
                window.setBackgroundDrawableResource(R.drawable.common_dialog_bg);
                window.setDimAmount(0.6F);
            } else if (params.dialogType == Builder.TYPE_SLIDE_UP) {
                window.setBackgroundDrawableResource(R.drawable.common_dialog_bottom_bg);
                window.setWindowAnimations(R.style.CommonDialog);
            }
        }

        setContentView(R.layout.common__dialog);

        final RelativeLayout topContainer =
                (RelativeLayout) findViewById(R.id.common_dialog_view_top_container);
        final ImageView topImage = (ImageView) findViewById(R.id.common_dialog_top_image);
        final ImageView topCloseButton =
                (ImageView) findViewById(R.id.common_dialog_top_close_button);
        final TextView title = (TextView) findViewById(R.id.common_dialog_title);
        final ImageView closeButton = (ImageView) findViewById(R.id.common_dialog_close_button);
        final TextView content = (TextView) findViewById(R.id.common_dialog_content);
        this.negativeButton = (Button) findViewById(R.id.common_dialog_negative_button);
        this.positiveButton = (Button) findViewById(R.id.common_dialog_positive_button);
        this.strongButton = (Button) findViewById(R.id.common_dialog_strong_introduce_button);
        final LinearLayout buttonContainer =
                (LinearLayout) findViewById(R.id.common_dialog_button_container);

        // Both close buttons only dismiss the dialog, which also fires the dismiss listener set
        // from the builder.
        final View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        };

        topCloseButton.setOnClickListener(cancelListener);
        closeButton.setOnClickListener(cancelListener);
        // Lets long message text scroll inside the content view instead of growing the dialog.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());

        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getContext().getDrawable(R.drawable.cancel);
        } else {
            drawable = getContext().getResources().getDrawable(R.drawable.cancel);
        }

        if (drawable != null) {
            // mutate() followed by a fresh copy from the constant state gives this dialog its own
            // drawable, so the tint below does not reach other users of the same cancel resource.
            drawable = drawable.mutate().getConstantState().newDrawable();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Tinting needs API 21; on older releases the close icon keeps its own colors.
                drawable.setTint(DialogStyles.resolveColor(getContext(), R.color.dialog_title));
            }
            closeButton.setImageDrawable(drawable);
        }

        setCancelable(params.cancelable);
        setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        setOnCancelListener(params.cancelListener);
        setOnDismissListener(params.dismissListener);

        // No icon means icon is null and iconResId is still the -1 default. In that case the
        // inline close button next to the title is used instead of the one over the header image,
        // and a set drawable wins over a resource id.
        if (params.icon == null && params.iconResId == -1) {
            topContainer.setVisibility(View.GONE);
            topCloseButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            topContainer.setVisibility(View.VISIBLE);
            topCloseButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);

            if (params.icon != null) {
                topImage.setImageDrawable(params.icon);
            } else {
                topImage.setImageResource(params.iconResId);
            }
        }

        // A null title also hides the inline close button, overriding the VISIBLE set above. With
        // neither icon nor title, no close button is shown; with an icon but no title, the top
        // close button stays.
        if (params.title == null) {
            title.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(params.title);
        }

        content.setText(params.message);

        // Styler precedence: the builder's own styler, then the global DialogStyles.styler, then a
        // new DefaultButtonStyler.
        DialogStyles.ButtonStyler buttonStyler;
        if (params.buttonStyler != null) {
            buttonStyler = params.buttonStyler;
        } else if (DialogStyles.styler != null) {
            buttonStyler = DialogStyles.styler;
        } else {
            buttonStyler = new DialogStyles.DefaultButtonStyler();
        }

        // Records which buttons end up shown, so the adaptive layout below weights only those.
        Button postiveUsed = null, negativeUsed = null;

        if (params.buttonText == null) {
            strongButton.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
        } else {
            // A buttonStyle outside the three constants leaves both positive views at their layout
            // defaults and postiveUsed null.
            if (params.buttonStyle == Builder.BUTTON_STYLE_NORMAL
                    || params.buttonStyle == Builder.BUTTON_STYLE_WEAK_INTRODUCE) {
                strongButton.setVisibility(View.GONE);
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(params.buttonText);
                positiveButton.setOnClickListener(params.buttonListener);
                buttonStyler.applyStyle(positiveButton, params.buttonStyle);

                postiveUsed = positiveButton;
            } else if (params.buttonStyle == Builder.BUTTON_STYLE_STRONG_INTRODUCE) {
                strongButton.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.GONE);
                strongButton.setText(params.buttonText);
                strongButton.setOnClickListener(params.buttonListener);
                buttonStyler.applyStyle(strongButton, params.buttonStyle);

                postiveUsed = strongButton;
            }
        }

        // The negative button is independent of the positive one and is styled with negativeStyle,
        // which defaults to BUTTON_STYLE_NORMAL (0).
        if (params.negativeText == null) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(params.negativeText);
            negativeButton.setOnClickListener(params.negativeListener);
            buttonStyler.applyStyle(negativeButton, params.negativeStyle);

            negativeUsed = negativeButton;
        }

        if (params.buttonOrientation == Builder.BUTTON_ORIENTATION_HORIZONTAL) {
            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        } else if (params.buttonOrientation == Builder.BUTTON_ORIENTATION_VERTICAL) {
            buttonContainer.setOrientation(LinearLayout.VERTICAL);

            // 8dp bottom padding below the stacked buttons
            final int padding = (int) (8 * getContext().getResources().getDisplayMetrics().density + 0.5f);
            // At density 2.0 the padding is (int)(16 + 0.5) = 16 px; the other three paddings are
            // kept.
            buttonContainer.setPadding(buttonContainer.getPaddingLeft(),
                    buttonContainer.getPaddingTop(),
                    buttonContainer.getPaddingRight(),
                    padding);
        } else if (params.buttonOrientation == Builder.BUTTON_ORIENTATION_ADAPTIVE) {
            // Adaptive keeps a centered horizontal row where each shown button gets weight 1, so
            // two buttons share the width equally.
            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
            buttonContainer.setGravity(Gravity.CENTER);

            if (negativeUsed != null) {
                applyFullWeight(negativeUsed);
            }

            if (postiveUsed != null) {
                applyFullWeight(postiveUsed);
            }
        }
    }

    /**
     * The cast relies on the button's parent being a LinearLayout; the weight only takes effect
     * once the params are set again.
     */
    private static void applyFullWeight(Button button) {
        final LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) button.getLayoutParams();
        layoutParams.weight = 1.0F;
        button.setLayoutParams(layoutParams);
    }

    @Override
    public final void show() {
        super.show();
        final Window window = getWindow();
        // These attributes are applied after super.show(). A slide-up dialog fills the width, sits
        // at the bottom, and uses 0.7 dim, while a normal dialog keeps the 0.6 set in the
        // constructor.
        if (window != null && params.dialogType == Builder.TYPE_SLIDE_UP) {
            final WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.horizontalMargin = 0.0F;
            layoutParams.horizontalWeight = 0.0F;
            layoutParams.dimAmount = 0.7F;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Plain holder of dialog settings, read by the CommonDialog constructor; most fields can be
     * set only from this package.
     */
    public static final class Builder {
        static final int BUTTON_STYLE_NORMAL = 0;
        static final int BUTTON_STYLE_WEAK_INTRODUCE = 1;
        static final int BUTTON_STYLE_STRONG_INTRODUCE = 2;

        private static final int BUTTON_ORIENTATION_HORIZONTAL = 1;
        private static final int BUTTON_ORIENTATION_VERTICAL = 0;
        private static final int BUTTON_ORIENTATION_ADAPTIVE = 2;

        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_SLIDE_UP = 1;

        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public Drawable icon;
        /**
         * -1 means no icon resource; any other value is passed to setImageResource when icon is
         * null.
         */
        int iconResId = -1;

        public View.OnClickListener buttonListener;
        public CharSequence buttonText;
        DialogStyles.ButtonStyler buttonStyler;
        public int buttonStyle;

        DialogInterface.OnCancelListener cancelListener;
        DialogInterface.OnDismissListener dismissListener;
        View.OnClickListener negativeListener;
        CharSequence negativeText;
        int negativeStyle;

        /**
         * By default the dialog can be cancelled with back or by touching outside; both are passed
         * straight to the Dialog setters.
         */
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;

        int dialogType = TYPE_NORMAL;

        /**
         * With the default horizontal orientation, button weights and padding are left as the
         * layout defines them.
         */
        int buttonOrientation = BUTTON_ORIENTATION_HORIZONTAL;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
