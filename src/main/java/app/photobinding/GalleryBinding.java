/*
 * Binds a layout whose root FrameLayout holds a CompatViewPager with id galleryViewPager, exposing
 * both as fields. Inflation goes through bind, which finds the pager and throws if it is absent.
 */
package app.photobinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.widget.viewpager.CompatViewPager;

public final class GalleryBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CompatViewPager galleryViewPager;

  public GalleryBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout background,
      @NonNull CompatViewPager galleryViewPager) {
    this.rootView = rootView;
    this.galleryViewPager = galleryViewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithParent(inflater, null, false);
  }

  @NonNull
  public static GalleryBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the parent's layout params while the view is added
    // here. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.bt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets a missing view skip the return and fall through to the exception,
    // with id still holding the view that was not found.
    missingId: {
      // A root that is not a FrameLayout makes this cast throw ClassCastException.
      FrameLayout background = (FrameLayout) rootView;
      id = R.id.galleryViewPager;
      CompatViewPager galleryViewPager = ViewBindings.findChildViewById(rootView, id);
      if (galleryViewPager == null) {
        break missingId;
      }

      return new GalleryBinding((FrameLayout) rootView, background, galleryViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
