package com.taldario.common.view;

/**
 * Marks an object that a view hands its draw events to.
 */
public interface DrawEventHooker {
}
