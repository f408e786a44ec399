/*
 * Holds an account id, section levels and custom targeting pairs, and joins the id and the levels
 * into a slash-separated banner path.
 */
package com.belnono.data.objects;

public class DfpContextObject {

    private CustomTargetingObject[] customTargeting;
    private String                  accountId;

    private String[]                sectionLevels;

    public String getAccountId() {
        return accountId;
    }

    public String getBannerId() {

        // Example: accountId 123 with levels home and top gives /123/home/top. A null accountId
        // appears as the text null in the path, and null sectionLevels throws
        // NullPointerException.
        StringBuilder bannerId = new StringBuilder("/" + accountId);

        for (String currentLevel : sectionLevels) {
            bannerId.append("/");
            bannerId.append(currentLevel);
        }

        return bannerId.toString();

    }

    public CustomTargetingObject[] getCustomTargeting() {
        return customTargeting;
    }

    public String[] getSectionLevels() {
        return sectionLevels;
    }

    public void setAccountId(String googleDFPAccountId) {
        this.accountId = googleDFPAccountId;
    }

    public void setCustomTargeting(CustomTargetingObject[] customTargeting) {
        this.customTargeting = customTargeting;
    }

    public void setSectionLevels(String[] sectionLevels) {
        this.sectionLevels = sectionLevels;
    }
}
