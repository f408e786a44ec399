package com.dralavik.belnono.core.objects;

import java.io.Serializable;

public class UnreadConversationMessageCountSummary implements Serializable {

    private int advertiserUnreadMessageCount;
    private int buyerUnreadMessageCount;
    private int globalUnreadMessageCount;

    public int getAdvertiserUnreadMessageCount() {
        return advertiserUnreadMessageCount;
    }

    public void setAdvertiserUnreadMessageCount(int advertiserUnreadMessageCount) {
        this.advertiserUnreadMessageCount = advertiserUnreadMessageCount;
    }

    public int getBuyerUnreadMessageCount() {
        return buyerUnreadMessageCount;
    }

    public void setBuyerUnreadMessageCount(int buyerUnreadMessageCount) {
        this.buyerUnreadMessageCount = buyerUnreadMessageCount;
    }

    public int getGlobalUnreadMessageCount() {
        return globalUnreadMessageCount;
    }

    public void setGlobalUnreadMessageCount(int globalUnreadMessageCount) {
        this.globalUnreadMessageCount = globalUnreadMessageCount;
    }
}
