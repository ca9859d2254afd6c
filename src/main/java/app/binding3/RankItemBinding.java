/*
 * Gives typed access to the views of layout hh. inflate creates the tree and passes it to bind,
 * which resolves nine child views by ID in a fixed order and stops at the first one that is
 * absent. Only when all nine are found does bind build the binding. The binding holds the root,
 * the image, the icon and four text views. The views score_text, shadow_bottom and shadow_top are
 * required but not kept.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

/**
 * A view binding for the layout {@code hh}.
 */
public final class RankItemBinding implements ViewBinding {

    /**
     * The root view of this binding.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * The view at {@code id/iv} inside the layout.
     */
    @NonNull
    public final HelloImageView image;

    /**
     * The view at {@code id/like_num} inside the layout.
     */
    @NonNull
    public final TextView likeNum;

    /**
     * The view at {@code id/mark_nums} inside the layout.
     */
    @NonNull
    public final TextView markNums;

    /**
     * The view at {@code id/rank} inside the layout.
     */
    @NonNull
    public final TextView rank;

    /**
     * The view at {@code id/rank_icon} inside the layout.
     */
    @NonNull
    public final ImageView rankIcon;

    /**
     * The view at {@code id/score} inside the layout.
     */
    @NonNull
    public final TextView score;

    /**
     * Parameters follow bind's lookup order. Six views are assigned to fields; scoreText,
     * shadowBottom and shadowTop are accepted without being stored.
     */
    public RankItemBinding(@NonNull ConstraintLayout rootView, @NonNull HelloImageView iv,
            @NonNull TextView likeNum, @NonNull TextView markNums, @NonNull TextView rank,
            @NonNull ImageView rankIcon, @NonNull TextView score, @NonNull TextView scoreText,
            @NonNull TextView shadowBottom, @NonNull TextView shadowTop) {
        this.root = rootView;
        this.image = iv;
        this.likeNum = likeNum;
        this.markNums = markNums;
        this.rank = rank;
        this.rankIcon = rankIcon;
        this.score = score;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates a new instance of this binding.
     */
    @NonNull
    public static RankItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToRoot false still lets a non-null parent supply layout params for the
        // root. Attaching is explicit below, so parent must be non-null whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.hh, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a view hierarchy to a binding instance.
     */
    @NonNull
    public static RankItemBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress. After a break it still names the failed lookup,
        // for use in the error message.
        int id;
        missingId:
        {
            // The first absent view in this sequence decides the message. For example, if
            // rank_icon and shadow_top are both missing, the fifth lookup breaks first and
            // rank_icon is reported.
            id = R.id.iv;
            HelloImageView iv = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
            if (iv == null) {
                break missingId;
            }

            id = R.id.like_num;
            TextView likeNum = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (likeNum == null) {
                break missingId;
            }

            id = R.id.mark_nums;
            TextView markNums = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (markNums == null) {
                break missingId;
            }

            id = R.id.rank;
            TextView rank = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (rank == null) {
                break missingId;
            }

            id = R.id.rank_icon;
            ImageView rankIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (rankIcon == null) {
                break missingId;
            }

            id = R.id.score;
            TextView score = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (score == null) {
                break missingId;
            }

            id = R.id.score_text;
            TextView scoreText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (scoreText == null) {
                break missingId;
            }

            id = R.id.shadow_bottom;
            // shadow_bottom and shadow_top are cast to TextView, so the layout must declare them
            // as TextView or a subclass; otherwise the cast throws ClassCastException.
            TextView shadowBottom = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (shadowBottom == null) {
                break missingId;
            }

            id = R.id.shadow_top;
            TextView shadowTop = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (shadowTop == null) {
                break missingId;
            }

            // Reached only after all nine lookups have succeeded. Casting rootView requires the
            // layout's top element to be a ConstraintLayout.
            return new RankItemBinding((ConstraintLayout) rootView, iv, likeNum, markNums, rank,
                    rankIcon, score, scoreText, shadowBottom, shadowTop);
        }
        // getResourceName turns the numeric ID into its package:type/entry name, so the exception
        // shows which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
