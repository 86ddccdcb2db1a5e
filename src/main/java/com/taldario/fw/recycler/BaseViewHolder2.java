/*
 * A RecyclerView holder whose bind does nothing by default; subclasses override bind to fill their
 * item view.
 */
package com.taldario.fw.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taldario.fw.core.Bindable;

/**
 * 功能：对RecyclerView的ViewHolder进行封装，实现Bindable接口。
 */
public class BaseViewHolder2 extends RecyclerView.ViewHolder implements Bindable {
    public BaseViewHolder2(View itemView) {
        super(itemView);
    }

    @Override
    public void bind() {

    }
}
