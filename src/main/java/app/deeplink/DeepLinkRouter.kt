package app.deeplink

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import app.deeplink3.AboutDeepLink
import app.deeplink3.AccountManageDeepLink
import app.deeplink3.BindPhoneDeepLink
import app.deeplink3.ChatDeepLink
import app.deeplink3.FriendCardDeepLink
import linkhandler.IDeepLinkHandler
import app.deeplink3.MessageManageDeepLink
import app.deeplink3.MomentDeepLink
import app.deeplink3.ProfileDeepLink
import app.deeplink3.QuestionDeepLink
import app.deeplink3.RadarDeepLink
import app.deeplink3.SchoolAuthDeepLink
import app.deeplink3.SearchDeepLink
import app.deeplink3.SelectDeepLinkHandler
import app.deeplink3.SocialCardDeepLinkHandler
import app.deeplink3.SocialDeepLink
import app.deeplink3.UserRelationDeepLink
import app.deeplink3.WebDeepLinkHandler
import util.StringUtils
import kotlin.reflect.KClass

/**
 * Keeps one current handler, picked by URI host in routeUri. It persists across calls until a
 * different host replaces it.
 */
public class DeepLinkRouter {
    public var handler: IDeepLinkHandler? = null

    /**
     * Compares the exact runtime class, so a subclass does not count as a match. A null handler
     * gives false.
     */
    public fun isHandlerOfType(classType: KClass<*>): Boolean {
        return this.handler?.let {
            it::class == classType
        } ?: kotlin.run {
            false
        }
    }

    /**
     * A null URI or one without a host leaves the current handler untouched. Hosts are tried in
     * the order listed, and the first match wins, so reordering changes routing if two handlers'
     * hosts overlap. When the handler is already of the matched class, it is reused instead of
     * replaced. A host matching nothing keeps the previous handler.
     */
    public fun routeUri(uri: Uri?) {
        if (uri == null || uri.host.isNullOrEmpty()) return
        val host = uri.host
        if (StringUtils.matches(WebDeepLinkHandler.host(), host)) {
            if (!isHandlerOfType(WebDeepLinkHandler::class)) {
                this.handler = WebDeepLinkHandler()
            }
        } else if (StringUtils.matches(MomentDeepLink.host(), host)) {
            if (!isHandlerOfType(MomentDeepLink::class)) {
                this.handler = MomentDeepLink()
            }
        } else if (StringUtils.matches(SearchDeepLink.host(), host)) {
            if (!isHandlerOfType(SearchDeepLink::class)) {
                this.handler = SearchDeepLink()
            }
        } else if (StringUtils.matches(AboutDeepLink.host(), host)) {
            if (!isHandlerOfType(AboutDeepLink::class)) {
                this.handler = AboutDeepLink()
            }
        } else if (StringUtils.matches(AccountManageDeepLink.host(), host)) {
            if (!isHandlerOfType(AccountManageDeepLink::class)) {
                this.handler = AccountManageDeepLink()
            }
        } else if (StringUtils.matches(SchoolAuthDeepLink.host(), host)) {
            if (!isHandlerOfType(SchoolAuthDeepLink::class)) {
                this.handler = SchoolAuthDeepLink()
            }
        } else if (StringUtils.matches(BindPhoneDeepLink.host(), host)) {
            if (!isHandlerOfType(BindPhoneDeepLink::class)) {
                this.handler = BindPhoneDeepLink()
            }
        } else if (StringUtils.matches(MessageManageDeepLink.host(), host)) {
            if (!isHandlerOfType(MessageManageDeepLink::class)) {
                this.handler = MessageManageDeepLink()
            }
        } else if (StringUtils.matches(UserRelationDeepLink.host(), host)) {
            if (!isHandlerOfType(UserRelationDeepLink::class)) {
                this.handler = UserRelationDeepLink()
            }
        } else if (StringUtils.matches(SocialDeepLink.host(), host)) {
            if (!isHandlerOfType(SocialDeepLink::class)) {
                this.handler = SocialDeepLink()
            }
        } else if (StringUtils.matches(ChatDeepLink.host(), host)) {
            if (!isHandlerOfType(ChatDeepLink::class)) {
                this.handler = ChatDeepLink()
            }
        } else if (StringUtils.matches(ProfileDeepLink.host(), host)) {
            if (!isHandlerOfType(ProfileDeepLink::class)) {
                this.handler = ProfileDeepLink()
            }
        } else if (StringUtils.matches(RadarDeepLink.host(), host)) {
            if (!isHandlerOfType(RadarDeepLink::class)) {
                this.handler = RadarDeepLink()
            }
        } else if (StringUtils.matches(FriendCardDeepLink.host(), host)) {
            if (!isHandlerOfType(FriendCardDeepLink::class)) {
                this.handler = FriendCardDeepLink()
            }
        } else if (StringUtils.matches(SelectDeepLinkHandler.host(), host)) {
            if (!isHandlerOfType(SelectDeepLinkHandler::class)) {
                this.handler = SelectDeepLinkHandler()
            }
        } else if (StringUtils.matches(SocialCardDeepLinkHandler.host(), host)) {
            if (!isHandlerOfType(SocialCardDeepLinkHandler::class)) {
                this.handler = SocialCardDeepLinkHandler()
            }
        } else if (StringUtils.matches(QuestionDeepLink.host(), host)) {
            if (!isHandlerOfType(QuestionDeepLink::class)) {
                this.handler = QuestionDeepLink()
            }
        }
    }


    /**
     * Only asks the current handler, matching on scheme and host, so routeUri must run first.
     * Without a handler this is always false.
     */
    public fun canHandle(uri: Uri?): Boolean {
        if (uri == null) return false
        val handler = this.handler
        if (handler != null) {
            return handler.findLinkItem(uri.scheme, uri.host) != null
        }
        return false
    }

    /**
     * False when the context or data is null or no handler is set. Otherwise the handler's
     * dispatch result is returned.
     */
    public fun handleDeepLink(context: Activity?, data: Uri?, extras: Bundle?): Boolean {
        if (context == null || data == null) return false
        return this.handler?.let { it.dispatch(context, data, extras) } ?: false
    }


}
