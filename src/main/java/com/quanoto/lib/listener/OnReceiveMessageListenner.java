/*
 * Single no-argument notification callback; extends Serializable so implementations can be
 * serialized.
 */
package com.quanoto.lib.listener;

import java.io.Serializable;

public interface OnReceiveMessageListenner extends Serializable {

    public void onReceiveMessage();
}
