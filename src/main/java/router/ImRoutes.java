package router;

import android.view.View;

import java.util.HashSet;

import app.router.InstanceFactory;
import app.router.RouterInfo;
import app.router.RouterInfoIndex;
import app.router.ViewFactory;

import sg.bigo.fire.im.chat.group.GroupChatActivity;
import sg.bigo.fire.im.chat.one2one.TimelineActivity;
import sg.bigo.fire.im.conversation.ConversationListFragment;

/**
 * Routes the one-to-one timeline and group chat paths to their activities, and registers an
 * instance factory that creates the conversation list fragment on request. getPaths and create
 * must name the same path string, /fire/im/messagelistfragment, for the fragment to be reachable;
 * the view factory stays empty. The registry is assembled once in the constructor and returned by
 * getRouterInfo.
 */
public class ImRoutes implements RouterInfoIndex {

    public RouterInfo registry = new RouterInfo();

    public ImRoutes() {
        registry.addRouter("/fire/im/timeline", TimelineActivity.class);
        registry.addRouter("/fire/im/groupchat", GroupChatActivity.class);
        registry.addInstanceFactory(new InstanceFactory() {
            HashSet<String> paths;

            @Override
            public Object create(String path) {
                // Each matching call builds a new ConversationListFragment; every other path
                // yields null.
                if ("/fire/im/messagelistfragment".equals(path)) {
                    return new ConversationListFragment();
                }

                return null;
            }

            @Override
            public HashSet<String> getPaths() {
                if (paths != null) return paths;
                paths = new HashSet<>();
                // The only path this factory advertises, matching the check in create; the set is
                // built once and then reused.
                paths.add("/fire/im/messagelistfragment");
                return paths;
            }
        });
        registry.addViewFactory(new ViewFactory<View>() {
            HashSet<String> paths;

            @Override
            public HashSet<String> getPaths() {
                if (paths != null) return paths;
                paths = new HashSet<>();
                return paths;
            }
        });
    }

    @Override
    public RouterInfo getRouterInfo() {
        return registry;
    }
}
