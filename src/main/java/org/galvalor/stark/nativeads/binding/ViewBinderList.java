/*
 * Holds an ordered, mutable list of ViewBinder instances, exposed directly for callers to fill and
 * search.
 */
package org.galvalor.stark.nativeads.binding;

import java.util.ArrayList;

public final class ViewBinderList {
    public final ArrayList<ViewBinder> binders;

    public ViewBinderList() {
        binders = new ArrayList();
    }
}
