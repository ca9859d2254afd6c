/*
 * Empty marker interface; PushDownstreamManager implements it and returns itself from getReceiver.
 */
package app.push.downstream;

public interface PushReceiver2 {
}
