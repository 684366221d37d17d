// Stand-in for org.kymjs.chat.emoji.DisplayRules (KJChat): the emoji the panel offers, and the
// delete key.
package org.kymjs.chat.emoji;

import android.view.KeyEvent;
import android.widget.EditText;

import org.kymjs.chat.bean.Emojicon;

import java.util.ArrayList;
import java.util.List;

public final class DisplayRules {
    private static final int[] CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60D, 0x1F60E, 0x1F60F, 0x1F612, 0x1F613, 0x1F614, 0x1F618, 0x1F61C, 0x1F620, 0x1F622,
            0x1F62D, 0x1F631, 0x1F44D, 0x1F44F, 0x1F64F, 0x2764};

    private DisplayRules() {
    }

    public static List<Emojicon> getAllByType() {
        List<Emojicon> list = new ArrayList<>();
        for (int codePoint : CODE_POINTS) {
            list.add(new Emojicon(new String(Character.toChars(codePoint))));
        }
        return list;
    }

    /** Deletes what is before the cursor, as the delete key does (a whole emoji at once). */
    public static void backspace(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
