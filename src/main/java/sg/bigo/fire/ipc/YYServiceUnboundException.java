/*
 * Checked exception whose two constructors only pass an optional message to Exception.
 */
package sg.bigo.fire.ipc;

/**
 * 远程进程调用不到服务接口。
 */
public class YYServiceUnboundException extends Exception {

    public YYServiceUnboundException(final String s) {
        super(s);
    }

    public YYServiceUnboundException() {
        super();
    }
}
