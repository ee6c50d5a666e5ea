/*
 * Plain mutable holder for one app entry. Every field starts null, and each setter overwrites its
 * field without checks.
 */
package com.zenrarix.photoeditor.helpers;

/**
 * One entry of the "more apps" list.
 */
public class AppItem {
    private String appName;
    private String storeLink;
    private String arrangeId;
    private String accountNo;
    private String attachment;

    /**
     * AppGridAdapter reads this for each row's text.
     */
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getStoreLink() {
        return storeLink;
    }

    public void setStoreLink(String storeLink) {
        this.storeLink = storeLink;
    }

    public String getArrangeId() {
        return arrangeId;
    }

    public void setArrangeId(String arrangeId) {
        this.arrangeId = arrangeId;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }
}
