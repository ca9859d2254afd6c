/*
 * Binds the layout R.layout.b1, a ConstraintLayout root with 37 required child views: an avatar
 * and tips, two EditTexts with counter TextViews, ImageTextButtons with ids birthday, itbGrade,
 * itbSchool, ibtCollege and itbSex, school-auth views, a TextView with id complete, and
 * surrounding titles and layouts. Both inflate overloads end in bind, which looks up every child
 * in a fixed order and throws on the first one missing. The constructor keeps 18 children as
 * public fields and drops the other 19, so later code reaches those only through the root view.
 */
package app.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.component.networkbar.NetworkActionBar;
import sg.bigo.fire.ui.image.HelloImageView;
import sg.bigo.fire.widget.ImageTextButton;

/**
 * View binding for the layout {@code R.layout.b1}.
 */
public final class ProfileEditBinding implements ViewBinding {

    /**
     * The same view bind received, cast to ConstraintLayout; getRoot returns it.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final HelloImageView avatar;

    @NonNull
    public final TextView avatarTips;

    @NonNull
    public final ImageView back;

    /**
     * Bound to id birthday; field names here do not always match their ids, so check bind when
     * mapping a field to the layout.
     */
    @NonNull
    public final ImageTextButton birthdayButton;

    @NonNull
    public final ImageTextButton gradeButton;

    /**
     * Bound to id btnSchoolAuth and typed as a plain TextView, so only TextView methods are
     * available on it.
     */
    @NonNull
    public final TextView schoolAuthButton;

    /**
     * Bound to id complete, also a plain TextView.
     */
    @NonNull
    public final TextView completeButton;

    /**
     * Bound to id ibtCollege; the other three ImageTextButton fields come from itbGrade, itbSchool
     * and itbSex.
     */
    @NonNull
    public final ImageTextButton collegeButton;

    @NonNull
    public final ImageTextButton schoolButton;

    @NonNull
    public final ImageTextButton sexButton;

    /**
     * Bound to id ivUploadAvatarTips and typed as TextView.
     */
    @NonNull
    public final TextView uploadAvatarTips;

    /**
     * Bound to id nickNameEdit; this and signatureEdit are the only two EditText children.
     */
    @NonNull
    public final EditText nickNameEdit;

    /**
     * Bound to id nickNameEditNum; signatureEditCount likewise comes from signatureEditNum.
     */
    @NonNull
    public final TextView nickNameEditCount;

    /**
     * Bound to id schoolAuthImg.
     */
    @NonNull
    public final ImageView schoolAuthImage;

    @NonNull
    public final TextView schoolTip;

    /**
     * The only ConstraintLayout child kept as a field; academicLayout, birthdayLayout, topBar and
     * the other layout containers found by bind are dropped.
     */
    @NonNull
    public final ConstraintLayout sexLayout;

    @NonNull
    public final EditText signatureEdit;

    @NonNull
    public final TextView signatureEditCount;

