// Stand-in for com.google.android.flexbox.FlexWrap (flexbox 1.0.0, support library).
package com.google.android.flexbox;

public final class FlexWrap {
    /** Everything on one line. */
    public static final int NOWRAP = 0;
    /** A new line when the next item does not fit. */
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
