/*
 * Result hook for push operations: onSuccess, or onError with a PushError code.
 */
package com.evsalor.baseutil.push;

public interface PushCallback {
  void onSuccess();

  void onError(int errCode);
}
