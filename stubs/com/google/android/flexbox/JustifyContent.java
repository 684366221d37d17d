// Stand-in for com.google.android.flexbox.JustifyContent (flexbox 1.0.0, support library).
package com.google.android.flexbox;

public final class JustifyContent {
    /** Items packed to the start of each line. */
    public static final int FLEX_START = 0;

    private JustifyContent() {
    }
}
