/*
 * Holds one set of routes: a map from lower-cased path to class, plus ordered lists of instance
 * factories and view factories. addRouter lower-cases the key but getRouter and getInstance look
 * up the path exactly as given, so callers must pass it already lower-cased, as SRouter does.
 */
package app.router;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouterInfo {
    public Map<String, Class> routerMap = new HashMap<>();
    public List<InstanceFactory> instanceFactories = new ArrayList<>();
    public List<ViewFactory<View>> viewFactories = new ArrayList<>();

    public void addInstanceFactory(InstanceFactory instanceFactory) {
        instanceFactories.add(instanceFactory);
    }

    public void addViewFactory(ViewFactory<View> instanceFactory) {
        viewFactories.add(instanceFactory);
    }

    /**
     * A null path is ignored. A path that repeats one already added, ignoring case, replaces the
     * earlier class.
     */
    public void addRouter(String path, Class fullClassName) {
        if (path != null) {
            routerMap.put(path.toLowerCase(), fullClassName);
        }
    }

    /**
     * Exact, case-sensitive lookup: "Main/Home" misses an entry added under that path, whereas
     * "main/home" finds it.
     */
    public Class getRouter(String path) {
        return routerMap.get(path);
    }

    /**
     * Factories are tried in the order they were added. The first whose getPaths contains the path
     * decides the result, even if its create returns null.
     */
    public <T> T getInstance(@NonNull String path) {
        if (instanceFactories == null) return null;
        for (InstanceFactory item : instanceFactories) {
            if (item.getPaths().contains(path)) {
                return item.create(path);
            }
        }
        return null;
    }

    /**
     * Prints the path sets of each factory, separated by spaces, rather than the factory objects.
     */
    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        if (instanceFactories != null) {
            for (InstanceFactory item : instanceFactories) {
                string.append(item.getPaths()).append(" ");
            }
        }

        StringBuilder string2 = new StringBuilder();
        if (viewFactories != null) {
            for (ViewFactory<View> item : viewFactories) {
                string2.append(item.getPaths()).append(" ");
            }
        }
        return "SRouterInfo:" +
                "\nrouterMap=" + routerMap +
                "\ninstanceFactoryList=" + string +
                "\nviewFactoryList=" + string2;
    }
}
