package com.velridex.com.gdao;

/**
 * Unread counts for the notifications tabs, read from the backend only; no table stores it.
 */
public class NotificationsCounts {

    /**
     * No setter or constructor writes these, so they stay 0 unless filled from the backend
     * response.
     */
    private int messageCount;
    private int whatsNewCount;

    public int getMessageCount() {
        return messageCount;
    }

    public int getWhatsNewCount() {
        return whatsNewCount;
    }
}
