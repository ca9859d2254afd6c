/*
 * Gives typed access to the text views and image view of an inflated layout whose root is a
 * ConstraintLayout. inflate builds the view tree and passes it to bind. bind either returns a
 * binding with every required child found, or throws an exception that names the absent view.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

public final class EmptyStateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView actionTv;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final HelloImageView iconEmptyIv;

  public EmptyStateBinding(@NonNull ConstraintLayout rootView, @NonNull TextView actionTv,
      @NonNull TextView emptyTv, @NonNull HelloImageView iconEmptyIv) {
    this.rootView = rootView;
    this.actionTv = actionTv;
    this.emptyTv = emptyTv;
    this.iconEmptyIv = iconEmptyIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater builds layout params suited to
    // parent without adding the view; the add happens below instead, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.i5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyStateBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id naming it.
    int id;
    missingId: {
      id = R.id.actionTv;
      TextView actionTv = ViewBindings.findChildViewById(rootView, id);
      if (actionTv == null) {
        break missingId;
      }

      id = R.id.emptyTv;
      TextView emptyTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyTv == null) {
        break missingId;
      }

      id = R.id.iconEmptyIv;
      HelloImageView iconEmptyIv = ViewBindings.findChildViewById(rootView, id);
      if (iconEmptyIv == null) {
        break missingId;
      }

      // The cast requires the bound view itself to be a ConstraintLayout, or a ClassCastException
      // is thrown.
      return new EmptyStateBinding((ConstraintLayout) rootView, actionTv, emptyTv, iconEmptyIv);
    }
    // If actionTv is found but emptyTv is not, id still holds R.id.emptyTv here, so the message
    // carries that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
