/*
 * Gives typed access to a user card layout whose root is an ObservableScrollView, with views for
 * an avatar, nickname, school, year, age text, an expandable introduction, a picture, a report
 * icon and several background and foreground layers. inflate builds the tree and passes it to
 * bind, which looks up eighteen children by id in a fixed order and throws on the first one
 * absent, so a returned binding has every field set. Two fields, rootView and cardScroll, both
 * refer to the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.friends.view.ExpandableTextView;
import sg.bigo.fire.friends.view.ObservableScrollView;
import sg.bigo.fire.ui.image.HelloImageView;

public final class UserCardBinding implements ViewBinding {
  @NonNull
  public final ObservableScrollView rootView;

  @NonNull
  public final TextView ageStar;

  @NonNull
  public final LinearLayout author;

  @NonNull
  public final HelloImageView avatar;

  @NonNull
  public final LinearLayout cardContent;

  /**
   * Same object as rootView: bind fills it by casting the root, not by a lookup.
   */
  @NonNull
  public final ObservableScrollView cardScroll;

  @NonNull
  public final HelloImageView contactBackgroundBg;

  /**
   * Declared as plain View, so a view of any type under this id satisfies bind.
   */
  @NonNull
  public final View contactForegroundBg;

  @NonNull
  public final View contentBg;

  @NonNull
  public final View contentFg;

  @NonNull
  public final ExpandableTextView introduce;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final HelloImageView pictureShow;

  @NonNull
  public final ImageView report;

  @NonNull
  public final TextView school;

  @NonNull
  public final TextView year;

  public UserCardBinding(@NonNull ObservableScrollView rootView, @NonNull TextView ageStar,
      @NonNull LinearLayout author, @NonNull HelloImageView avatar,
      @NonNull LinearLayout cardContent, @NonNull ObservableScrollView cardScroll,
      @NonNull ConstraintLayout contact, @NonNull HelloImageView contactBackgroundBg,
      @NonNull View contactForegroundBg, @NonNull View contentBg, @NonNull ImageView contentBottom,
      @NonNull View contentFg, @NonNull ImageView divider, @NonNull ExpandableTextView introduce,
      @NonNull LinearLayout multiInfo, @NonNull TextView nickname,
      @NonNull HelloImageView pictureShow, @NonNull ImageView report, @NonNull TextView school,
      @NonNull TextView year) {
    this.rootView = rootView;
    this.ageStar = ageStar;
    this.author = author;
    this.avatar = avatar;
    this.cardContent = cardContent;
    this.cardScroll = cardScroll;
    this.contactBackgroundBg = contactBackgroundBg;
    this.contactForegroundBg = contactForegroundBg;
    this.contentBg = contentBg;
    this.contentFg = contentFg;
    this.introduce = introduce;
    this.nickname = nickname;
    this.pictureShow = pictureShow;
    this.report = report;
    this.school = school;
    this.year = year;
  }

  @Override
  @NonNull
  public ObservableScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UserCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root, which bind must cast to ObservableScrollView;
    // with attach true the call would return parent instead. parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.ei, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserCardBinding bind(@NonNull View rootView) {
    int id;
    // Each check assigns id before its lookup, so a break leaves id naming the first view missing
    // in this order; for example, with age_star and author present but avatar absent, the third
    // check breaks and the exception names avatar.
    missingId: {
      id = R.id.age_star;
      TextView ageStar = ViewBindings.findChildViewById(rootView, id);
      if (ageStar == null) {
        break missingId;
      }

      id = R.id.author;
      LinearLayout author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.avatar;
      HelloImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.cardContent;
      LinearLayout cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      // Taken by cast rather than lookup and placed between the cardContent and contact checks, so
      // a root that is not an ObservableScrollView throws ClassCastException only after the first
      // four children are found; if any of those four is missing, the NullPointerException comes
      // first.
      ObservableScrollView cardScroll = (ObservableScrollView) rootView;

      id = R.id.contact;
      // Every id in this block is required; a layout lacking contact fails here even when the four
      // views before it are present.
      ConstraintLayout contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.contactBackgroundBg;
      HelloImageView contactBackgroundBg = ViewBindings.findChildViewById(rootView, id);
      if (contactBackgroundBg == null) {
        break missingId;
      }

      id = R.id.contactForegroundBg;
      View contactForegroundBg = ViewBindings.findChildViewById(rootView, id);
      if (contactForegroundBg == null) {
        break missingId;
      }

      id = R.id.contentBg;
      View contentBg = ViewBindings.findChildViewById(rootView, id);
      if (contentBg == null) {
        break missingId;
      }

      id = R.id.contentBottom;
      ImageView contentBottom = ViewBindings.findChildViewById(rootView, id);
      if (contentBottom == null) {
        break missingId;
      }

      id = R.id.contentFg;
      View contentFg = ViewBindings.findChildViewById(rootView, id);
      if (contentFg == null) {
        break missingId;
      }

      id = R.id.divider;
      ImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.introduce;
      ExpandableTextView introduce = ViewBindings.findChildViewById(rootView, id);
      if (introduce == null) {
        break missingId;
      }

      id = R.id.multi_info;
      LinearLayout multiInfo = ViewBindings.findChildViewById(rootView, id);
      if (multiInfo == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.pictureShow;
      HelloImageView pictureShow = ViewBindings.findChildViewById(rootView, id);
      if (pictureShow == null) {
        break missingId;
      }

      id = R.id.report;
      ImageView report = ViewBindings.findChildViewById(rootView, id);
      if (report == null) {
        break missingId;
      }

      id = R.id.school;
      TextView school = ViewBindings.findChildViewById(rootView, id);
      if (school == null) {
        break missingId;
      }

      id = R.id.year;
      TextView year = ViewBindings.findChildViewById(rootView, id);
      if (year == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, and cardScroll receives the same object.
      return new UserCardBinding((ObservableScrollView) rootView, ageStar, author, avatar,
          cardContent, cardScroll, contact, contactBackgroundBg, contactForegroundBg, contentBg,
          contentBottom, contentFg, divider, introduce, multiInfo, nickname, pictureShow, report,
          school, year);
    }
    // Reached only through a break, since the block otherwise ends in the return above; the
    // exception text ends with the full resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
