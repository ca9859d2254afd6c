package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

/**
 * Binding for R.layout.hp, one photo of another user's photo wall: the picture and its like count.
 */
public final class OtherPhotoBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final HelloImageView image;

  @NonNull
  public final TextView text;

  public OtherPhotoBinding(@NonNull FrameLayout rootView, @NonNull HelloImageView image,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtherPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherPhotoBinding bind(@NonNull View rootView) {
    int id = R.id.image;
    HelloImageView image = ViewBindings.findChildViewById(rootView, id);
    if (image != null) {
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text != null) {
        return new OtherPhotoBinding((FrameLayout) rootView, image, text);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
