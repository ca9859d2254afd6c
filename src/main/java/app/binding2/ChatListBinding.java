/*
 * Wraps the chat_list layout, which has a ConstraintLayout root: inflate creates the view tree and
 * passes its root to bind. bind resolves the notice text, the RecyclerView and the
 * ImSwipeRefreshLayout by ID and builds the binding from them. If any of the three is missing,
 * bind throws, so callers get either a fully populated binding or an exception.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.im.chat.common.widget.ImSwipeRefreshLayout;

public final class ChatListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView chatNotice;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImSwipeRefreshLayout swipeRefreshLayout;

  /**
   * Parameter names differ from the fields: imRecyclerView is stored as recyclerView and
   * imSwipeRefreshLayout as swipeRefreshLayout.
   */
  public ChatListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView chatNotice,
      @NonNull RecyclerView imRecyclerView,
      @NonNull ImSwipeRefreshLayout imSwipeRefreshLayout) {
    this.rootView = rootView;
    this.chatNotice = chatNotice;
    this.recyclerView = imRecyclerView;
    this.swipeRefreshLayout = imSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root itself, which bind needs; attaching
    // is done by hand afterwards and then needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatListBinding bind(@NonNull View rootView) {
    // id tracks the ID being looked up, so on a break it names the first one not found. For
    // example, if chatNotice exists but the list does not, the message names
    // R.id.im_recycler_view.
    int id;
    missingId: {
      id = R.id.chatNotice;
      TextView chatNotice = ViewBindings.findChildViewById(rootView, id);
      if (chatNotice == null) {
        break missingId;
      }

      id = R.id.im_recycler_view;
      RecyclerView imRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (imRecyclerView == null) {
        break missingId;
      }

      id = R.id.im_swipe_refresh_layout;
      ImSwipeRefreshLayout imSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (imSwipeRefreshLayout == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all three lookups pass, so a wrong root
      // type surfaces here as ClassCastException.
      return new ChatListBinding((ConstraintLayout) rootView, chatNotice, imRecyclerView,
          imSwipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
