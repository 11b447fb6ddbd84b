/*
 * Declares the account operations the app relies on: the account object, nickname and portrait,
 * messages, password change, device authorization codes and push registration. Most calls report
 * their result through an OnCallback typed to the value they produce. A few return directly, such
 * as getAccount, getMessagesCache, the portrait name, URL and directory getters, and
 * getAddDeviceAuthorizationCodeSync.
 */
package com.evsalor.account;

import android.content.Context;
import android.graphics.Bitmap;

import com.lannotix.smarthome.am.entity.Account;
import com.lannotix.smarthome.am.entity.Message;
import com.evsalor.smarthome.engine.OnCallback;

import java.io.File;
import java.util.List;

public interface IAccountOperator {
    Account getAccount();

    void setAccount(Account account);

    void clearMessage(String[] idList, final OnCallback<Void> callback);

    void getMessages(Context context, final OnCallback<List<Message>> callback);

    List<Message> getMessagesCache();

    void getPortrait(final OnCallback<Bitmap> callback);

    void setNickname(String nickname, final OnCallback<String> callback);

    void clearPortrait();

    void getNickname(final OnCallback<String> callback);

    String getPortraitName();

    String getPortraitUrl();

    String getPortraitDir();

    void setPortrait(File portraitFile, Bitmap bitmap);

    void clearNickname();

    void acquireAccountInfo(Context context, String refreshToken, final OnCallback<Account> callback);

    /**
     * Overload of the no-argument getAccount that delivers the Account through a callback instead
     * of returning it.
     */
    void getAccount(final OnCallback<Account> callback);

    /**
     * 修改/设置用户密码
     *
     * @param oldPassword:旧密码
     * @param newPassword:新密码
     */
    void changePassword(String oldPassword, String newPassword, OnCallback<Void> callback);

    /**
     * 获取用户添加设备验证码
     *
     * @param uuid
     * @param pwd
     */
    void getAddDeviceAuthorizationCode(String uuid, String pwd, OnCallback<String> callback);

    /**
     * Takes the same inputs as getAddDeviceAuthorizationCode but returns the code directly rather
     * than through a callback.
     */
    String getAddDeviceAuthorizationCodeSync(String uuid, String pwd);

    void registerPushInfo(OnCallback<Void> callback);

}
