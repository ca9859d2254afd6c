/*
 * Binds the message_tabs layout, exposing its TabLayout and ViewPager2 under a ConstraintLayout
 * root. bind checks three ids in order, divider, tab layout and pager, and throws naming the first
 * that is missing; the divider must exist but is not kept as a field.
 */
package app.binding4;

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
import sg.bigo.fire.ui.tablayout.TabLayout;

public final class MessageTabsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TabLayout msgTabLayout;

  @NonNull
  public final ViewPager2 msgViewPage2;

  public MessageTabsBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull TabLayout msgTabLayout, @NonNull ViewPager2 msgViewPage2) {
    this.rootView = rootView;
    this.msgTabLayout = msgTabLayout;
    this.msgViewPage2 = msgViewPage2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload for a detached tree that passes a null parent and false, so addView is never reached.
   */
  @NonNull
  public static MessageTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root to parent only when asked; that path needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.message_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageTabsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // divider is looked up first and must be present, even though the binding keeps no reference
      // to it.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // These ids use underscores (msg_tab_layout, msg_view_page_2) while the fields are
      // camelCase; renaming an id in the layout means changing this lookup as well.
      id = R.id.msg_tab_layout;
      TabLayout msgTabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (msgTabLayout == null) {
        break missingId;
      }

      id = R.id.msg_view_page_2;
      ViewPager2 msgViewPage2 = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (msgViewPage2 == null) {
        break missingId;
      }

      // The ConstraintLayout cast is the final check after all three views were found.
      return new MessageTabsBinding((ConstraintLayout) rootView, divider, msgTabLayout,
          msgViewPage2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
