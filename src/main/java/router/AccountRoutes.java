/*
 * Builds one RouterInfo for account and profile screens in the constructor and hands it out
 * through getRouterInfo. Seven path strings are mapped to activity classes with addRouter. The
 * instance factory and view factory registered after them declare no paths: each getPaths creates
 * an empty HashSet on its first call and returns that same set afterwards, and create answers null
 * for any path it is given.
 */
package router;

import android.view.View;

import java.util.HashSet;

import app.router.InstanceFactory;
import app.router.RouterInfo;
import app.router.RouterInfoIndex;
import app.router.ViewFactory;

import sg.bigo.fire.LoginActivity;
import sg.bigo.fire.developer.DeveloperActivity;
import sg.bigo.fire.developer.DeveloperActivityCompose;
import sg.bigo.fire.phone.BindPhoneActivity;
import sg.bigo.fire.phone.PhoneLoginActivity;
import sg.bigo.fire.profile.ProfileActivity;
import sg.bigo.fire.profile.SchoolMsgActivity;

public class AccountRoutes implements RouterInfoIndex {

  /**
   * Filled once by the constructor; getRouterInfo returns this same object on every call.
   */
  public RouterInfo registry = new RouterInfo();
  public AccountRoutes() {
    registry.addRouter("/fire/profile", ProfileActivity.class);
    registry.addRouter("/fire/bindphone", BindPhoneActivity.class);
    registry.addRouter("/fire/developer", DeveloperActivity.class);
    registry.addRouter("/fire/login", LoginActivity.class);
    registry.addRouter("/fire/schoolmsg", SchoolMsgActivity.class);
    registry.addRouter("/fire/login/phone", PhoneLoginActivity.class);
    registry.addRouter("/fire/developercompose", DeveloperActivityCompose.class);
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