    /**
     * Parameters follow the order bind passes them, not the field order; 19 of them, such as
     * academic, mark, space and topBar, are checked by bind and then discarded here.
     */
    public ProfileEditBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView academic,
            @NonNull ImageView academicImg,
            @NonNull ConstraintLayout academicLayout,
            @NonNull HelloImageView avatar,
            @NonNull TextView avatarTips,
            @NonNull ImageView back,
            @NonNull ImageTextButton birthday,
            @NonNull ConstraintLayout birthdayLayout,
            @NonNull TextView birthdayTitle,
            @NonNull TextView schoolAuth,
            @NonNull TextView complete,
            @NonNull ConstraintLayout enrollmentYearLayout,
            @NonNull TextView enrollmentYearTitle,
            @NonNull TextView genderTitle,
            @NonNull ConstraintLayout headerLayout,
            @NonNull ImageTextButton ibtCollege,
            @NonNull ImageTextButton itbGrade,
            @NonNull ImageTextButton itbSchool,
            @NonNull ImageTextButton itbSex,
            @NonNull TextView ivUploadAvatarTips,
            @NonNull View mark,
            @NonNull NetworkActionBar netWorkActionBar,
            @NonNull TextView nickName,
            @NonNull EditText nickNameEdit,
            @NonNull TextView nickNameEditNum,
            @NonNull ImageView nickNameImg,
            @NonNull ConstraintLayout nickNameLayout,
            @NonNull ImageView schoolAuthImg,
            @NonNull ConstraintLayout schoolLayout,
            @NonNull TextView schoolTip,
            @NonNull TextView schoolTitle,
            @NonNull ConstraintLayout sexLayout,
            @NonNull EditText signatureEdit,
            @NonNull TextView signatureEditNum,
            @NonNull Space space,
            @NonNull TextView titleTips,
            @NonNull ConstraintLayout topBar
    ) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.avatarTips = avatarTips;
        this.back = back;
        this.birthdayButton = birthday;
        this.schoolAuthButton = schoolAuth;
        this.completeButton = complete;
        this.collegeButton = ibtCollege;
        this.gradeButton = itbGrade;
        this.schoolButton = itbSchool;
        this.sexButton = itbSex;
        this.uploadAvatarTips = ivUploadAvatarTips;
        this.nickNameEdit = nickNameEdit;
        this.nickNameEditCount = nickNameEditNum;
        this.schoolAuthImage = schoolAuthImg;
        this.schoolTip = schoolTip;
        this.sexLayout = sexLayout;
        this.signatureEdit = signatureEdit;
        this.signatureEditCount = signatureEditNum;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment; the caller must add getRoot() to a hierarchy
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached and added by hand, so the result runs through the same bind
        // path either way; parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.b1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileEditBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break the code below the labeled
        // block knows which view was missing; a break skips the constructor entirely.
        int id;
        missingId:
        {
            // findChildViewById searches inside the root's children, not the root itself, so a
            // root that is not a ViewGroup fails on this first lookup and the error names
            // academic.
            id = R.id.academic;
            TextView academic = ViewBindings.findChildViewById(rootView, id);
            if (academic == null) break missingId;

            id = R.id.academicImg;
            ImageView academicImg = ViewBindings.findChildViewById(rootView, id);
            if (academicImg == null) break missingId;

            id = R.id.academicLayout;
            ConstraintLayout academicLayout = ViewBindings.findChildViewById(rootView, id);
            if (academicLayout == null) break missingId;

            id = R.id.avatar;
            // The lookup result is cast to the declared type on assignment, so a view with the
            // right id but another class throws ClassCastException rather than the missing-view
            // error.
            HelloImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) break missingId;

            id = R.id.avatarTips;
            TextView avatarTips = ViewBindings.findChildViewById(rootView, id);
            if (avatarTips == null) break missingId;

            id = R.id.back;
            ImageView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) break missingId;

            id = R.id.birthday;
            ImageTextButton birthday = ViewBindings.findChildViewById(rootView, id);
            if (birthday == null) break missingId;

            id = R.id.birthdayLayout;
            ConstraintLayout birthdayLayout = ViewBindings.findChildViewById(rootView, id);
            if (birthdayLayout == null) break missingId;

            id = R.id.birthdayTitle;
            TextView birthdayTitle = ViewBindings.findChildViewById(rootView, id);
            if (birthdayTitle == null) break missingId;

            // The id is btnSchoolAuth while the local and constructor parameter are named
            // schoolAuth; the value ends up in schoolAuthButton.
            id = R.id.btnSchoolAuth;
            TextView schoolAuth = ViewBindings.findChildViewById(rootView, id);
            if (schoolAuth == null) break missingId;

            id = R.id.complete;
            TextView complete = ViewBindings.findChildViewById(rootView, id);
            if (complete == null) break missingId;

            id = R.id.enrollmentYearLayout;
            ConstraintLayout enrollmentYearLayout = ViewBindings.findChildViewById(rootView, id);
            if (enrollmentYearLayout == null) break missingId;

            id = R.id.enrollmentYearTitle;
            TextView enrollmentYearTitle = ViewBindings.findChildViewById(rootView, id);
            if (enrollmentYearTitle == null) break missingId;

            id = R.id.genderTitle;
            TextView genderTitle = ViewBindings.findChildViewById(rootView, id);
            if (genderTitle == null) break missingId;

            id = R.id.headerLayout;
            ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) break missingId;

            id = R.id.ibtCollege;
            ImageTextButton ibtCollege = ViewBindings.findChildViewById(rootView, id);
            if (ibtCollege == null) break missingId;

            id = R.id.itbGrade;
            ImageTextButton itbGrade = ViewBindings.findChildViewById(rootView, id);
            if (itbGrade == null) break missingId;

            id = R.id.itbSchool;
            ImageTextButton itbSchool = ViewBindings.findChildViewById(rootView, id);
            if (itbSchool == null) break missingId;

            id = R.id.itbSex;
            ImageTextButton itbSex = ViewBindings.findChildViewById(rootView, id);
            if (itbSex == null) break missingId;

            id = R.id.ivUploadAvatarTips;
            TextView ivUploadAvatarTips = ViewBindings.findChildViewById(rootView, id);
            if (ivUploadAvatarTips == null) break missingId;

            id = R.id.mark;
            // Declared as plain View, so any view type with id mark passes the check.
            View mark = ViewBindings.findChildViewById(rootView, id);
            if (mark == null) break missingId;

            id = R.id.netWorkActionBar;
            NetworkActionBar netWorkActionBar = ViewBindings.findChildViewById(rootView, id);
            // Required here as in the back-container binding, but not kept as a field.
            if (netWorkActionBar == null) break missingId;

            id = R.id.nickName;
            TextView nickName = ViewBindings.findChildViewById(rootView, id);
            if (nickName == null) break missingId;

            id = R.id.nickNameEdit;
            EditText nickNameEdit = ViewBindings.findChildViewById(rootView, id);
            if (nickNameEdit == null) break missingId;

            id = R.id.nickNameEditNum;
            TextView nickNameEditNum = ViewBindings.findChildViewById(rootView, id);
            if (nickNameEditNum == null) break missingId;

            id = R.id.nickNameImg;
            ImageView nickNameImg = ViewBindings.findChildViewById(rootView, id);
            if (nickNameImg == null) break missingId;

            id = R.id.nickNameLayout;
            ConstraintLayout nickNameLayout = ViewBindings.findChildViewById(rootView, id);
            if (nickNameLayout == null) break missingId;

            id = R.id.schoolAuthImg;
            ImageView schoolAuthImg = ViewBindings.findChildViewById(rootView, id);
            if (schoolAuthImg == null) break missingId;

            id = R.id.schoolLayout;
            ConstraintLayout schoolLayout = ViewBindings.findChildViewById(rootView, id);
            if (schoolLayout == null) break missingId;

            id = R.id.schoolTip;
            TextView schoolTip = ViewBindings.findChildViewById(rootView, id);
            if (schoolTip == null) break missingId;

            id = R.id.schoolTitle;
            TextView schoolTitle = ViewBindings.findChildViewById(rootView, id);
            if (schoolTitle == null) break missingId;

            id = R.id.sexLayout;
            ConstraintLayout sexLayout = ViewBindings.findChildViewById(rootView, id);
            if (sexLayout == null) break missingId;

            id = R.id.signatureEdit;
            EditText signatureEdit = ViewBindings.findChildViewById(rootView, id);
            if (signatureEdit == null) break missingId;

            id = R.id.signatureEditNum;
            TextView signatureEditNum = ViewBindings.findChildViewById(rootView, id);
            if (signatureEditNum == null) break missingId;

            id = R.id.space;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) break missingId;

            id = R.id.titleTips;
            TextView titleTips = ViewBindings.findChildViewById(rootView, id);
            if (titleTips == null) break missingId;

            id = R.id.topBar;
            ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) break missingId;

            // Arguments are positional and several neighbours share a type, for example four
            // ImageTextButtons in a row, so reordering them still compiles but binds fields to the
            // wrong views.
            return new ProfileEditBinding((ConstraintLayout) rootView,
                    academic,
                    academicImg,
                    academicLayout,
                    avatar,
                    avatarTips,
                    back, birthday,
                    birthdayLayout,
                    birthdayTitle,
                    schoolAuth,
                    complete,
                    enrollmentYearLayout,
                    enrollmentYearTitle,
                    genderTitle,
                    headerLayout,
                    ibtCollege, itbGrade, itbSchool, itbSex,
                    ivUploadAvatarTips,
                    mark,
                    netWorkActionBar,
                    nickName,
                    nickNameEdit,
                    nickNameEditNum,
                    nickNameImg,
                    nickNameLayout,
                    schoolAuthImg,
                    schoolLayout,
                    schoolTip,
                    schoolTitle,
                    sexLayout,
                    signatureEdit,
                    signatureEditNum,
                    space,
                    titleTips,
                    topBar
            );
        }

        // Reached only by a break; if both avatar and topBar are absent, avatar is checked
        // earlier, so the message gives avatar's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
