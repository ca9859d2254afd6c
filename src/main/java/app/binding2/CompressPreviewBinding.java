/*
 * Wraps an inflated preview layout in an object that holds typed references to its views, so
 * callers reach them through fields instead of repeated lookups. inflate builds the view tree from
 * R.layout.cc and hands it to bind. bind finds each required child by id and passes them to the
 * constructor, and it can also be called directly on a tree inflated elsewhere. getRoot returns
 * the FrameLayout the whole tree hangs from.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class CompressPreviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button useButton;

  @NonNull
  public final ProgressBar compressProgress;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView originalText;

  @NonNull
  public final RelativeLayout previewBack;

  @NonNull
  public final CheckBox previewCheckBox;

  @NonNull
  public final RelativeLayout originalPreviewLayout;

  public CompressPreviewBinding(@NonNull FrameLayout rootView, @NonNull Button btnUse,
      @NonNull ProgressBar compressProgressbar, @NonNull ImageView image,
      @NonNull ImageView imageView1, @NonNull TextView originalTv,
      @NonNull RelativeLayout prevBack, @NonNull CheckBox previewCb,
      @NonNull RelativeLayout previewRelayoutOriginal) {
    this.rootView = rootView;
    this.useButton = btnUse;
    this.compressProgress = compressProgressbar;
    this.image = image;
    this.originalText = originalTv;
    this.previewBack = prevBack;
    this.previewCheckBox = previewCb;
    this.originalPreviewLayout = previewRelayoutOriginal;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompressPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root gets no layout params from a container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompressPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the parent only supplies layout params during
    // inflation. Attaching is done explicitly below, which means a true flag with a null parent
    // fails in addView.
    View root = inflater.inflate(R.layout.cc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompressPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching. The first null result breaks out of this
    // block with id naming the missing view, so the later lookups are skipped.
    missingId: {
      id = R.id.btn_use;
      Button btnUse = ViewBindings.findChildViewById(rootView, id);
      if (btnUse == null) {
        break missingId;
      }

      id = R.id.compress_progressbar;
      ProgressBar compressProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (compressProgressbar == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.original_tv;
      TextView originalTv = ViewBindings.findChildViewById(rootView, id);
      if (originalTv == null) {
        break missingId;
      }

      id = R.id.prev_back;
      RelativeLayout prevBack = ViewBindings.findChildViewById(rootView, id);
      if (prevBack == null) {
        break missingId;
      }

      id = R.id.preview_cb;
      CheckBox previewCb = ViewBindings.findChildViewById(rootView, id);
      if (previewCb == null) {
        break missingId;
      }

      id = R.id.preview_relayout_original;
      RelativeLayout previewRelayoutOriginal = ViewBindings.findChildViewById(rootView, id);
      if (previewRelayoutOriginal == null) {
        break missingId;
      }

      // The cast requires the layout's top-level view to be a FrameLayout; any other root type
      // throws ClassCastException, and only after all eight children were found.
      return new CompressPreviewBinding((FrameLayout) rootView, btnUse, compressProgressbar, image,
          imageView1, originalTv, prevBack, previewCb, previewRelayoutOriginal);
    }
    // Turns the numeric id into its full resource name so the exception message names the view.
    // For example, a layout without the progress bar reports the compress_progressbar entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
