/*
 * Typed holder for a layout whose ConstraintLayout root contains a CommonTopBar and a FrameLayout
 * that hosts the web content. Both inflate overloads inflate the layout and pass the root to bind,
 * which looks up each child by ID and throws if either one is absent.
 */
package webview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.CommonTopBar;

/**
 * A view binding for {@link sg.bigo.fire.R.layout#a9}
 */
public final class WebViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CommonTopBar topBar;

  @NonNull
  public final FrameLayout webViewContainer;

  public WebViewBinding(@NonNull ConstraintLayout rootView, @NonNull CommonTopBar topBar,
      @NonNull FrameLayout webViewContainer) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.webViewContainer = webViewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding inflate( @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewBinding inflate( @NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that attachment is decided here; a true attachToParent with a
    // null parent throws on addView.
    final View root = inflater.inflate(R.layout.a9, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewBinding bind( @NonNull View rootView) {
    int id;
    // id always holds the ID being searched, so when a lookup fails the break leaves it naming the
    // first missing view.
    missingId: {
      id = R.id.topBar;
      CommonTopBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar != null) {
        id = R.id.web_view_container;
        FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
        if (webViewContainer != null) {
          // The root is cast without a check, so a root view that is not a ConstraintLayout throws
          // ClassCastException.
          return new WebViewBinding((ConstraintLayout) rootView, topBar, webViewContainer);
        }
      }
      break missingId;
    }
    // getResourceName gives the full package:type/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
