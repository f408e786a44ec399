/*
 * Holds four values: the accepted attachment MIME types, the maximum image height and width, and
 * the most attachments per message. It has plain getters and setters with no checks, and the ints
 * default to 0 until set.
 */
package com.belnono.data.objects;

import java.io.Serializable;

public class ConversationalMessagingMgmtMetadata implements Serializable{

    /**
     * The getter returns this array itself, so changing an element changes this object. It is null
     * until set.
     */
    private String[] attachmentAcceptedMimeTypes;
    private int      maxImageHeight;
    private int      maxImageWidth;
    private int      messageMaxAttachmentCount;

    public String[] getAttachmentAcceptedMimeTypes() {
        return attachmentAcceptedMimeTypes;
    }

    public int getMaxImageHeight() {
        return maxImageHeight;
    }

    public int getMaxImageWidth() {
        return maxImageWidth;
    }

    public int getMessageMaxAttachmentCount() {
        return messageMaxAttachmentCount;
    }

    public void setAttachmentAcceptedMimeTypes(String[] attachmentAcceptedMimeTypes) {
        this.attachmentAcceptedMimeTypes = attachmentAcceptedMimeTypes;
    }

    public void setMaxImageHeight(int maxImageHeight) {
        this.maxImageHeight = maxImageHeight;
    }

    public void setMaxImageWidth(int maxImageWidth) {
        this.maxImageWidth = maxImageWidth;
    }

    public void setMessageMaxAttachmentCount(int messageMaxAttachmentCount) {
        this.messageMaxAttachmentCount = messageMaxAttachmentCount;
    }
}
