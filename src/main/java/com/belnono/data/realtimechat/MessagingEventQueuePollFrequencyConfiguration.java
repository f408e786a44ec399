/*
 * Two polling intervals in seconds, one for when the user is inside messaging and one for outside
 * it, with plain getters and setters. Because the fields are primitive ints, an unset interval
 * reads as 0 rather than null.
 */
package com.belnono.data.realtimechat;

public class MessagingEventQueuePollFrequencyConfiguration {

    private int pollFrequencyInSecondsInsideMessaging;

    private int pollFrequencyInSecondsOutsideMessaging;

    public int getPollFrequencyInSecondsInsideMessaging() {
        return pollFrequencyInSecondsInsideMessaging;
    }

    public int getPollFrequencyInSecondsOutsideMessaging() {
        return pollFrequencyInSecondsOutsideMessaging;
    }

    public void setPollFrequencyInSecondsInsideMessaging(final int pollFrequencyInSecondsInsideMessaging) {
        this.pollFrequencyInSecondsInsideMessaging = pollFrequencyInSecondsInsideMessaging;
    }

    public void setPollFrequencyInSecondsOutsideMessaging(final int pollFrequencyInSecondsOutsideMessaging) {
        this.pollFrequencyInSecondsOutsideMessaging = pollFrequencyInSecondsOutsideMessaging;
    }

}
