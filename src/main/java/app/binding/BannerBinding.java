/*
 * Turns the item_hot_banner layout into a typed holder for its one required child, a
 * HotBannerCardView. inflate builds the view tree and hands it to bind, which finds the child and
 * pairs it with the root. Callers then reach the banner through the field and the root through
 * getRoot.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.broadcast.view.HotBannerCardView;

public final class BannerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final HotBannerCardView banner;

  public BannerBinding(@NonNull ConstraintLayout rootView, @NonNull HotBannerCardView banner) {
    this.rootView = rootView;
    this.banner = banner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated against parent without attaching, so parent can supply layout params;
    // the view is then added by hand. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_hot_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block holds the success path, and any failed lookup breaks out of it. id keeps
    // the last id tried, so the code after the block knows which view was missing.
    missingId: {
      id = R.id.banner;
      HotBannerCardView banner = (HotBannerCardView) ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose root has another type fails here
      // with ClassCastException.
      return new BannerBinding((ConstraintLayout) rootView, banner);
    }
    // This point is reached only through break, so the message names the banner id that
    // findChildViewById could not resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
