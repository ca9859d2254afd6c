/*
 * Binds a publish layout: a button, a CheckBox, a HelloImageView and a delete text are exposed as
 * fields. bind also requires an ExtendTouchContainer and a title text before it will build the
 * binding. inflate builds the tree and passes its root to bind, which checks six ids in order and
 * throws on the first one that is absent.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.CommonButton;
import sg.bigo.fire.ui.image.HelloImageView;
import sg.bigo.fire.widget.ExtendTouchContainer;

public final class PublishBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final CommonButton btnPublish;

  /**
   * Filled from the view with id cb; the constructor's cb parameter is stored here under a
   * different name.
   */
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final HelloImageView image;

  @NonNull
  public final TextView tvPublishDelete;

  /**
   * The order is positional. tvPublishDelete and tvPublishTitle are both TextView, so swapping
   * them in the call at the end of bind would compile and bind the wrong text.
   */
  public PublishBinding(@NonNull ConstraintLayout rootView, @NonNull CommonButton btnPublish,
      @NonNull CheckBox cb, @NonNull HelloImageView image,
      @NonNull ExtendTouchContainer photowallExtendtouchcontainer,
      @NonNull TextView tvPublishDelete, @NonNull TextView tvPublishTitle) {
    this.root = rootView;
    this.btnPublish = btnPublish;
    this.checkBox = cb;
    this.image = image;
    this.tvPublishDelete = tvPublishDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PublishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, or addView throws NullPointerException.
   */
  @NonNull
  public static PublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself; when requested, the root
    // is added to parent afterwards.
    View root = inflater.inflate(R.layout.hs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PublishBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.btn_publish;
      CommonButton btnPublish = ViewBindings.findChildViewById(rootView, id);
      if (btnPublish == null) {
        break missingId;
      }

      id = R.id.cb;
      CheckBox cb = ViewBindings.findChildViewById(rootView, id);
      if (cb == null) {
        break missingId;
      }

      id = R.id.image;
      HelloImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // This resource id name is referenced exactly as written. Renaming the id in the layout
      // needs the same change here, or compilation fails on the missing R field.
      id = R.id.photowallExtendtouchcontainer;
      ExtendTouchContainer photowallExtendtouchcontainer =
          ViewBindings.findChildViewById(rootView, id);
      if (photowallExtendtouchcontainer == null) {
        break missingId;
      }

      id = R.id.tv_publish_delete;
      TextView tvPublishDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishDelete == null) {
        break missingId;
      }

      id = R.id.tv_publish_title;
      TextView tvPublishTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishTitle == null) {
        break missingId;
      }

      return new PublishBinding((ConstraintLayout) rootView, btnPublish, cb, image,
          photowallExtendtouchcontainer, tvPublishDelete, tvPublishTitle);
    }
    // For example, if only tv_publish_title is missing, every earlier check passes, id ends as
    // R.id.tv_publish_title, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
