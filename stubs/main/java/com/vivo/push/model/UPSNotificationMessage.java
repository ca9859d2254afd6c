// Stand-in for the vivo push SDK (com.vivo.push), which no registry serves. A notification the vivo push service showed and the user tapped.
package com.vivo.push.model;

public class UPSNotificationMessage {
    private final String content;

    public UPSNotificationMessage(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{content=" + content + "}";
    }
}
