// Stand-in for org.kymjs.chat.bean.Emojicon (KJChat): an emoji of the emoji panel.
package org.kymjs.chat.bean;

public class Emojicon {
    private final String value;

    public Emojicon(String value) {
        this.value = value;
    }

    /** The emoji's text. */
    public String getValue() {
        return value;
    }
}
