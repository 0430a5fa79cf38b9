/*
 * Starts the stand-ins of this folder on this machine (the tests and the start command call it).
 */
package stubs;

public class Stubs {

    public static void start() {
        Backend.start();
        ImServer.start();
        PushServer.start();
    }
}
