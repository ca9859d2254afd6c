/*
 * Wraps the message layout, whose root is a LinearLayout: inflate creates the tree, and bind
 * resolves the text view with ID im_tv_message_text and builds the binding. The root is exposed
 * twice, as rootView and as msgRoot, and both fields reference the same LinearLayout.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class MessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout msgRoot;

  @NonNull
  public final TextView messageText;

  public MessageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout imMsgRoot,
      @NonNull TextView imTvMessageText) {
    this.rootView = rootView;
    this.msgRoot = imMsgRoot;
    this.messageText = imTvMessageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the layout's root as the return value for bind; with attachToParent
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageBinding bind(@NonNull View rootView) {
    LinearLayout imMsgRoot;
    int id;
    missingId: {
      // The root itself serves as msgRoot, so this cast rejects a root that is not a LinearLayout
      // with ClassCastException before the text view is looked up.
      imMsgRoot = (LinearLayout) rootView;

      id = R.id.im_tv_message_text;
      TextView imTvMessageText = ViewBindings.findChildViewById(rootView, id);
      if (imTvMessageText == null) {
        break missingId;
      }

      return new MessageBinding((LinearLayout) rootView, imMsgRoot, imTvMessageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
