package router;

import android.view.View;

import java.util.HashSet;

import app.router.InstanceFactory;
import app.router.RouterInfo;
import app.router.RouterInfoIndex;
import app.router.ViewFactory;

import sg.bigo.fire.nimbus.web.NimbusActivity;
import sg.bigo.fire.nimbus.web.NimbusOfCompose;

/**
 * Maps /fire/webview to NimbusActivity and /fire/web_compose to NimbusOfCompose in a RouterInfo
 * built by the constructor, giving the web screen a separate path for each class. The instance and
 * view factories expose only an empty, lazily cached path set, and create returns null.
 */
public class WebRoutes implements RouterInfoIndex {

  public RouterInfo registry = new RouterInfo();
  public WebRoutes() {
    registry.addRouter("/fire/webview", NimbusActivity.class);
    registry.addRouter("/fire/web_compose", NimbusOfCompose.class);
    registry.addInstanceFactory(new InstanceFactory() {
      HashSet<String> paths;
      @Override
      public Object create(String path) {
        return null;
      }
      @Override
      public HashSet<String> getPaths() {
        if (paths != null) return paths;
        paths = new HashSet<>();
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
