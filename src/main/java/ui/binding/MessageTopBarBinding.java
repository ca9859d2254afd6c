/*
 * Binds R.layout.hv, rooted at a ConstraintLayout, after checking that it contains a CommonTopBar
 * with id messageTopBar. The one-argument inflate() delegates with no parent and no attaching. The
 * three-argument form inflates, optionally attaches, then calls bind(), which throws a
 * NullPointerException naming the id if the top bar is absent.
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

import sg.bigo.fire.R;
import sg.bigo.fire.ui.CommonTopBar;

/**
 * View Binding helper for {@code hv.xml} layout file
 */
public final class MessageTopBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public MessageTopBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonTopBar messageTopBar) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageTopBarBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block exits early when the top bar is missing, and id then names it for the
    // exception built after the block.
    missingId: {
      id = R.id.messageTopBar;
      CommonTopBar messageTopBar = (CommonTopBar) ViewBindings.findChildViewById(rootView, id);
      if (messageTopBar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
      return new MessageTopBarBinding((ConstraintLayout) rootView, messageTopBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
