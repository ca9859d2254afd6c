/*
 * Binds an already inflated tab item, a ConstraintLayout holding an icon, a BadgeView and a text
 * label, to typed fields. The class has no inflate method, so the caller inflates the layout and
 * passes its root to bind. bind looks up the three children by id in order and throws a
 * NullPointerException naming the first one not found.
 */
package viewbinding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.BadgeView;


public final class TabItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTabIcon;

  @NonNull
  public final BadgeView tabBvView;

  @NonNull
  public final TextView tvTabText;

  public TabItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivTabIcon,
      @NonNull BadgeView tabBvView, @NonNull TextView tvTabText) {
    this.rootView = rootView;
    this.ivTabIcon = ivTabIcon;
    this.tabBvView = tabBvView;
    this.tvTabText = tvTabText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If iv_tab_icon is found but tab_bv_view is not, id still holds tab_bv_view at the break, so
    // the message names it and tv_tab_text is never looked up.
    missingId: {
      id = R.id.iv_tab_icon;
      ImageView ivTabIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTabIcon == null) {
        break missingId;
      }

      id = R.id.tab_bv_view;
      BadgeView tabBvView = ViewBindings.findChildViewById(rootView, id);
      if (tabBvView == null) {
        break missingId;
      }

      id = R.id.tv_tab_text;
      TextView tvTabText = ViewBindings.findChildViewById(rootView, id);
      if (tvTabText == null) {
        break missingId;
      }

      // Reached only when all three children exist; the root must be a ConstraintLayout for the
      // cast to succeed.
      return new TabItemBinding((ConstraintLayout) rootView, ivTabIcon, tabBvView, tvTabText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
