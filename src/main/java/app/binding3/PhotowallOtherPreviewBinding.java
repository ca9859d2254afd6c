package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

/**
 * Binding for R.layout.photowall_other_preview: one photo of another user's wall shown full screen, with a loading image and back.
 */
public final class PhotowallOtherPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SimpleDraweeView iv;

  @NonNull
  public final HelloImageView ivLoading;

  @NonNull
  public final ImageView ivBack;

  private PhotowallOtherPreviewBinding(@NonNull FrameLayout rootView, @NonNull SimpleDraweeView iv,
      @NonNull HelloImageView ivLoading, @NonNull ImageView ivBack) {
    this.rootView = rootView;
    this.iv = iv;
    this.ivLoading = ivLoading;
    this.ivBack = ivBack;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotowallOtherPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotowallOtherPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.photowall_other_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotowallOtherPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv;
      SimpleDraweeView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      HelloImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      return new PhotowallOtherPreviewBinding((FrameLayout) rootView, iv, ivLoading, ivBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
