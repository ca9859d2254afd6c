/*
 * Binds the views of one layout resource. inflate builds the layout and bind looks up each
 * required child by id, failing with the id's resource name when one is missing. Only the root and
 * the item_check_full text view are kept as fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class CheckItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView itemCheckFull;

  public CheckItemBinding(@NonNull ConstraintLayout rootView, @NonNull View checkCenter,
      @NonNull TextView itemCheckFull, @NonNull TextView itemCheckText,
      @NonNull TextView itemCheckTips) {
    this.rootView = rootView;
    this.itemCheckFull = itemCheckFull;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the layout's own root is returned, while parent still
    // supplies layout params. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.c6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckItemBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so a break leaves the first missing view's id for
    // the error message.
    missingId: {
      id = R.id.check_center;
      View checkCenter = ViewBindings.findChildViewById(rootView, id);
      if (checkCenter == null) {
        break missingId;
      }

      id = R.id.item_check_full;
      TextView itemCheckFull = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckFull == null) {
        break missingId;
      }

      id = R.id.item_check_text;
      TextView itemCheckText = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckText == null) {
        break missingId;
      }

      id = R.id.item_check_tips;
      TextView itemCheckTips = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckTips == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new CheckItemBinding((ConstraintLayout) rootView, checkCenter, itemCheckFull,
          itemCheckText, itemCheckTips);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
