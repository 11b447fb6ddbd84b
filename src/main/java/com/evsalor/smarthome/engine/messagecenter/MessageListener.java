/*
 * Callback through which MessageCenter hands each newly added Message before storing it.
 */
package com.evsalor.smarthome.engine.messagecenter;

import com.evsalor.smarthome.shdb.model.Message;

public interface MessageListener {
  void notify(Message msg);
}
