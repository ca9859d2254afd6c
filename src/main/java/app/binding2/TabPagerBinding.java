/*
 * Binds a ConstraintLayout section that combines a TabLayout, a CompatViewPager and a delete
 * ImageView. bind looks up five children by id in a fixed order and throws on the first one
 * missing. clBottom and line must exist for bind to succeed, but the binding keeps only the root,
 * ivDelete, tabLayout and viewPager.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.widget.viewpager.CompatViewPager;

public final class TabPagerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final CompatViewPager viewPager;

  /**
   * The tablayout argument is stored in the field spelled tabLayout.
   */
  public TabPagerBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clBottom,
      @NonNull ImageView ivDelete, @NonNull View line, @NonNull TabLayout tablayout,
      @NonNull CompatViewPager viewPager) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.tabLayout = tablayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.d_, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabPagerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run clBottom, ivDelete, line, tablayout, vp. With both line and vp absent, id is
    // R.id.line at the break, so only line is named in the exception.
    missingId: {
      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.line;
      // line is typed as a plain View, so a view of any class with this id passes the check.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.vp;
      // The vp id must belong to a CompatViewPager; another view type there throws
      // ClassCastException at this assignment.
      CompatViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new TabPagerBinding((ConstraintLayout) rootView, clBottom, ivDelete, line, tablayout, viewPager);
    }
    // Names the first absent view in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
