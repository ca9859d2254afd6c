/*
 * Bridges the native engine's logger to Logger2; EvneRelLbsLinkd hands an instance to
 * YYEvneRel.globalInitialize.
 */
package app.linkd3;

import titan.Logger2;

import sg.bigo.evnerel.Logger;

/**
 * Routes each EvneRel log call to Logger2 at the matching level.
 */
public class EvneRelLogger extends Logger {

    /**
     * Flushes Logger2 every time EvneRel asks for the level, and always answers 0.
     */
    public int Level() {
        Logger2.getInstance().flush();
        return 0;
    }
    public void LogV(String tag,String msg) {
        Logger2.getInstance().v(tag, msg);
    }
    public void LogD(String tag,String msg) {
        Logger2.getInstance().d(tag, msg);
    }
    public void LogI(String tag,String msg) {
        Logger2.getInstance().i(tag, msg);
    }
    public void LogW(String tag,String msg) {
        Logger2.getInstance().w(tag, msg);
    }
    public void LogE(String tag,String msg) {
        Logger2.getInstance().e(tag, msg);
    }
}
