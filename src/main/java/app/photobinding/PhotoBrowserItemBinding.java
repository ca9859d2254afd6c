/*
 * Binds a photo browser item layout: a root FrameLayout holding an error tips text and its parent,
 * a zoomable image, loading and placeholder images, and a verification status view wrapped in its
 * own VerifyStatusBinding. bind looks up each child by id and throws if any is absent, naming the
 * first missing id. inflate inflates the layout and hands it to bind.
 */
package app.photobinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.fresco.zoomable.ZoomableDraweeView;
import sg.bigo.fire.ui.image.HelloImageView;

public final class PhotoBrowserItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView errorTipsView;

  @NonNull
  public final LinearLayout errorTipsParent;

  @NonNull
  public final ZoomableDraweeView imageView;

  @NonNull
  public final HelloImageView loadingView;

  @NonNull
  public final HelloImageView placeholderView;

  @NonNull
  public final VerifyStatusBinding photoVerifyStatus;

  /**
   * Stores each view under a shorter field name, for example browserPhotoErrorTips as
   * errorTipsView and ivPlaceHolder as placeholderView. background is a parameter but is not kept
   * in a field.
   */
  public PhotoBrowserItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout background, @NonNull TextView browserPhotoErrorTips,
      @NonNull LinearLayout browserPhotoErrorTipsParent, @NonNull ZoomableDraweeView ivImage,
      @NonNull HelloImageView ivLoading, @NonNull HelloImageView ivPlaceHolder,
      @NonNull VerifyStatusBinding photoVarifyStatus) {
    this.rootView = rootView;
    this.errorTipsView = browserPhotoErrorTips;
    this.errorTipsParent = browserPhotoErrorTipsParent;
    this.imageView = ivImage;
    this.loadingView = ivLoading;
    this.placeholderView = ivPlaceHolder;
    this.photoVerifyStatus = photoVarifyStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoBrowserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the view is added by addView below, and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.a3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoBrowserItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The root itself is cast to FrameLayout, so a layout with another root type throws
      // ClassCastException here.
      FrameLayout background = (FrameLayout) rootView;
      // Lookups run in this order. The first null one breaks out of the block with id set to that
      // view's id, which the exception below names.
      id = R.id.browser_photo_error_tips;
      TextView browserPhotoErrorTips = ViewBindings.findChildViewById(rootView, id);
      if (browserPhotoErrorTips == null) {
        break missingId;
      }
      id = R.id.browser_photo_error_tips_parent;
      LinearLayout browserPhotoErrorTipsParent = ViewBindings.findChildViewById(rootView, id);
      if (browserPhotoErrorTipsParent == null) {
        break missingId;
      }
      id = R.id.iv_image;
      ZoomableDraweeView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }
      id = R.id.iv_loading;
      HelloImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }
      id = R.id.iv_place_holder;
      HelloImageView ivPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceHolder == null) {
        break missingId;
      }
      id = R.id.photo_varify_status;
      View photoVarifyStatus = ViewBindings.findChildViewById(rootView, id);
      if (photoVarifyStatus == null) {
        break missingId;
      }
      // The status view is bound as a nested binding, which requires it to be a TextView.
      VerifyStatusBinding binding__photoVarifyStatus = VerifyStatusBinding.bind(photoVarifyStatus);

      return new PhotoBrowserItemBinding((FrameLayout) rootView, background,
          browserPhotoErrorTips, browserPhotoErrorTipsParent, ivImage, ivLoading, ivPlaceHolder,
          binding__photoVarifyStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
