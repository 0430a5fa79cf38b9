/*
 * Hands out BaseProtocol objects from a fixed ring of 30 that is created on first use, so messages
 * are recycled rather than allocated. Only the two extend flags are reset, and an instance is
 * handed out again after 30 further calls.
 */
package com.sdk.im.communicate;

import java.util.ArrayList;

class BaseProtocolList {
    private final static int size = 30;
    private static BaseProtocolList inst = null;
    private static ArrayList<BaseProtocol> bp = null;
    private static int point = 0;

    private BaseProtocolList() {
        bp = new ArrayList<BaseProtocol>();
        for (int i = 0; i < size; i++) {
            bp.add(new BaseProtocol());
        }
    }

    public static BaseProtocol getBaseProtocol() {
        if (inst == null) {
            inst = new BaseProtocolList();
        }
        if (point + 1 > size) {
            point = 0;
        }
        BaseProtocol base = bp.get(point++);
        clear(base);
        return base;
    }

    private static void clear(BaseProtocol bp) {
        bp.hasExtend = false;
        bp.hasFileExtend = false;
    }
}
