/*
 * Contract for each push backend: device registration, client registration and user binding, each
 * reporting its outcome through a PushCallback.
 */
package com.evsalor.baseutil.push;

public interface IPushService {

  //注册当前设备
  void registerDevice(String deviceKey, PushCallback callback);

  //注销当前设备
  void unregisterDevice(String deviceKey, PushCallback callback);

  //注册当前客户端
  void registerClient(PushCallback callback);

  //设备与用户进行绑定
  void mapping(String username, PushCallback callback);

  //设备去绑定
  void unmapping(String username, PushCallback callback);
}
