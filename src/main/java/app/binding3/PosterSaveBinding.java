/*
 * Binds a poster-saving layout made of a save button, two ViewStubs, a nested ConstraintLayout
 * container and a close text. inflate builds the tree and passes the root to bind. bind requires
 * six children, including tv_title, and the constructor exposes five of them as fields. Any
 * missing child aborts with an exception, so a binding always refers to a complete tree.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.CommonButton;

public final class PosterSaveBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final CommonButton btnSave;

  /**
   * Both ViewStub fields keep referring to the stub itself. ViewStub.inflate replaces the stub in
   * its parent, so the inflated content has to be taken from that call's return value, not from
   * this field.
   */
  @NonNull
  public final ViewStub layoutOther;

  @NonNull
  public final ViewStub layoutUser;

  /**
   * This nested container is a different ConstraintLayout from root and is found by id below root.
   */
  @NonNull
  public final ConstraintLayout posterContainer;

  @NonNull
  public final TextView tvClose;

  /**
   * Argument order must match the positional call at the end of bind; layoutOther and layoutUser
   * share a type, so swapping them compiles silently.
   */
  public PosterSaveBinding(@NonNull ConstraintLayout rootView, @NonNull CommonButton btnSave,
      @NonNull ViewStub layoutOther, @NonNull ViewStub layoutUser,
      @NonNull ConstraintLayout posterContainer, @NonNull TextView tvClose,
      @NonNull TextView tvTitle) {
    this.root = rootView;
    this.btnSave = btnSave;
    this.layoutOther = layoutOther;
    this.layoutUser = layoutUser;
    this.posterContainer = posterContainer;
    this.tvClose = tvClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PosterSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent combined with attachToParent true throws NullPointerException from addView.
   */
  @NonNull
  public static PosterSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout's root instead of parent, so bind receives
    // the right view whether or not it is attached.
    View root = inflater.inflate(R.layout.h1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PosterSaveBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.btn_save;
      CommonButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.layout_other;
      ViewStub layoutOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutOther == null) {
        break missingId;
      }

      id = R.id.layout_user;
      ViewStub layoutUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutUser == null) {
        break missingId;
      }

      id = R.id.poster_container;
      ConstraintLayout posterContainer = ViewBindings.findChildViewById(rootView, id);
      if (posterContainer == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      // tv_title is checked last, so a layout missing both tv_close and tv_title reports tv_close.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new PosterSaveBinding((ConstraintLayout) rootView, btnSave, layoutOther, layoutUser,
          posterContainer, tvClose, tvTitle);
    }
    // id holds whichever id failed. For example, a missing layout_user gives a message naming
    // layout_user, because the ids after it were never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
