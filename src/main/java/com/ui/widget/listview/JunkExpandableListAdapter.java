/*
 * Adapter that shows JunkCategory groups with their JunkItem children in an ExpandableListView.
 * Groups come from the public groups list. Row views are inflated once and reused, and a category
 * whose rank is 100 shows a progress bar instead of its size and checkbox. selectionState 101, 102
 * and 103 choose the unchecked, checked and partially checked images. Checkbox taps change
 * selection, pass the returned size to OnItemCheckListener and call notifyDataSetChanged to
 * redraw. Child taps also refresh each ancestor with updateState. bindGroupView repaints an
 * existing group layout in place; PinnedHeaderExpListView uses it for its pinned header.
 */
package com.ui.widget.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvavik.rubbish.junk.JunkCategory;
import com.lanvavik.rubbish.junk.JunkItem;
import com.lanvavik.rubbish.junk.JunkNode;
import com.selritec.cache.R;
import com.selritec.cache.image.ImageLoader2;
import com.selritec.util.StorageFormatter;

import java.util.List;

public final class JunkExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * A null list means no groups: counts are 0 and getters return null. Lookups check only the
     * upper bound, so positions must be non-negative.
     */
    public List<JunkCategory> groups = null;
    Context context = null;
    ExpandableListView listView;
    /**
     * May be null; every click handler checks it before calling.
     */
    OnItemCheckListener listener = null;
    ImageLoader2 iconLoader = null;

    public JunkExpandableListAdapter(Context context, ExpandableListView listView,
                                     OnItemCheckListener listerner) {
        this.context = context;
        this.listView = listView;
        this.listener = listerner;
        iconLoader = new ImageLoader2(context);
    }

    /**
     * Repaints a group layout that the caller already owns, without inflating. It differs from
     * getGroupView: expansion is read from the list view, no expand/collapse row click is set, and
     * no tag is set. It returns silently for a null view, a negative position or a missing
     * category.
     */
    public final void bindGroupView(View convertView, final int groupPosition) {
        // Read before the null checks, so listView must be set even when the call returns early.
        boolean isExpanded = listView.isGroupExpanded(groupPosition);
        if (convertView == null) {
            return;
        }
        if (groupPosition < 0) {
            return;
        }
        final JunkCategory junkCategory = (JunkCategory) getGroup(groupPosition);
        if (junkCategory == null) {
            return;
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
        TextView size = (TextView) convertView.findViewById(R.id.size);
        ImageView checkBox = (ImageView) convertView.findViewById(R.id.checkBox_image);
        View sizeAndCheckboxContainer = convertView.findViewById(R.id.size_and_checkbox_container);
        final ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.progressBar);

        // Rank 100 shows only the progress bar: size, checkbox and arrow are hidden, and any row
        // click is cleared.
        if (junkCategory.rank == 100) {
            pb.setVisibility(View.VISIBLE);
            sizeAndCheckboxContainer.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
        } else {
            pb.setVisibility(View.GONE);
            sizeAndCheckboxContainer.setVisibility(View.VISIBLE);
            size.setText(StorageFormatter.formatSize(junkCategory.size));
            // Any other state leaves the previous image, which on a reused view may belong to
            // another group.
            switch (junkCategory.selectionState) {
                case 101:
                    checkBox.setImageResource(R.drawable.checkbox_unchecked);
                    break;
                case 102:
                    checkBox.setImageResource(R.drawable.checkbox_checked);
                    break;
                case 103:
                    checkBox.setImageResource(R.drawable.checkbox_partialchecked);
                    break;
                default:
                    break;
            }
            arrow.setVisibility(View.VISIBLE);
        }

        // Attached in both branches; in the rank-100 branch the container is GONE, so the listener
        // cannot be reached.
        sizeAndCheckboxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The size returned by the category's selection change is forwarded to the
                // listener as is.
                long size = junkCategory.applySelection();
                if (listener != null) {
                    listener.onItemChecked(size);
                }
                // Redraws the visible rows so the group's checkbox and its children's checkboxes
                // show the new state.
                notifyDataSetChanged();
            }
        });

        if (isExpanded) {
            arrow.setImageResource(R.drawable.junk_group_arrow_up);
        } else {
            arrow.setImageResource(R.drawable.junk_group_arrow_down);
        }
        icon.setImageDrawable(junkCategory.icon);
        title.setText(junkCategory.title);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Returns null when there are no groups, the group is out of range or childPosition is
        // past the end.
        Object item = null;
        if (groups != null && groupPosition < groups.size()) {
            List items = groups.get(groupPosition).getItems();
            if (childPosition < items.size()) {
                item = items.get(childPosition);
            }
        }
        return item;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Child ids are just positions, so child 0 has id 0 in every group.
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                   View convertView, ViewGroup parent) {
        final JunkItem item = (JunkItem) getChild(groupPosition, childPosition);
        // With a null item, convertView is returned untouched, which may be null.
        if (item != null) {
            if (convertView == null) {
                // Inflated without a parent, so the layout params in the row's root XML are not
                // applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.rubbish_child_list_item,
                        null);
            }

            // One layout holds both row forms. groupType 0 shows the child form and 1 the
            // grandchild form; other values leave whatever visibility a reused view had.
            View child = convertView.findViewById(R.id.child_item);
            View grandchild = convertView.findViewById(R.id.grandchild_item);

            if (item.groupType == 0) {
                child.setVisibility(View.VISIBLE);
                grandchild.setVisibility(View.GONE);
                ImageView icon = (ImageView) child.findViewById(R.id.icon);
                TextView title = (TextView) child.findViewById(R.id.title);
                TextView size = (TextView) child.findViewById(R.id.size);
                TextView summ = (TextView) child.findViewById(R.id.summary);
                ImageView checkBox = (ImageView) child.findViewById(R.id.checkBox_image);
                View sizeAndCheckboxContainer =
                        child.findViewById(R.id.size_and_checkbox_container);

                sizeAndCheckboxContainer.setVisibility(View.VISIBLE);
                size.setText(StorageFormatter.formatSize(item.size));
                switch (item.selectionState) {
                    case 101:
                        checkBox.setImageResource(R.drawable.checkbox_unchecked);
                        break;
                    case 102:
                        checkBox.setImageResource(R.drawable.checkbox_checked);
                        break;
                    case 103:
                        checkBox.setImageResource(R.drawable.checkbox_partialchecked);
                        break;
                    default:
                        break;
                }
                sizeAndCheckboxContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The size returned by the item's selection change is reported to the
                        // listener before the ancestors are refreshed.
                        long size = item.applySelection(-1);
                        if (listener != null) {
                            listener.onItemChecked(size);
                        }
                        // Walks up the chain, nearest ancestor first, calling updateState on each,
                        // so group checkboxes are current when the redraw below runs.
                        JunkNode parent2 = item.getParent();
                        while (parent2 != null) {
                            parent2.updateState();
                            parent2 = parent2.getParent();
                        }
                        notifyDataSetChanged();
                    }
                });

                // Hides the summary for a null or empty subtitle, so reused rows never show an old
                // subtitle.
                if (TextUtils.isEmpty(item.subtitle)) {
                    summ.setVisibility(View.GONE);
                } else {
                    summ.setVisibility(View.VISIBLE);
                    summ.setText(item.subtitle);
                }
                // The item's own drawable is used when present; otherwise the item and view go to
                // iconLoader.
                Drawable drawable = item.getIcon();
                if (drawable != null) {
                    icon.setImageDrawable(drawable);
                } else {
                    iconLoader.display(item, icon);
                }
                title.setText(item.getTitle(context));

                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The flag flips even for items without children, but then no redraw
                        // follows.
                        item.expanded = !item.expanded;
                        // Only items with children clear the parent category's loaded flag and
                        // trigger a redraw; the parent is cast to JunkCategory.
                        if (item.children != null && !item.children.isEmpty()) {
                            JunkCategory f = (JunkCategory) item.getParent();
                            if (f != null) {
                                f.loaded = false;
                                JunkExpandableListAdapter.this.notifyDataSetChanged();
                            }
                        }
                    }
                });
            } else if (item.groupType == 1) {
                child.setVisibility(View.GONE);
                grandchild.setVisibility(View.VISIBLE);
                ImageView icon = (ImageView) grandchild.findViewById(R.id.icon);
                TextView title = (TextView) grandchild.findViewById(R.id.title);
                TextView size = (TextView) grandchild.findViewById(R.id.size);
                ImageView checkBox = (ImageView) grandchild.findViewById(R.id.checkBox_image);
                View sizeAndCheckboxContainer =
                        grandchild.findViewById(R.id.size_and_checkbox_container);

                // Unlike the child form, this branch never sets the container's visibility, so it
                // keeps its state from the layout or from reuse.
                size.setText(StorageFormatter.formatSize(item.size));
                Drawable drawable = item.getIcon();
                if (drawable != null) {
                    icon.setImageDrawable(drawable);
                } else {
                    iconLoader.display(item, icon);
                }
                title.setText(item.getTitle(context));
                if (item.visible) {
                    switch (item.selectionState) {
                        case 101:
                            checkBox.setImageResource(R.drawable.checkbox_unchecked);
                            break;
                        case 102:
                            checkBox.setImageResource(R.drawable.checkbox_checked);
                            break;
                        case 103:
                            checkBox.setImageResource(R.drawable.checkbox_partialchecked);
                            break;
                        default:
                            break;
                    }
                    checkBox.setVisibility(View.VISIBLE);

                    sizeAndCheckboxContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            long size = item.applySelection(-1);
                            if (listener != null) {
                                listener.onItemChecked(size);
                            }
                            JunkNode parent2 = item.getParent();
                            while (parent2 != null) {
                                parent2.updateState();
                                parent2 = parent2.getParent();
                            }
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // INVISIBLE keeps the checkbox's space, so sizes stay aligned; clearing the
                    // listener stops a reused view from keeping another item's handler.
                    checkBox.setVisibility(View.INVISIBLE);
                    sizeAndCheckboxContainer.setOnClickListener(null);
                }
            }
        }
        // The tag is set even when item is null, clearing any stale tag on a reused view.
        if (convertView != null) {
            convertView.setTag(item);
        }
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        int count = 0;
        // An out-of-range or missing group gives 0 children rather than throwing.
        if (groups != null && groupPosition < groups.size()) {
            List itemList = groups.get(groupPosition).getItems();
            count = itemList.size();
        }
        return count;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        JunkCategory group = null;
        if (groups != null && groupPosition < groups.size()) {
            group = groups.get(groupPosition);
        }
        return group;
    }

    @Override
    public final int getGroupCount() {
        // A null groups list counts as zero groups.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        // Group ids are positions, as hasStableIds below reports them stable.
        return groupPosition;
    }

    @Override
    public final View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                   ViewGroup parent) {
        // Same binding as bindGroupView, but it uses the isExpanded argument, inflates when there
        // is no view and adds the expand/collapse row click.
        final JunkCategory junkCategory = (JunkCategory) getGroup(groupPosition);
        if (junkCategory != null) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.rubbish_grp_list_item,
                        null);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
            TextView size = (TextView) convertView.findViewById(R.id.size);
            ImageView checkBox = (ImageView) convertView.findViewById(R.id.checkBox_image);
            View sizeAndCheckboxContainer =
                    convertView.findViewById(R.id.size_and_checkbox_container);
            final ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.progressBar);

            // Rank 100 removes the row click, so the group cannot be expanded by tapping while the
            // progress bar shows.
            if (junkCategory.rank == 100) {
                pb.setVisibility(View.VISIBLE);
                sizeAndCheckboxContainer.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
                convertView.setOnClickListener(null);
            } else {
                pb.setVisibility(View.GONE);
                sizeAndCheckboxContainer.setVisibility(View.VISIBLE);
                size.setText(StorageFormatter.formatSize(junkCategory.size));
                switch (junkCategory.selectionState) {
                    case 101:
                        checkBox.setImageResource(R.drawable.checkbox_unchecked);
                        break;
                    case 102:
                        checkBox.setImageResource(R.drawable.checkbox_checked);
                        break;
                    case 103:
                        checkBox.setImageResource(R.drawable.checkbox_partialchecked);
                        break;
                    default:
                        break;
                }
                sizeAndCheckboxContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The category's returned size goes to the listener; the following redraw
                        // refreshes the children's checkboxes as well.
                        long size = junkCategory.applySelection();
                        if (listener != null) {
                            listener.onItemChecked(size);
                        }
                        notifyDataSetChanged();
                    }
                });
                arrow.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // expandGroup returns false when the group is already expanded, so the
                        // same tap collapses it; each tap toggles.
                        if (!listView.expandGroup(groupPosition)) {
                            listView.collapseGroup(groupPosition);
                        }
                    }
                });
            }

            if (isExpanded) {
                arrow.setImageResource(R.drawable.junk_group_arrow_up);
            } else {
                arrow.setImageResource(R.drawable.junk_group_arrow_down);
            }
            icon.setImageDrawable(junkCategory.icon);
            title.setText(junkCategory.title);
        }
        // Tagged with the category, or with null when it is missing.
        if (convertView != null) {
            convertView.setTag(junkCategory);
        }
        return convertView;
    }

    @Override
    public final void onGroupCollapsed(int groupPosition) {
        // Only delegates to the base class.
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public final void onGroupExpanded(int groupPosition) {
        // Only delegates to the base class.
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public final boolean hasStableIds() {
        // Reported as stable even though the ids are positions.
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Called after each checkbox tap with the size returned by applySelection on the tapped group
     * or item.
     */
    public interface OnItemCheckListener {
        void onItemChecked(long size);
    }
}
