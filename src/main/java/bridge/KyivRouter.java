/*
 * Keeps a process-wide list of Route objects, each pairing a uri prefix with an Intent factory,
 * and opens pages through it. register keeps the list sorted by uri after every insertion, and
 * findRoute depends on that when it scans from the end. open either builds a route that creates a
 * container intent for the url or looks one up by prefix. It then starts the resulting intent from
 * the given context.
 */
package bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.log.LogFacadeLite;

import flutter.bridge.KyivBridge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.terra.RegistryLocator;

import sg.bigo.kyiv.PrepareOpenParams;

public class KyivRouter {
    public static final KyivRouter instance = new KyivRouter();

    public List<Route> routes = new ArrayList<>();

    public static void register(Route routeItem) {
        instance.routes.add(routeItem);
        // Re-sorted on each add. With "a" and "a/b" registered, a url "a/b/c" is matched by "a/b"
        // because it sorts after "a". Equal uris keep insertion order, so the later registration
        // is found first.
        Collections.sort(instance.routes, new Comparator<Route>() {
            @Override
            public int compare(Route o1, Route o2) {
                return o1.uri.compareTo(o2.uri);
            }
        });
    }

    public static abstract class Route {
        public final String uri;

        public Route(String uri) {
            this.uri = uri;
        }

        public abstract Intent createIntent(Context context, Serializable params);
    }

    public void open(Context context, String url, Serializable params, Map<String, Object> exts) {
        boolean openInNewContainer = false;

        // Only a Boolean true under this key selects the new-container path; a missing map, a
        // missing key or any other value falls back to prefix lookup.
        Object isNew = exts == null ? null : exts.get("openInNewContainer");
        if(isNew instanceof Boolean && ((Boolean)isNew).booleanValue())
            openInNewContainer = true;

        Route route = null;
        if(openInNewContainer) {
            // This route is never added to routes, so its empty uri is not matched against
            // anything; it only produces the container intent.
            route = new Route("") {
                @Override
                public Intent createIntent(Context context, Serializable params) {
                    return RegistryLocator.get().createContainerIntent(context, params);
                }
            };
        }
        else {
            route = findRoute(url);
        }

        if (route == null) {
            LogFacadeLite.error("[apm] kyiv", "KYIVRouter the route is not register, route = " + url);
            return;
        }

        Intent intent = route.createIntent(context, params);
        if (intent == null) {
            return;
        }

        // These extras carry the url, the params and the identifier from KyivBridge.prepareOpen
        // into the new container.
        if(openInNewContainer) {
            PrepareOpenParams prepareOpenParams = KyivBridge.prepareOpen(url);

            intent.putExtra("$libraryUri",url);
            intent.putExtra("$params",params);
            intent.putExtra("$identifier",prepareOpenParams.getIdentifier());
        }

        // Request code 0 lets the calling activity receive a result from the opened page.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            LogFacadeLite.error("[apm] kyiv", "KYIVRouter context is not an activity");
            // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; setFlags replaces
            // any flags the route already set on the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // Routes are sorted by uri, so searching from the end finds the longest matching prefix first.
    public final Route findRoute(String url) {
        // Returns null when no registered uri is a prefix of url; a route with an empty uri would
        // match every url.
        for (int index = routes.size() - 1; index >= 0; --index) {
            if(url.startsWith(routes.get(index).uri)) {
                return routes.get(index);
            }
        }

        return null;
    }
}
