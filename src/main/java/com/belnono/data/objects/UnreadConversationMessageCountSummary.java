/*
 * Holds three unread message counts, for advertiser, buyer and global, each set and read
 * independently; the global count is stored as given, not computed from the other two.
 */
package com.belnono.data.objects;

import java.io.Serializable;

public class UnreadConversationMessageCountSummary implements Serializable {

    private int advertiserUnreadMessageCount;
    private int buyerUnreadMessageCount;
    private int globalUnreadMessageCount;

    /**
     * Returns a new instance on each call with all three counts at 0, so callers get a zero
     * summary instead of null.
     */
    public static UnreadConversationMessageCountSummary empty() {
        return new UnreadConversationMessageCountSummary();
    }

    public int getAdvertiserUnreadMessageCount() {
        return advertiserUnreadMessageCount;
    }
    public int getBuyerUnreadMessageCount() {
        return buyerUnreadMessageCount;
    }
    public int getGlobalUnreadMessageCount() {
        return globalUnreadMessageCount;
    }

    public void setAdvertiserUnreadMessageCount(int advertiserUnreadMessageCount) {
        this.advertiserUnreadMessageCount = advertiserUnreadMessageCount;
    }
    public void setBuyerUnreadMessageCount(int buyerUnreadMessageCount) {
        this.buyerUnreadMessageCount = buyerUnreadMessageCount;
    }
    public void setGlobalUnreadMessageCount(int globalUnreadMessageCount) {
        this.globalUnreadMessageCount = globalUnreadMessageCount;
    }
}
