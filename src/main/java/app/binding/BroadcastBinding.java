/*
 * Turns the fragment_broadcast layout into typed references to its pager, tab layout, search icon,
 * notification icon and badge, and count text. inflate creates the tree and passes it to bind.
 * bind looks up seven ids in a fixed order and stops at the first one that is absent. A binding is
 * built only after every lookup succeeds, so callers can treat each public field as present.
 * getRoot returns the ConstraintLayout that all of these views sit under.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.BadgeView;
import sg.bigo.fire.ui.tablayout.CommonTabLayout;

/**
 * 直播
 */
public final class BroadcastBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 broadcastViewPager;

  @NonNull
  public final CommonTabLayout commonTabLayout;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final BadgeView notificationBadge;

  @NonNull
  public final ImageView notificationIcon;

  @NonNull
  public final TextView recommendCountText;

  public BroadcastBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 broadcastViewPager, @NonNull ConstraintLayout clTitle,
      @NonNull CommonTabLayout commonTabLayout, @NonNull ImageView searchIcon,
      @NonNull BadgeView notificationBadge, @NonNull ImageView notificationIcon,
      @NonNull TextView recommendCountText) {
    this.rootView = rootView;
    this.broadcastViewPager = broadcastViewPager;
    this.commonTabLayout = commonTabLayout;
    this.searchIcon = searchIcon;
    this.notificationBadge = notificationBadge;
    this.notificationIcon = notificationIcon;
    this.recommendCountText = recommendCountText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BroadcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so that parent can still supply layout params, then
    // added by hand when requested. A null parent with attachToParent true would throw at addView.
    View root = inflater.inflate(R.layout.fragment_broadcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BroadcastBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup. On a break it therefore holds the id that failed. For
    // example, if only tv_recommend_count is absent, the first six lookups pass and the error
    // names that id.
    int id;
    missingId: {
      id = R.id.broadcast_view_page;
      // findChildViewById searches the root's descendants and skips the root itself. A null result
      // means the id is not in this tree, and the cast assumes the layout declares this view type.
      ViewPager2 broadcastViewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (broadcastViewPager == null) {
        break missingId;
      }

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

      id = R.id.iv_search;
      ImageView searchIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.notificationCount;
      BadgeView notificationBadge = (BadgeView) ViewBindings.findChildViewById(rootView, id);
      if (notificationBadge == null) {
        break missingId;
      }

      id = R.id.notificationMessage;
      ImageView notificationIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (notificationIcon == null) {
        break missingId;
      }

      id = R.id.tv_recommend_count;
      TextView recommendCountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recommendCountText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all seven lookups pass. A root of any
      // other type throws ClassCastException instead of the missing-view error.
      return new BroadcastBinding((ConstraintLayout) rootView, broadcastViewPager, clTitle,
          commonTabLayout, searchIcon, notificationBadge, notificationIcon, recommendCountText);
    }
    // getResourceName turns the failed numeric id into its resource name, so the
    // NullPointerException message names the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
