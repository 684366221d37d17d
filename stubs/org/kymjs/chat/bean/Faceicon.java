// Stand-in for org.kymjs.chat.bean.Faceicon (KJChat): a face picture of the face panel.
package org.kymjs.chat.bean;

public class Faceicon {
    private final String path;

    public Faceicon(String path) {
        this.path = path;
    }

    /** The picture file. */
    public String getPath() {
        return path;
    }
}
