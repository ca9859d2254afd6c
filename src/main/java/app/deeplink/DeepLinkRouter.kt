/*
 * Picks a deep-link handler from a URI's host, then forwards checks and dispatches to that
 * handler. routeUri must run before canHandle or handleDeepLink, because those two only consult
 * the handler it stored in the shared handler field and return false when none is set. The chosen
 * handler persists between calls. A later URI whose host matches no known set leaves the previous
 * handler in place. A host that matches the current handler's own type keeps that instance instead
 * of creating a new one.
 */
package app.deeplink

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import app.deeplink3.AboutDeepLink
import app.deeplink3.AccountManageDeepLink
import app.deeplink3.BindPhoneDeepLink
import app.deeplink3.ChatDeepLink
import app.deeplink3.FriendCardDeepLink
import app.deeplink3.DeepLinkRouter as IDeepLinkHandler
import app.deeplink3.MessageManageDeepLink
import app.deeplink3.MomentDeepLink
import app.deeplink3.PhotoWallDeepLink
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
import kotlin.reflect.KClass

public class DeepLinkRouter {
    /**
     * Handler last chosen by routeUri. It is null until some host first matches, and this class
     * never sets it back to null.
     */
    public var handler: IDeepLinkHandler? = null

    /**
     * Compares exact runtime classes, so an instance of a subclass of classType does not count.
     * With no handler the result is false.
     */
    public fun isHandlerOfType(classType: KClass<*>): Boolean {
        return this.handler?.let {
            it::class == classType
        } ?: kotlin.run {
            false
        }
    }

    public fun routeUri(uri: Uri?) {
        // A null URI, or one with a null or empty host, is ignored and leaves the current handler
        // untouched.
        if (uri == null || uri.host.isNullOrEmpty()) return
        val host = uri.host
        // The host sets are checked in this fixed order and the first set containing the host
        // wins, so a host listed in two sets always routes to the earlier one. For example, if the
        // handler is already a ChatDeepLink and the host is in ChatDeepLink.hosts, the existing
        // instance and its state are kept. If the host is instead in ProfileDeepLink.PAGE_NAMES, a
        // fresh ProfileDeepLink replaces it.
        if (host in WebDeepLinkHandler.paths) {
            if (!isHandlerOfType(WebDeepLinkHandler::class)) {
                this.handler = WebDeepLinkHandler()
            }
        } else if (host in MomentDeepLink.PAGE_NAMES) {
            if (!isHandlerOfType(MomentDeepLink::class)) {
                this.handler = MomentDeepLink()
            }
        } else if (host in SearchDeepLink.PAGE_NAMES) {
            if (!isHandlerOfType(SearchDeepLink::class)) {
                this.handler = SearchDeepLink()
            }
        } else if (host in AboutDeepLink.hosts) {
            if (!isHandlerOfType(AboutDeepLink::class)) {
                this.handler = AboutDeepLink()
            }
        } else if (host in AccountManageDeepLink.hosts) {
            if (!isHandlerOfType(AccountManageDeepLink::class)) {
                this.handler = AccountManageDeepLink()
            }
        } else if (host in SchoolAuthDeepLink.PAGE_NAMES) {
            if (!isHandlerOfType(SchoolAuthDeepLink::class)) {
                this.handler = SchoolAuthDeepLink()
            }
        } else if (host in BindPhoneDeepLink.PAGE_NAMES) {
            if (!isHandlerOfType(BindPhoneDeepLink::class)) {
                this.handler = BindPhoneDeepLink()
            }
        } else if (host in MessageManageDeepLink.hosts) {
            if (!isHandlerOfType(MessageManageDeepLink::class)) {
                this.handler = MessageManageDeepLink()
            }
        } else if (host in UserRelationDeepLink.PAGE_NAMES) {
            if (!isHandlerOfType(UserRelationDeepLink::class)) {
                this.handler = UserRelationDeepLink()
            }
        } else if (host in SocialDeepLink.hosts) {
            if (!isHandlerOfType(SocialDeepLink::class)) {
                this.handler = SocialDeepLink()
            }
        } else if (host in ChatDeepLink.hosts) {
            if (!isHandlerOfType(ChatDeepLink::class)) {
                this.handler = ChatDeepLink()
            }
        } else if (host in ProfileDeepLink.PAGE_NAMES) {
            if (!isHandlerOfType(ProfileDeepLink::class)) {
                this.handler = ProfileDeepLink()
            }
        } else if (host in RadarDeepLink.PAGE_NAMES) {
            if (!isHandlerOfType(RadarDeepLink::class)) {
                this.handler = RadarDeepLink()
            }
        } else if (host in FriendCardDeepLink.hosts) {
            if (!isHandlerOfType(FriendCardDeepLink::class)) {
                this.handler = FriendCardDeepLink()
            }
        } else if (host in SelectDeepLinkHandler.paths) {
            if (!isHandlerOfType(SelectDeepLinkHandler::class)) {
                this.handler = SelectDeepLinkHandler()
            }
        } else if (host in SocialCardDeepLinkHandler.paths) {
            if (!isHandlerOfType(SocialCardDeepLinkHandler::class)) {
                this.handler = SocialCardDeepLinkHandler()
            }
        } else if (host in QuestionDeepLink.PAGE_NAMES) {
            if (!isHandlerOfType(QuestionDeepLink::class)) {
                this.handler = QuestionDeepLink()
            }
        } else if (host in PhotoWallDeepLink.PAGE_NAMES) {
            // There is no else branch, so a host found in none of these sets leaves the handler as
            // it was and later calls still reach the earlier choice.
            if (!isHandlerOfType(PhotoWallDeepLink::class)) {
                this.handler = PhotoWallDeepLink()
            }
        }
    }


    /**
     * True only when the stored handler finds a link item for the URI's scheme and host. A null
     * URI or a missing handler gives false.
     */
    public fun canHandle(uri: Uri?): Boolean {
        if (uri == null) return false
        // The property is copied to a local so the null check and the call below use the same
        // handler object, which a mutable property would not guarantee.
        val handler = this.handler
        if (handler != null) {
            return handler.findLinkItem(uri.scheme, uri.host) != null
        }
        return false
    }

    /**
     * Returns false for a null activity or URI, or when no handler is set. Otherwise it returns
     * whatever the handler's dispatch reports, with extras passed through even when null.
     */
    public fun handleDeepLink(context: Activity?, data: Uri?, extras: Bundle?): Boolean {
        if (context == null || data == null) return false
        return this.handler?.let { it.dispatch(context, data, extras) } ?: false
    }


}
