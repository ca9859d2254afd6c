/*
 * Binds a layout whose root must contain like and more buttons, a refresh text, a hint text, a
 * background view and a view with id v_school_empty. inflate builds the tree and passes it to
 * bind, which requires all six children and then builds a binding exposing only the refresh and
 * hint texts. A missing child aborts with an exception before any binding is made.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class RefreshHintBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Typed TextView despite its btn_ prefix, so the view at btn_refresh must be a TextView or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final TextView btnRefresh;

  @NonNull
  public final TextView tvHint;

  /**
   * The six view arguments arrive in bind's lookup order; only btnRefresh and tvHint are assigned
   * to fields.
   */
  public RefreshHintBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnLike,
      @NonNull View btnMore, @NonNull TextView btnRefresh, @NonNull TextView tvHint,
      @NonNull View vBg, @NonNull View vSchoolEmpty) {
    this.root = rootView;
    this.btnRefresh = btnRefresh;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * A null parent with attachToParent true makes addView throw NullPointerException.
   */
  @NonNull
  public static RefreshHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns this layout's root; a non-null parent still
    // supplies its layout params.
    View root = inflater.inflate(R.layout.h3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshHintBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // These ids are searched only below rootView, so the same ids in other layouts do not
      // interfere with this lookup.
      id = R.id.btn_like;
      ImageView btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btn_more;
      View btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      TextView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      id = R.id.v_school_empty;
      View vSchoolEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vSchoolEmpty == null) {
        break missingId;
      }

      return new RefreshHintBinding((ConstraintLayout) rootView, btnLike, btnMore, btnRefresh,
          tvHint, vBg, vSchoolEmpty);
    }
    // For example, a missing v_bg leaves id equal to R.id.v_bg, and v_school_empty is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
