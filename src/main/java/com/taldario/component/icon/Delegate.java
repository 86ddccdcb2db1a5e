/*
 * Empty generic interface tying an icon view model, its view context and an icon view type
 * together.
 */
package com.taldario.component.icon;

public interface Delegate<
        TViewModel extends IconViewModel,
        TViewContext extends IconViewContext<TViewModel>,
        TIconView> {
}
