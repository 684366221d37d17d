/*
 * Holds one feedback chat message on top of Message: a sender type, a content kind, text or an
 * image URL, raw image bytes, an in-memory bitmap, a display time and a send state. Gson maps
 * content_text and content_imageurl to the JSON keys content and image. The int constants give the
 * values expected in content_type and state, and no method checks them.
 */
package com.elmeto.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class FeedBackMessage extends Message {

    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_PHOTO = 1;
    public static final int MSG_TYPE_FACE = 2;
    /**
     * state starts at 0, which matches none of these three constants until setState is called.
     */
    public static final int MSG_STATE_SUCCESS = 1;
    public static final int MSG_STATE_FAIL = 2;
    public static final int MSG_STATE_SENDING = 3;

    private String type; //自己 否 USER other
    private int content_type; //0 文字 1 图片 2表情
    @SerializedName("content")
    public String content_text;

    @SerializedName("image")
    public String content_imageurl;

    /**
     * No SerializedName applies, so Gson uses the field name content_image as is.
     */
    private byte[] content_image;

    /**
     * transient leaves the bitmap out of Java serialization, and Gson skips it by default, so it
     * exists only in memory.
     */
    private transient Bitmap content_bitmap;

    private String showTime;

    private int state;

    /**
     * Starts true and is kept apart from state. No method here keeps the two in agreement.
     */
    private boolean isSendSuccessful=true;

    public FeedBackMessage() {
        super();
        // readstatus is inherited from Message and is set after super() runs, so it overrides
        // whatever Message set first.
        readstatus = true;//设置为已读
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the content_type
     */
    public int getContent_type() {
        return content_type;
    }

    /**
     * @param content_type the content_type to set
     */
    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    /**
     * @return the content_text
     */
    public String getContent_text() {
        return content_text;
    }

    /**
     * @param content_text the content_text to set
     */
    public void setContent_text(String content_text) {
        this.content_text = content_text;
    }

    public String getContent_imageurl() {
        return content_imageurl;
    }

    public void setContent_imageurl(String content_imageurl) {
        this.content_imageurl = content_imageurl;
    }

    /**
     * @return the content_image
     */
    public byte[] getContent_image() {
        return content_image;
    }

    /**
     * @param content_image the content_image to set
     */
    public void setContent_image(byte[] content_image) {
        this.content_image = content_image;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public boolean isSendSuccessful() {
        return isSendSuccessful;
    }

    public void setSendSuccessful(boolean sendSuccessful) {
        isSendSuccessful = sendSuccessful;
    }

    public Bitmap getContent_bitmap() {
        return content_bitmap;
    }

    public void setContent_bitmap(Bitmap content_bitmap) {
        this.content_bitmap = content_bitmap;
    }

}
