// Stand-in for the Huawei HMS push SDK (com.huawei.hms), which no registry serves. A message HMS Core delivers to the app's HmsMessageService.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;
    private final String messageId;
    private final long sentTime;

    public RemoteMessage(String data, String messageId, long sentTime) {
        this.data = data;
        this.messageId = messageId;
        this.sentTime = sentTime;
    }

    public String getData() {
        return data;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getSentTime() {
        return sentTime;
    }
}
