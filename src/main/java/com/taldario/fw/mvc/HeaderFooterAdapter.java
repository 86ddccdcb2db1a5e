/*
 * Lays out a RecyclerView as optional header holders, then the items list, then an optional
 * footer. Data positions are adapter positions minus the header count. View types encode the
 * section: a header uses Integer.MIN_VALUE plus its index, and the footer uses Integer.MAX_VALUE.
 * Data types from getDataItemType are shifted up by 2, and onCreateViewHolder undoes that shift
 * before calling onCreateDataViewHolder. Header and footer holders are supplied ready-made,
 * through the public headers list and setFooter, and are returned as they are rather than created.
 * Subclasses create and bind data holders; addItems, setItems and notifyItemChangedAt keep
 * notifications offset by the headers.
 */
package com.taldario.fw.mvc;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taldario.fw.core.Bindable;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<TElement, TViewHolder extends RecyclerView.ViewHolder & Bindable>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int FOOTER_TYPE = 0x7fffffff;
    private static int headerViewType = Integer.MIN_VALUE;
    public final ArrayList<TElement> items = new ArrayList<TElement>(128);
    public RecyclerView.ViewHolder footer;
    public List<RecyclerView.ViewHolder> headers = new ArrayList<RecyclerView.ViewHolder>();

    public final TElement getItem(int position) {
        return items.get(position);
    }

    /**
     * A new holder is made only when the view differs from the current footer's, so repeated calls
     * with the same view keep one holder.
     */
    public final void setFooter(View footerView) {
        if (footer == null || footerView != footer.itemView) {
            footer = new FooterViewHolder(footerView);
        }
    }

    private boolean isHeaderPosition(int position) {
        return hasHeaders() && headers.size() > position;
    }

    /**
     * The footer sits right after the last item: with 2 headers and 5 items it is position 7.
     * bind() is true only when a footer is set.
     */
    private boolean isFooterPosition(int position) {
        if (bind()) {
            int dataSize = items.size();
            if (position == dataSize + (hasHeaders() ? headers.size() : 0)) {
                return true;
            }
        }
        return false;
    }

    private int toDataPosition(int position) {
        return position - (hasHeaders() ? headers.size() : 0);
    }

    /**
     * Example: with 2 headers, data index 3 is adapter position 5.
     */
    public final int toAdapterPosition(int dataSetPosition) {
        return (hasHeaders() ? headers.size() : 0) + dataSetPosition;
    }

    public final void notifyItemChangedAt(int dataSetIndex) {
        notifyItemChanged(toAdapterPosition(dataSetIndex));
    }

    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types run from Integer.MIN_VALUE to MIN_VALUE + headers.size() - 1, so
        // subtracting MIN_VALUE gives the header index.
        if (viewType < Integer.MIN_VALUE + headers.size()) {
            return headers.get(viewType - Integer.MIN_VALUE);
        } else if (viewType == FOOTER_TYPE) {
            return footer;
        } else {
            // Undoes the +2 shift applied in getItemViewType, so the subclass sees its own type.
            return onCreateDataViewHolder(parent, (viewType - 2));
        }
    }

    @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            if (headers.size() > position) {
                headers.get(position);
            }
        } else if (isFooterPosition(position)) {
            onBindFooter(footer);
        } else {
            //noinspection unchecked
            onBindDataViewHolder((TViewHolder)holder, toDataPosition(position));
        }
    }

    @SuppressWarnings("UnusedParameters") public void onBindFooter(RecyclerView.ViewHolder holder) {

    }

    @Override public final int getItemCount() {
        int count = items.size();

        if (hasHeaders()) {
            count += headers.size();
        }

        // Adds one slot for the footer: 2 headers, 5 items and a footer give 8.
        return bind() ? (count + 1) : count;
    }

    @Override public final int getItemViewType(int position) {
        int viewType;
        if (isHeaderPosition(position)) {
            viewType = Integer.MIN_VALUE + position;
            headerViewType = viewType;
        } else if (isFooterPosition(position)) {
            viewType = FOOTER_TYPE;
        } else {
            viewType = getDataItemType(toDataPosition(position));
            // Data types are capped so that adding 2 stays below FOOTER_TYPE. A data type of 0
            // becomes view type 2.
            if (viewType >= FOOTER_TYPE - 2) {
                throw new IllegalStateException("getDataItemType() must be less than (Integer.MAX_VALUE \uff0d 2).");
            } else {
                viewType += 2;
            }
        }

        return viewType;
    }

    /**
     * By default every data item shares one type. An override must return values below
     * Integer.MAX_VALUE - 2.
     */
    public int getDataItemType(int position) {
        return 0;
    }

    public abstract TViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindDataViewHolder(TViewHolder viewHolder, int position);

    private boolean hasHeaders() {
        return headers.size() > 0;
    }

    private boolean bind() {
        return footer != null;
    }

    public void addItems(List<TElement> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItems(List<TElement> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Holders that implement Bindable get bind() called when they are recycled or detached; the
     * footer's bind() is empty.
     */
    @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof Bindable) {
            //noinspection unchecked
            ((Bindable)holder).bind();
        }
    }

    @Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof Bindable) {
            //noinspection unchecked
            ((Bindable)holder).bind();
        }
    }

    final class FooterViewHolder extends RecyclerView.ViewHolder
            implements Bindable {
        FooterViewHolder(View v) {
            super(v);
        }

        @Override public final void bind() {

        }
    }
}
