// Stand-in for com.google.android.flexbox.FlexDirection (flexbox 1.0.0, support library):
// the main axis of a flex container.
package com.google.android.flexbox;

public final class FlexDirection {
    /** Items placed left to right, rows top to bottom. */
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
