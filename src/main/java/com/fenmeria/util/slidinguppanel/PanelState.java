package com.fenmeria.util.slidinguppanel;

/**
 * The states of the sliding panel, the same as those of the library's panel.
 */
public enum PanelState {
    EXPANDED,
    COLLAPSED,
    ANCHORED,
    HIDDEN,
    DRAGGING
}
