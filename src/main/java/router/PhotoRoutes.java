package router;

import android.view.View;

import java.util.HashSet;

import app.router.InstanceFactory;
import app.router.RouterInfo;
import app.router.RouterInfoIndex;
import app.router.ViewFactory;

import sg.bigo.fire.photowall.main.PhotoWallActivity;
import sg.bigo.fire.photowall.message.PhotoMessageActivity;
import sg.bigo.fire.photowall.myphoto.MyPhotoActivity;
import sg.bigo.fire.photowall.myphoto.preview.MyPhotoPreviewActivity;
import sg.bigo.fire.photowall.otherphoto.OtherPhotoActivity;
import sg.bigo.fire.photowall.otherphoto.mark.OtherPhotoMarkActivity;
import sg.bigo.fire.photowall.otherphoto.preview.OtherPhotoPreviewActivity;
import sg.bigo.fire.photowall.share.GenSharePosterActivity;

/**
 * Registers eight photo wall screens, covering own and other users' photos, their previews,
 * marking, photo messages and share poster generation, as path-to-activity routes in one
 * RouterInfo. Paths that share a prefix, such as /fire/myphoto and /fire/myphotopreview, are
 * passed to addRouter as separate strings with their own classes. The instance and view factories
 * declare no paths: getPaths creates an empty set on first use and keeps it, and create returns
 * null. The registry is filled once in the constructor and returned by getRouterInfo.
 */
public class PhotoRoutes implements RouterInfoIndex {

  public RouterInfo registry = new RouterInfo();
  public PhotoRoutes() {
    registry.addRouter("/fire/myphotopreview", MyPhotoPreviewActivity.class);
    registry.addRouter("/fire/otherphotomark", OtherPhotoMarkActivity.class);
    registry.addRouter("/fire/myphoto", MyPhotoActivity.class);
    registry.addRouter("/fire/photomessage", PhotoMessageActivity.class);
    registry.addRouter("/fire/photowall", PhotoWallActivity.class);
    registry.addRouter("/fire/otherphotopreview", OtherPhotoPreviewActivity.class);
    registry.addRouter("/fire/otherphoto", OtherPhotoActivity.class);
    registry.addRouter("/fire/genshareposter", GenSharePosterActivity.class);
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
