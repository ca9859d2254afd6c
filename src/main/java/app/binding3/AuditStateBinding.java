/*
 * Gives typed access to the views of layout hi. inflate builds the view tree and passes it to
 * bind, which looks up three child views by ID in a fixed order and stops at the first one that is
 * absent. Only when all three are found does bind call the constructor, with the root cast to
 * ConstraintLayout. The binding keeps the root and the image view. The text and background views
 * must exist for bind to succeed, but they are not stored.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

/**
 * A view binding for the layout {@code hi}.
 */
public final class AuditStateBinding implements ViewBinding {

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
     * Takes the views in bind's lookup order. Only rootView and iv are assigned to fields;
     * underAudit and underAuditBg are accepted without being kept.
     */
    public AuditStateBinding(@NonNull ConstraintLayout rootView, @NonNull HelloImageView iv,
            @NonNull TextView underAudit, @NonNull View underAuditBg) {
        this.root = rootView;
        this.image = iv;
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
    public static AuditStateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToRoot false still lets a non-null parent supply layout params for the
        // root. Attaching is done by hand below, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.hi, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a view hierarchy to a binding instance.
     */
    @NonNull
    public static AuditStateBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this labeled block and skips the constructor. id still
        // holds the ID of the failed lookup, so the message names the first missing view. For
        // example, if iv and under_audit are found, the message names under_audit_bg.
        missingId:
        {
            id = R.id.iv;
            HelloImageView iv = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
            if (iv == null) {
                break missingId;
            }

            id = R.id.under_audit;
            TextView underAudit = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (underAudit == null) {
                break missingId;
            }

            id = R.id.under_audit_bg;
            View underAuditBg = ViewBindings.findChildViewById(rootView, id);
            if (underAuditBg == null) {
                break missingId;
            }

            return new AuditStateBinding((ConstraintLayout) rootView, iv, underAudit, underAuditBg);
        }
        // getResourceName turns the numeric ID into its package:type/entry name, so the exception
        // text shows which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
