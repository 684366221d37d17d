package com.zaltario.treelibrary.treeviewlibrary.animator;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the tree list: rows that appear on expand fade in and rows that go on
 * collapse fade out, quickly, while the rows below slide. Rebinding a row (change) is not
 * animated.
 */
public class TreeItemAnimator extends DefaultItemAnimator {

    private static final long ADD_REMOVE_DURATION = 150;
    private static final long MOVE_DURATION = 200;

    public TreeItemAnimator() {
        setAddDuration(ADD_REMOVE_DURATION);
        setRemoveDuration(ADD_REMOVE_DURATION);
        setMoveDuration(MOVE_DURATION);
        setSupportsChangeAnimations(false);
    }
}
