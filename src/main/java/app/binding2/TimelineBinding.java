/*
 * Wraps the timeline layout, which has a RelativeLayout root: inflate creates the tree, and bind
 * resolves fifteen views by ID. These cover the emoji and expandable panels, the voice record
 * window and hint, the input bar, the back, option and follow-status controls, the top bar and the
 * titles. The constructor stores the root and twelve child views in final fields. bind succeeds
 * only if every ID is present, and the first absent one in lookup order is named in a
 * NullPointerException.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.im.chat.common.emoji.EmojiPanel3;
import sg.bigo.fire.im.chat.common.widget.ChatExpandablePanel;
import sg.bigo.fire.im.chat.common.widget.ImInputBar;
import sg.bigo.fire.im.chat.common.widget.ImVoiceRecordLeftTimeHint;
import sg.bigo.fire.im.chat.common.widget.ImVoiceRecordWindow;

public final class TimelineBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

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
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFollowStatus;

  @NonNull
  public final ImageView ivOption;

  @NonNull
  public final LinearLayout llFollowStatus;

  @NonNull
  public final TextView tvFollowStatus;

  @NonNull
  public final TextView tvSystemNoticeTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Assigns fields only; the non-null guarantee comes from bind, which passes nothing until every
   * lookup has succeeded.
   */
  public TimelineBinding(@NonNull RelativeLayout rootView,
      @NonNull EmojiPanel3 chatEmojiPanel, @NonNull ChatExpandablePanel chatExpandablePanel,
      @NonNull FrameLayout flTimelinePanel, @NonNull ImVoiceRecordLeftTimeHint imRcdLeftTimeHint,
      @NonNull ImVoiceRecordWindow imVoiceRcdWindow, @NonNull ImInputBar imWidgetTimelineTextArea,
      @NonNull ImageView ivBack, @NonNull ImageView ivFollowStatus, @NonNull ImageView ivOption,
      @NonNull LinearLayout llFollowStatus, @NonNull RelativeLayout rlTimelineFragmentContainer,
      @NonNull ConstraintLayout rlTopBar, @NonNull View titlePlaceholderView,
      @NonNull TextView tvFollowStatus, @NonNull TextView tvSystemNoticeTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.chatEmojiPanel = chatEmojiPanel;
    this.chatExpandablePanel = chatExpandablePanel;
    this.imRcdLeftTimeHint = imRcdLeftTimeHint;
    this.imVoiceRcdWindow = imVoiceRcdWindow;
    this.imWidgetTimelineTextArea = imWidgetTimelineTextArea;
    this.ivBack = ivBack;
    this.ivFollowStatus = ivFollowStatus;
    this.ivOption = ivOption;
    this.llFollowStatus = llFollowStatus;
    this.tvFollowStatus = tvFollowStatus;
    this.tvSystemNoticeTitle = tvSystemNoticeTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached form of the three-argument inflate: with a null parent the root gets no parent
    // layout params, and addView is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's own RelativeLayout root, which bind
    // casts; when attaching, parent must be non-null.
    View root = inflater.inflate(R.layout.timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so when a break leaves the block it holds the failing
    // ID. For example, with everything up to iv_option present but ll_follow_status absent, the
    // message names R.id.ll_follow_status.
    int id;
    missingId: {
      id = R.id.chat_emoji_panel;
      EmojiPanel3 chatEmojiPanel = ViewBindings.findChildViewById(rootView, id);
      if (chatEmojiPanel == null) {
        break missingId;
      }

      id = R.id.chat_expandable_panel;
      ChatExpandablePanel chatExpandablePanel = ViewBindings.findChildViewById(rootView, id);
      if (chatExpandablePanel == null) {
        break missingId;
      }

      // Like every lookup here this one is required, so a layout without fl_timeline_panel cannot
      // produce a binding.
      id = R.id.fl_timeline_panel;
      FrameLayout flTimelinePanel = ViewBindings.findChildViewById(rootView, id);
      if (flTimelinePanel == null) {
        break missingId;
      }

      id = R.id.im_rcd_left_time_hint;
      ImVoiceRecordLeftTimeHint imRcdLeftTimeHint = ViewBindings.findChildViewById(rootView, id);
      if (imRcdLeftTimeHint == null) {
        break missingId;
      }

      id = R.id.im_voice_rcd_window;
      ImVoiceRecordWindow imVoiceRcdWindow = ViewBindings.findChildViewById(rootView, id);
      if (imVoiceRcdWindow == null) {
        break missingId;
      }

      id = R.id.im_widget_timeline_text_area;
      ImInputBar imWidgetTimelineTextArea = ViewBindings.findChildViewById(rootView, id);
      if (imWidgetTimelineTextArea == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_follow_status;
      ImageView ivFollowStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivFollowStatus == null) {
        break missingId;
      }

      id = R.id.iv_option;
      ImageView ivOption = ViewBindings.findChildViewById(rootView, id);
      if (ivOption == null) {
        break missingId;
      }

      id = R.id.ll_follow_status;
      LinearLayout llFollowStatus = ViewBindings.findChildViewById(rootView, id);
      if (llFollowStatus == null) {
        break missingId;
      }

      // The root cast sits between lookups. A root that is not a RelativeLayout passes the first
      // ten checks and then throws ClassCastException here, before rl_top_bar is looked up.
      RelativeLayout rlTimelineFragmentContainer = (RelativeLayout) rootView;

      id = R.id.rl_top_bar;
      ConstraintLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.title_placeholder_view;
      // Fetched as a plain View, so a view of any type carrying this ID satisfies it. The typed
      // lookups instead throw ClassCastException if the view they find has another type.
      View titlePlaceholderView = ViewBindings.findChildViewById(rootView, id);
      if (titlePlaceholderView == null) {
        break missingId;
      }

      id = R.id.tv_follow_status;
      TextView tvFollowStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowStatus == null) {
        break missingId;
      }

      id = R.id.tv_system_notice_title;
      TextView tvSystemNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemNoticeTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new TimelineBinding((RelativeLayout) rootView, chatEmojiPanel, chatExpandablePanel,
          flTimelinePanel, imRcdLeftTimeHint, imVoiceRcdWindow, imWidgetTimelineTextArea, ivBack,
          ivFollowStatus, ivOption, llFollowStatus, rlTimelineFragmentContainer, rlTopBar,
          titlePlaceholderView, tvFollowStatus, tvSystemNoticeTitle, tvTitle);
    }
    // getResourceName gives the full package:type/name of the failing ID for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
