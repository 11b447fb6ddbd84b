package com.evsalor.account;

/**
 * The type Account error code.
 */
public class AccountErrorCode {
    /**
     * These defaults describe a generic failure until a setter or the four-argument constructor
     * replaces them.
     */
    private int errCode = 10000;
    private String errName = "Global Error";
    private String errType = "invalid_request";
    private String errMsg = "Unknown error";

    /**
     * Instantiates a new Account error code.
     */
    public AccountErrorCode() {
    }

    /**
     * Instantiates a new Account error code.
     *
     * @param errCode the err code
     * @param errName the err name
     * @param errType the err type
     * @param errMsg  the err msg
     */
    public AccountErrorCode(int errCode, String errName, String errType, String errMsg) {
        // Every field is replaced with the argument as given, null included, so none of the
        // defaults survive.
        this.errCode = errCode;
        this.errName = errName;
        this.errType = errType;
        this.errMsg = errMsg;
    }

    /**
     * Gets err code.
     *
     * @return the err code
     */
    public int getErrCode() {
        return errCode;
    }

    /**
     * Gets err name.
     *
     * @return the err name
     */
    public String getErrName() {
        return errName;
    }

    /**
     * Gets err type.
     *
     * @return the err type
     */
    public String getErrType() {
        return errType;
    }

    /**
     * Gets err msg.
     *
     * @return the err msg
     */
    public String getErrMsg() {
        return errMsg;
    }

    /**
     * Sets err code.
     *
     * @param errCode the err code
     */
    public void setErrCode(int errCode) {
        // Setters make instances mutable, so any holder of a shared instance sees the change.
        this.errCode = errCode;
    }

    /**
     * Sets err name.
     *
     * @param errName the err name
     */
    public void setErrName(String errName) {
        this.errName = errName;
    }

    /**
     * Sets err type.
     *
     * @param errType the err type
     */
    public void setErrType(String errType) {
        this.errType = errType;
    }

    /**
     * Sets err msg.
     *
     * @param errMsg the err msg
     */
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
