/*
 * Binds R.layout.hz, rooted at a ConstraintLayout, to a ViewPager2 and a FollowTabLayout.
 * inflate() builds the tree without letting the inflater attach it and adds it to parent itself if
 * asked. It then calls bind(), which finds both children by id in order and throws a
 * NullPointerException naming the first one missing.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import sg.bigo.fire.R;
import sg.bigo.fire.radar.view.FollowTabLayout;

/**
 * View Binding helper for {@code hz.xml} layout file
 */
public final class RadarPageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 radarViewPage;

  @NonNull
  public final FollowTabLayout tabTitle;

  public RadarPageBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 radarViewPage,
      @NonNull FollowTabLayout tabTitle) {
    this.rootView = rootView;
    this.radarViewPage = radarViewPage;
    this.tabTitle = tabTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadarPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only. With attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.hz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadarPageBinding bind(@NonNull View rootView) {
    int id;
    // The pager is searched first, then the tab bar. id is updated before each lookup, so the
    // thrown message names the view that caused the break.
    missingId: {
      id = R.id.radar_view_page;
      ViewPager2 radarViewPage = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (radarViewPage == null) {
        break missingId;
      }

      id = R.id.tab_title;
      FollowTabLayout tabTitle = (FollowTabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; another root type throws ClassCastException.
      return new RadarPageBinding((ConstraintLayout) rootView, radarViewPage, tabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
