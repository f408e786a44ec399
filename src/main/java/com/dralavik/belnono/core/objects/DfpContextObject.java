/*
 * Holds an account id, ordered section levels and custom targeting entries, and getBannerId joins
 * the first two into one slash-separated path.
 */
package com.dralavik.belnono.core.objects;

public class DfpContextObject {

    private String accountId;
    private String[] sectionLevels;

    private CustomTargetingObject[] customTargeting;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String[] getSectionLevels() {
        return sectionLevels;
    }

    public void setSectionLevels(String[] sectionLevels) {
        this.sectionLevels = sectionLevels;
    }

    public CustomTargetingObject[] getCustomTargeting() {
        return customTargeting;
    }

    public void setCustomTargeting(CustomTargetingObject[] customTargeting) {
        this.customTargeting = customTargeting;
    }

    /**
     * Starts with "/" plus accountId, then appends "/" plus each section level in array order:
     * with accountId "123" and levels {"home", "cars"} the result is "/123/home/cars", and an
     * empty levels array gives "/123". Both accountId and sectionLevels should be set before
     * calling, since the loop walks the array directly.
     */
    public String getBannerId(){
        final StringBuilder banner = new StringBuilder("/" + accountId);
        for (String sl : sectionLevels) banner.append("/").append(sl);
        return banner.toString();
    }
}
