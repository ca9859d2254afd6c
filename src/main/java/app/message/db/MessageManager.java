package app.message.db;

import android.content.Context;

import app.groupchat.ServiceGroupChatManager;
import callback.ServiceContext;
import linkd.LinkdClient;
import sg.bigo.sdk.message.service.ServiceMessageManager;

/**
 * The message service of the service process (YYClient registers it as the
 * IServiceMessageManager binder). It is the process-wide provider behind ServiceCommonProvider,
 * and with group chat enabled it also runs the group chat service, offered under "group_chat".
 */
public class MessageManager extends ServiceMessageManager {

    public final ServiceGroupChatManager groupChatManager;

    public MessageManager(Context context, MessageBatchCallback preloadHandler, LinkdClient linkdClient,
                          byte serviceType, boolean supportStrangerMsg, byte getMsgsProtoVersion,
                          ServiceContext serviceContext, int mode, boolean groupFetchEnable,
                          boolean groupChatEnable) {
        super(context, preloadHandler, linkdClient, serviceType, supportStrangerMsg, getMsgsProtoVersion,
                serviceContext, mode, groupFetchEnable);
        groupChatManager = groupChatEnable ? new ServiceGroupChatManager(context, this, linkdClient) : null;
        if (groupChatManager != null) {
            services.put("group_chat", groupChatManager);
        }
        sProvider = this;
    }
}
