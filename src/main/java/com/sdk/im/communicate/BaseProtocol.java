/*
 * Mutable message record used for both queued outgoing and parsed incoming packets: header fields,
 * payload length and bytes, and the optional extended-header sender, receiver and service id.
 */
package com.sdk.im.communicate;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class BaseProtocol implements Serializable {
    private static final long serialVersionUID = 2221706722822243329L;
    public String version;
    public String protocol;
    public int dataLen;
    public ByteArrayOutputStream data = new ByteArrayOutputStream();

    public int current;
    public int total;

    public boolean hasExtend;
    public String fromflag;
    public String fromUser;
    public String toflag;
    public String toUser;
    public int serviceId;

    public boolean hasFileExtend;
}
