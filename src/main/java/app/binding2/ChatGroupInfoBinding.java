/*
 * Gives typed access to the views of the chat_group_info layout: the top bar buttons, the member
 * list, the input bar, the emoji and expandable panels, and the voice recording widgets. Either
 * inflate overload builds the layout and routes its root through bind. bind resolves eighteen
 * child ids one after another and stops at the first one that is absent, so a holder only exists
 * when every id was found. The holder is immutable once built, and each field points into the same
 * view tree returned by getRoot.
 */
package app.binding2;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import sg.bigo.fire.R;
import sg.bigo.fire.im.chat.common.emoji.EmojiPanel3;
import sg.bigo.fire.im.chat.common.widget.ChatExpandablePanel;
import sg.bigo.fire.im.chat.common.widget.ImInputBar;
import sg.bigo.fire.im.chat.common.widget.ImVoiceRecordLeftTimeHint;
import sg.bigo.fire.im.chat.common.widget.ImVoiceRecordWindow;
import sg.bigo.fire.widget.ExtendTouchContainer;

public final class ChatGroupInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnIntro;

  @NonNull
  public final TextView btnMembers;

  @NonNull
  public final ExtendTouchContainer btnMembersContainer;

  @NonNull
  public final TextView btnMore;

  @NonNull
  public final TextView btnShare;

  @NonNull
  public final EmojiPanel3 chatEmojiPanel;

  @NonNull
  public final ChatExpandablePanel chatExpandablePanel;

  @NonNull
  public final ImVoiceRecordLeftTimeHint imRcdLeftTimeHint;

  @NonNull
  public final ImVoiceRecordWindow imVoiceRcdWindow;

  @NonNull
  public final ImInputBar imWidgetTimelineTextArea;

  @NonNull
  public final View mask;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final FrameLayout topbar;

  @NonNull
  public final TextView tvDissolve;

  @NonNull
  public final TextView tvTitle;

  /**
   * bind passes every view it resolved. flTimelinePanel and topbarFake are not kept as fields, so
   * bind only uses them as a presence requirement.
   */
  public ChatGroupInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnBack,
      @NonNull TextView btnIntro, @NonNull TextView btnMembers,
      @NonNull ExtendTouchContainer btnMembersContainer, @NonNull TextView btnMore,
      @NonNull TextView btnShare, @NonNull EmojiPanel3 chatEmojiPanel,
      @NonNull ChatExpandablePanel chatExpandablePanel, @NonNull FrameLayout flTimelinePanel,
      @NonNull ImVoiceRecordLeftTimeHint imRcdLeftTimeHint,
      @NonNull ImVoiceRecordWindow imVoiceRcdWindow, @NonNull ImInputBar imWidgetTimelineTextArea,
      @NonNull View mask, @NonNull RecyclerView rvMembers, @NonNull FrameLayout topbar,
      @NonNull FrameLayout topbarFake, @NonNull TextView tvDissolve, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnIntro = btnIntro;
    this.btnMembers = btnMembers;
    this.btnMembersContainer = btnMembersContainer;
    this.btnMore = btnMore;
    this.btnShare = btnShare;
    this.chatEmojiPanel = chatEmojiPanel;
    this.chatExpandablePanel = chatExpandablePanel;
    this.imRcdLeftTimeHint = imRcdLeftTimeHint;
    this.imVoiceRcdWindow = imVoiceRcdWindow;
    this.imWidgetTimelineTextArea = imWidgetTimelineTextArea;
    this.mask = mask;
    this.rvMembers = rvMembers;
    this.topbar = topbar;
    this.tvDissolve = tvDissolve;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment, so the root gets no layout params from a
   * container and is left for the caller to add.
   */
  @NonNull
  public static ChatGroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatGroupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only provides layout params during inflation, and the
    // explicit addView below attaches the view. A true attachToParent therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.chat_group_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatGroupInfoBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several ids are absent only the earliest one in
      // the sequence is reported. For example, with both btn_more and tv_title missing, the
      // exception names btn_more.
      id = R.id.btn_back;
      // findChildViewById searches below rootView and returns null when no child carries the id.
      // If a view with the id has another type, the cast throws ClassCastException rather than
      // reaching the null check.
      TextView btnBack = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_intro;
      TextView btnIntro = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnIntro == null) {
        break missingId;
      }

      id = R.id.btn_members;
      TextView btnMembers = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnMembers == null) {
        break missingId;
      }

      id = R.id.btn_members_container;
      ExtendTouchContainer btnMembersContainer =
          (ExtendTouchContainer) ViewBindings.findChildViewById(rootView, id);
      if (btnMembersContainer == null) {
        break missingId;
      }

      id = R.id.btn_more;
      TextView btnMore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_share;
      TextView btnShare = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.chat_emoji_panel;
      EmojiPanel3 chatEmojiPanel = (EmojiPanel3) ViewBindings.findChildViewById(rootView, id);
      if (chatEmojiPanel == null) {
        break missingId;
      }

      id = R.id.chat_expandable_panel;
      ChatExpandablePanel chatExpandablePanel =
          (ChatExpandablePanel) ViewBindings.findChildViewById(rootView, id);
      if (chatExpandablePanel == null) {
        break missingId;
      }

      // fl_timeline_panel must exist for bind to succeed, even though the holder exposes no field
      // for it.
      id = R.id.fl_timeline_panel;
      FrameLayout flTimelinePanel = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flTimelinePanel == null) {
        break missingId;
      }

      id = R.id.im_rcd_left_time_hint;
      ImVoiceRecordLeftTimeHint imRcdLeftTimeHint =
          (ImVoiceRecordLeftTimeHint) ViewBindings.findChildViewById(rootView, id);
      if (imRcdLeftTimeHint == null) {
        break missingId;
      }

      id = R.id.im_voice_rcd_window;
      ImVoiceRecordWindow imVoiceRcdWindow =
          (ImVoiceRecordWindow) ViewBindings.findChildViewById(rootView, id);
      if (imVoiceRcdWindow == null) {
        break missingId;
      }

      id = R.id.im_widget_timeline_text_area;
      ImInputBar imWidgetTimelineTextArea =
          (ImInputBar) ViewBindings.findChildViewById(rootView, id);
      if (imWidgetTimelineTextArea == null) {
        break missingId;
      }

      id = R.id.mask;
      // mask is taken as a plain View, so a view of any type with this id is accepted without a
      // cast.
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.rv_members;
      RecyclerView rvMembers = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      id = R.id.topbar;
      FrameLayout topbar = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      // topbar_fake is checked like the others, so the layout must contain it for bind to return.
      id = R.id.topbar_fake;
      FrameLayout topbarFake = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (topbarFake == null) {
        break missingId;
      }

      id = R.id.tv_dissolve;
      TextView tvDissolve = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDissolve == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups returned non-null. The root cast requires the
      // layout's top view to be a ConstraintLayout.
      return new ChatGroupInfoBinding((ConstraintLayout) rootView, btnBack, btnIntro, btnMembers,
          btnMembersContainer, btnMore, btnShare, chatEmojiPanel, chatExpandablePanel,
          flTimelinePanel, imRcdLeftTimeHint, imVoiceRcdWindow, imWidgetTimelineTextArea, mask,
          rvMembers, topbar, topbarFake, tvDissolve, tvTitle);
    }
    // id still holds the value that failed, and getResourceName turns it into the full
    // package:id/entry form, so a missing tv_title shows up as a name ending in id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means bind and both inflate overloads either return
    // a holder with every required view or fail outright.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
