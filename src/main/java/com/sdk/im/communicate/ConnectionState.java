/*
 * Connection state codes with the same values as CommunicateManager's own constants.
 */
package com.sdk.im.communicate;

public interface ConnectionState {
    public static final int NOCONNECT  = 0;
    public static final int CONNNECTED = 1;
    public static final int CONNECTING = 2;
    public static final int FAILED     = 3;
}
