package com.pelvabex.cleaner.launcher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldario.fw.util.CommonUtils;
import com.pelvabex.cleaner.R;

public class Titlebar extends LinearLayout {

    private TextView titleView;
    private ImageView backIconView;
    private LinearLayout titlebarLayout;
    private TextView rightBtnView;
    private LinearLayout settingLayout;
    private LinearLayout moreLayout;

    public Titlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray t = context.obtainStyledAttributes(attrs,
                R.styleable.Titlebar, defStyle, 0);

        inflate(getContext(), -1714428169, this);

        titleView = (TextView) findViewById(R.id.title);
        backIconView = (ImageView)findViewById(R.id.back_icon);
        titlebarLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
        rightBtnView =(TextView) findViewById(R.id.right_btn);
        settingLayout = (LinearLayout) findViewById(R.id.setting);
        moreLayout = (LinearLayout) findViewById(R.id.more);

        boolean isHide = false;

        final CharSequence title = t.getString(1);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }

        int tbColor = t.getColor(3, 0);
        if (tbColor != 0)
            titlebarLayout.setBackgroundColor(tbColor);

        isHide = t.getBoolean(11, false);
        findViewById(R.id.back).setVisibility(isHide?View.GONE:View.VISIBLE);
        titleView.setPadding(CommonUtils.dpToPx(context,isHide?16:5),0,0,0);


        String rightBtnText = t.getString(5);
        //如果有文字则显示文字，否则隐藏
        if(!TextUtils.isEmpty(rightBtnText)){
            rightBtnView.setVisibility(View.VISIBLE);
            rightBtnView.setText(rightBtnText);
        }else{
            rightBtnView.setVisibility(View.GONE);
        }

        //是否有设置
        int right_img0 = t.getResourceId(13, 0);
        if(right_img0 > 0){
            settingLayout.setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.setting_img)).setImageResource(right_img0);
        }

        int right_moreImg = t.getResourceId(0,0);
        if(right_moreImg > 0){
            moreLayout.setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.more_img)).setImageResource(right_moreImg);
        }

        t.recycle();
    }

    public void setSettingEnable(boolean enable) {
        if(null != settingLayout) {
            settingLayout.setEnabled(enable);
        }
    }

    public void setMoreEnable(boolean enable) {
        if (null != moreLayout) {
            moreLayout.setEnabled(enable);
        }
    }

    public void setSingleLineFlag(boolean flag){
        try {
            if(flag){
                if(null != titleView){
                    titleView.setSingleLine(true);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        }catch (Exception e){
        }
    }

    public void setTitltGrivaty(int gravity){
        try {
            if(null != titleView) {
                titleView.setGravity(gravity);
            }
        }catch (Exception e){
        }
    }

    public void setBackIconVisible(boolean isVisible) {
        if (backIconView != null) {
            backIconView.setVisibility((isVisible ? VISIBLE : GONE));
            titleView.setPadding(CommonUtils.dpToPx(getContext(),isVisible?16:5), 0, 0, 0);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setTitleVisible(int visible) {
        if (titleView != null) {
            titleView.setVisibility(visible);
        }
    }

    public void setBackIcon(int resId) {
        if (backIconView != null) {
            backIconView.setImageResource(resId);
        }
    }

    public void setBackIconColorFilter(int color) {
        if (backIconView != null) {
            backIconView.setColorFilter(color);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (titlebarLayout != null) {
            titlebarLayout.setBackgroundColor(color);
        }
    }

    public void setRightSettingBtnVisible(boolean isVisible) {
        if (settingLayout != null) {
            settingLayout.setVisibility((isVisible ? View.VISIBLE : View.GONE));
        }
    }
}
