// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk / com.xiaomi.push.service), which no
// registry serves. A message the Xiaomi push service delivers.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private final String topic;
    private final String content;
    private final Map<String, String> extra;
    private final boolean notified;

    public MiPushMessage(String topic, String content, Map<String, String> extra, boolean notified) {
        this.topic = topic;
        this.content = content;
        this.extra = extra == null ? new HashMap<>() : new HashMap<>(extra);
        this.notified = notified;
    }

    public String getTopic() {
        return topic;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public boolean isNotified() {
        return notified;
    }

    @Override
    public String toString() {
        return "MiPushMessage{topic=" + topic + ", content=" + content + ", extra=" + extra + ", notified=" + notified + "}";
    }
}
