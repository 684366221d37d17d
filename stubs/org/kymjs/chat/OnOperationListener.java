// Stand-in for org.kymjs.chat.OnOperationListener (KJChat): what the chat keyboard reports.
package org.kymjs.chat;

import org.kymjs.chat.bean.Emojicon;
import org.kymjs.chat.bean.Faceicon;

public interface OnOperationListener {
    /** The send button, with the text typed. */
    void send(String content);

    /** A face picture tapped. */
    void selectedFace(Faceicon content);

    /** An emoji tapped. */
    void selectedEmoji(Emojicon emoji);

    /** The delete key of the emoji panel. */
    void selectedBackSpace(Emojicon back);

    /** An entry of the function panel: 0 = picture, 1 = camera. */
    void selectedFunction(int index);
}
