/*
 * Shows one recommended app from a fixed package list in an inflated box with an icon, title,
 * description and install button. The constructor binds the views and loads the last recommended
 * index from shared preferences. getNextRecommendAppIndex uses that index to pick the next package
 * that is not installed, checking installation through PackageUtils, and setRecommendApp fills the
 * views from a RecommendApp holder.
 */
package com.pelvabex.cleaner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvabex.cleaner.R;
import com.evlavio.global.utils.SharedPrefsUtils;

import org.interlaken.common.utils.PackageUtils;

public class RecommendGroupAppsBox extends LinearLayout {
    private TextView titleView;
    private TextView descriptionView;
    private TextView emptyView;
    private Button installButton;
    private ImageView iconView;
    private int lastRecommendIndex = -1;
    private View contentView;

    /**
     * 推荐的应用包名
     */
    public String[] appPackages = new String[]{
            "com.lanvavik.launcher",
            "com.lanvavik.tools.unreadtips",
            "com.lanvavik.tools.flashtorch"
    };

    public RecommendGroupAppsBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.recommend_group_app_box, this, true);
        installButton = (Button) findViewById(R.id.button_install);
        iconView = (ImageView) findViewById(R.id.imageView_icon);
        titleView = (TextView) findViewById(R.id.textView_title);
        descriptionView = (TextView) findViewById(R.id.textView_des);
        contentView = findViewById(R.id.content_view);
        emptyView = (TextView) findViewById(R.id.empty_view);
        // The index is read again in getNextRecommendAppIndex, so this copy holds only the value
        // at construction.
        lastRecommendIndex = SharedPrefsUtils.getInt(getContext(),
                "sp_key_last_recommend_app_index", -1);
    }

    /**
     * 计算出下一个要推荐的、尚未安装的应用
     * @return 返回下一个要安装的应用的index，都已安装时返回-1
     */
    private int getNextRecommendAppIndex() {
        //读取最近推荐index 0开始 初始是-1
        lastRecommendIndex = SharedPrefsUtils.getInt(getContext(),
                "sp_key_last_recommend_app_index", -1);
        //下一个应该推荐的index
        int nextIndex = lastRecommendIndex + 1;
        //指向越界，或越界，说明已经指向过全部的了
        if (nextIndex > appPackages.length || nextIndex < 0) {
            //指向0
            nextIndex = 0;
        }
        //从下一个指向开始找没安装的 直到最后 遇到的第一个没安装的就是推荐项
        for (int i = nextIndex, len = appPackages.length; i < len; i++) {
            // Returns the first entry that is not installed.
            if (!PackageUtils.isInstalled(getContext(), appPackages[i])) {
                // Example with three packages: a stored index of 1 starts the scan at 2, and if
                // that package is installed nothing is found here, so the wrap-around below checks
                // from 0.
                return i;
            }
        }

        //没找到时，从0开始重新检查是不是还有没安装的
        if (nextIndex != 0) {
            // A stored index of 2 gives nextIndex 3, which the range check above lets through, so
            // the first scan is empty and this one does all the work.
            for (int i = 0, len = appPackages.length; i < len; i++) {
                if (!PackageUtils.isInstalled(getContext(), appPackages[i])) {
                    return i;
                }
            }
        }
        //没找到
        return -1;
    }

    /**
     * 接受一个外部新的推荐App的配置，拿到之后就会更新当前的Box显示出一个新的RecommendApp
     * @param app 新的要显示的App
     */
    private void setRecommendApp(RecommendApp app) {
        // Replaces the button's click listener, so only the latest app's listener fires.
        iconView.setImageResource(app.iconResId);
        titleView.setText(app.title);
        descriptionView.setText(app.description);
        installButton.setOnClickListener(app.clickListener);
    }

    /**
     * Plain holder for the values one recommendation shows.
     */
    final class RecommendApp {
        public int iconResId;
        public String title;
        public String description;
        public OnClickListener clickListener;
    }
}
