package router;

import android.view.View;

import java.util.HashSet;

import app.router.InstanceFactory;
import app.router.RouterInfo;
import app.router.RouterInfoIndex;
import app.router.ViewFactory;

import sg.bigo.fire.social.detail.SocialDetailActivity;

/**
 * Maps /fire/socialcard/detail to SocialDetailActivity in a RouterInfo populated during
 * construction. The instance factory and view factory registered with it advertise no paths,
 * returning an empty set created and cached on first call, and create yields null.
 */
public class SocialRoutes implements RouterInfoIndex {

  public RouterInfo registry = new RouterInfo();
  public SocialRoutes() {
    registry.addRouter("/fire/socialcard/detail", SocialDetailActivity.class);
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
