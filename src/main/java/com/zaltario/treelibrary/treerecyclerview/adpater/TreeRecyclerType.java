package com.zaltario.treelibrary.treerecyclerview.adpater;

/**
 * Which rows a TreeRecyclerAdapter shows.
 */
public enum TreeRecyclerType {
    /** The groups' own expanded state decides; a tap on a group expands or collapses it. */
    SHOW_DEFAULT,
    /** Every group starts expanded; a tap on a group collapses or expands it. */
    SHOW_EXPAND,
    /** Every row of the tree, always; taps do not collapse. */
    SHOW_ALL
}
