/*
 * Holds the data behind a camera share QR code: camera id, invitation code, account name and
 * deadline, set at construction and changeable through setters.
 */
package com.evsalor.account.share;

public class ShareQrCode {
    private String cameraId;
    private String invitationCode;
    private String accountName;
    private double shareDeadline;

    /**
     * No argument is checked; nulls are stored as given.
     */
    public ShareQrCode(String cameraId, String invitationCode,
                       String accountName, double shareDeadline){
        this.cameraId = cameraId;
        this.invitationCode = invitationCode;
        this.accountName = accountName;
        this.shareDeadline = shareDeadline;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public double getShareDeadline() {
        return shareDeadline;
    }

    /**
     * Takes a long that is widened into the double field, while the constructor and getter use
     * double.
     */
    public void setShareDeadline(long shareDeadline) {
        this.shareDeadline = shareDeadline;
    }
}
