/*
 * Binds a layout whose CoordinatorLayout root must contain twenty-three child views with fixed
 * ids, and keeps nineteen of them as fields. inflate builds the tree, optionally adds it to a
 * parent and passes it to bind. bind looks up each child in a fixed order, stops at the first
 * absent one and throws a NullPointerException carrying that id's resource name. Several fields
 * differ in name from both their id and their constructor parameter, so the mapping has to be read
 * from the constructor assignments.
 */
package app.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;
import sg.bigo.fire.ui.tablayout.TabLayout;

public final class TabPagerBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Filled from R.id.btn_change_bg through the constructor parameter changeBgButton.
   */
  @NonNull
  public final TextView btnChangeBg;

  /**
   * Filled from R.id.content through the parameter content.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final HelloImageView headerBackground;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final LinearLayout lOperation;

  @NonNull
  public final View lOperationBg;

  @NonNull
  public final ImageView more;

  /**
   * Filled from R.id.questionBoxBg through the parameter questionBoxBg.
   */
  @NonNull
  public final HelloImageView questionBoxBackground;

  @NonNull
  public final View questionBoxBgAlpha;

  @NonNull
  public final ConstraintLayout questionBoxEntrance;

  @NonNull
  public final ImageView questionBoxNext;

  @NonNull
  public final TextView questionBoxTitle;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Filled from R.id.title through the parameter title.
   */
  @NonNull
  public final TextView titleView;

  /**
   * Filled from R.id.tvFollow; the view found under R.id.tvChat is not kept in any field.
   */
  @NonNull
  public final TextView followText;

  /**
   * Filled from R.id.vChat through the parameter vChat.
   */
  @NonNull
  public final LinearLayout chatLayout;

  /**
   * Filled from R.id.vFollow through the parameter vFollow.
   */
  @NonNull
  public final LinearLayout followLayout;

  /**
   * Filled from R.id.view_page_2, whose id name differs from the field name.
   */
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Takes all twenty-three children but does not store collapsingToolBarLayout, questionBoxIcon,
   * toolbar or tvChat. Those four matter only as lookups that can make bind fail.
   */
  public TabPagerBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull TextView changeBgButton, @NonNull CollapsingToolbarLayout collapsingToolBarLayout,
      @NonNull ConstraintLayout content, @NonNull HelloImageView headerBackground,
      @NonNull FrameLayout headerContainer, @NonNull LinearLayout lOperation,
      @NonNull View lOperationBg, @NonNull ImageView more, @NonNull HelloImageView questionBoxBg,
      @NonNull View questionBoxBgAlpha, @NonNull ConstraintLayout questionBoxEntrance,
      @NonNull ImageView questionBoxIcon, @NonNull ImageView questionBoxNext,
      @NonNull TextView questionBoxTitle, @NonNull TabLayout tabLayout, @NonNull TextView title,
      @NonNull ConstraintLayout toolbar, @NonNull TextView tvChat, @NonNull TextView tvFollow,
      @NonNull LinearLayout vChat, @NonNull LinearLayout vFollow, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnChangeBg = changeBgButton;
    this.contentLayout = content;
    this.headerBackground = headerBackground;
    this.headerContainer = headerContainer;
    this.lOperation = lOperation;
    this.lOperationBg = lOperationBg;
    this.more = more;
    this.questionBoxBackground = questionBoxBg;
    this.questionBoxBgAlpha = questionBoxBgAlpha;
    this.questionBoxEntrance = questionBoxEntrance;
    this.questionBoxNext = questionBoxNext;
    this.questionBoxTitle = questionBoxTitle;
    this.tabLayout = tabLayout;
    this.titleView = title;
    this.followText = tvFollow;
    this.chatLayout = vChat;
    this.followLayout = vFollow;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; a non-null parent only lends layout params. Attaching
    // is done by addView, which throws NullPointerException when attachToParent is true and parent
    // is null.
    View root = inflater.inflate(R.layout.b2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabPagerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every break exits this block with id equal to the lookup that failed and skips the return.
    // For example, if appBar is present and btn_change_bg is missing, id is R.id.btn_change_bg
    // when the error path below runs, and later views are never searched.
    missingId: {
      id = R.id.appBar;
      // findChildViewById returns null when no view below rootView holds the id, and that is the
      // only case handled here. A match of another class throws ClassCastException at the
      // assignment instead.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btn_change_bg;
      TextView changeBgButton = ViewBindings.findChildViewById(rootView, id);
      if (changeBgButton == null) {
        break missingId;
      }

      id = R.id.collapsingToolBarLayout;
      // Required for bind to succeed, even though the binding keeps no field for it.
      CollapsingToolbarLayout collapsingToolBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolBarLayout == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.headerBackground;
      HelloImageView headerBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.header_container;
      FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.lOperation;
      LinearLayout lOperation = ViewBindings.findChildViewById(rootView, id);
      if (lOperation == null) {
        break missingId;
      }

      id = R.id.lOperationBg;
      View lOperationBg = ViewBindings.findChildViewById(rootView, id);
      if (lOperationBg == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.questionBoxBg;
      // Requested as HelloImageView here, while SwipeGuideBinding reads the same id name as a
      // plain View. Each layout must therefore declare the matching class under this id.
      HelloImageView questionBoxBg = ViewBindings.findChildViewById(rootView, id);
      if (questionBoxBg == null) {
        break missingId;
      }

      id = R.id.questionBoxBgAlpha;
      View questionBoxBgAlpha = ViewBindings.findChildViewById(rootView, id);
      if (questionBoxBgAlpha == null) {
        break missingId;
      }

      id = R.id.question_box_entrance;
      ConstraintLayout questionBoxEntrance = ViewBindings.findChildViewById(rootView, id);
      if (questionBoxEntrance == null) {
        break missingId;
      }

      id = R.id.questionBoxIcon;
      ImageView questionBoxIcon = ViewBindings.findChildViewById(rootView, id);
      if (questionBoxIcon == null) {
        break missingId;
      }

      id = R.id.questionBoxNext;
      ImageView questionBoxNext = ViewBindings.findChildViewById(rootView, id);
      if (questionBoxNext == null) {
        break missingId;
      }

      id = R.id.questionBoxTitle;
      TextView questionBoxTitle = ViewBindings.findChildViewById(rootView, id);
      if (questionBoxTitle == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Like collapsingToolBarLayout, toolbar must be present for bind to succeed but is not kept.
      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvChat;
      TextView tvChat = ViewBindings.findChildViewById(rootView, id);
      if (tvChat == null) {
        break missingId;
      }

      id = R.id.tvFollow;
      TextView tvFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvFollow == null) {
        break missingId;
      }

      id = R.id.vChat;
      LinearLayout vChat = ViewBindings.findChildViewById(rootView, id);
      if (vChat == null) {
        break missingId;
      }

      id = R.id.vFollow;
      LinearLayout vFollow = ViewBindings.findChildViewById(rootView, id);
      if (vFollow == null) {
        break missingId;
      }

      id = R.id.view_page_2;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast happens only after all lookups pass. A layout whose root is not a
      // CoordinatorLayout therefore fails here with ClassCastException, not with the missing-view
      // error.
      return new TabPagerBinding((CoordinatorLayout) rootView, appBar, changeBgButton,
          collapsingToolBarLayout, content, headerBackground, headerContainer, lOperation,
          lOperationBg, more, questionBoxBg, questionBoxBgAlpha, questionBoxEntrance,
          questionBoxIcon, questionBoxNext, questionBoxTitle, tabLayout, title, toolbar, tvChat,
          tvFollow, vChat, vFollow, viewPager);
    }
    // getResourceName expands the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
