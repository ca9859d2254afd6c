package router;

import android.view.View;

import java.util.HashSet;

import app.router.InstanceFactory;
import app.router.RouterInfo;
import app.router.RouterInfoIndex;
import app.router.ViewFactory;

import sg.bigo.fire.mainpage.view.MainPageFragment;

/**
 * Registers no activity routes; instead an instance factory answers /fire/mainpage with a freshly
 * created MainPageFragment on every call and null for any other path. getPaths lists exactly that
 * path, built once and cached, while the view factory's set stays empty. The RouterInfo is built
 * in the constructor and returned by getRouterInfo.
 */
public class MainPageRoutes implements RouterInfoIndex {

  public RouterInfo registry = new RouterInfo();
  public MainPageRoutes() {
    registry.addInstanceFactory(new InstanceFactory() {
      HashSet<String> paths;
      @Override
      public Object create(String path) {
        if ("/fire/mainpage".equals(path)) return new MainPageFragment();
        return null;
      }
      @Override
      public HashSet<String> getPaths() {
        if (paths != null) return paths;
        paths = new HashSet<>();
        paths.add("/fire/mainpage");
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
