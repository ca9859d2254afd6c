/*
 * Binds R.layout.hy, rooted at a ConstraintLayout, to a CommonTabLayout, a back ImageView and a
 * ViewPager2. bind() requires four children to exist, checked in this order: cl_title,
 * common_tab_layout, iv_back and radar_view_page. The first missing one ends the search, and its
 * resource name goes into a NullPointerException. inflate() creates the tree unattached,
 * optionally adds it to parent, then calls bind().
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.tablayout.CommonTabLayout;

/**
 * View Binding helper for {@code hy.xml} layout file
 */
public final class RadarTabBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CommonTabLayout commonTabLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ViewPager2 radarViewPage;

  public RadarTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitle, @NonNull CommonTabLayout commonTabLayout,
      @NonNull ImageView ivBack, @NonNull ViewPager2 radarViewPage) {
    this.rootView = rootView;
    this.commonTabLayout = commonTabLayout;
    this.ivBack = ivBack;
    this.radarViewPage = radarViewPage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadarTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false defers attaching to the addView below, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.hy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadarTabBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id first. For example, if cl_title and common_tab_layout are found but
    // iv_back is not, id still holds R.id.iv_back when the block breaks, and that name is
    // reported.
    missingId: {
      id = R.id.cl_title;
      ConstraintLayout clTitle = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.common_tab_layout;
      CommonTabLayout commonTabLayout = (CommonTabLayout) ViewBindings.findChildViewById(rootView, id);
      if (commonTabLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.radar_view_page;
      ViewPager2 radarViewPage = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (radarViewPage == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if the layout root is of
      // another type.
      return new RadarTabBinding((ConstraintLayout) rootView, clTitle, commonTabLayout, ivBack,
          radarViewPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
