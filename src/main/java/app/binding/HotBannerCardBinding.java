package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.widget.convenientbanner.ConvenientBanner;

/**
 * Binding for R.layout.hot_banner_card, a merge layout: the banner that HotBannerCardView holds.
 * Its root is the parent the layout was inflated into.
 */
public final class HotBannerCardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConvenientBanner banner;

  private HotBannerCardBinding(@NonNull View rootView, @NonNull ConvenientBanner banner) {
    this.rootView = rootView;
    this.banner = banner;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HotBannerCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.hot_banner_card, parent);
    return bind(parent);
  }

  @NonNull
  public static HotBannerCardBinding bind(@NonNull View rootView) {
    int id = R.id.banner;
    ConvenientBanner banner = ViewBindings.findChildViewById(rootView, id);
    if (banner == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new HotBannerCardBinding(rootView, banner);
  }
}
