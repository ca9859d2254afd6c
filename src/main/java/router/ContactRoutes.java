package router;

import android.view.View;

import java.util.HashSet;

import app.router.InstanceFactory;
import app.router.RouterInfo;
import app.router.RouterInfoIndex;
import app.router.ViewFactory;

import sg.bigo.fire.contactinfo.RelationActivity;
import sg.bigo.fire.contactinfo.edit.ContactInfoEditActivity;
import sg.bigo.fire.contactinfo.homepage.ContactInfoActivity;
import sg.bigo.fire.contactinfo.settings.SettingActivity;
import sg.bigo.fire.contactinfo.settings.SettingActivityCompose;

/**
 * Registers five contact-info and settings screens as path-to-activity routes in a RouterInfo
 * built at construction. Both the Compose and the non-Compose settings screens get their own path.
 * The accompanying instance and view factories advertise nothing: their getPaths lazily create an
 * empty set and cache it in the field, and create returns null whatever path arrives.
 */
public class ContactRoutes implements RouterInfoIndex {

  /**
   * Created with the object and returned unchanged by getRouterInfo.
   */
  public RouterInfo registry = new RouterInfo();
  public ContactRoutes() {
    registry.addRouter("/fire/setting_compose", SettingActivityCompose.class);
    registry.addRouter("/fire/relation", RelationActivity.class);
    registry.addRouter("/fire/setting", SettingActivity.class);
    registry.addRouter("/fire/contactinfo", ContactInfoActivity.class);
    registry.addRouter("/fire/contactinfo/edit", ContactInfoEditActivity.class);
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
