/*
 * A queued native-to-Dart method call; a null result means it is sent without waiting for a reply.
 */
package flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.io.Serializable;

public class PendingMethodCall {
    public Serializable arguments;
    public boolean dispatched = false;
    public String method;
    public MethodChannel.Result result;

    public PendingMethodCall(String method, Serializable args, MethodChannel.Result result) {
        this.method = method;
        this.arguments = args;
        this.result = result;
    }
}
