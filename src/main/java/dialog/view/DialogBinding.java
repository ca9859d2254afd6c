/*
 * Binds the dialog layout R.layout.di to typed fields. inflate builds the view tree, and bind
 * looks up five required children by id, throwing on the first one that is absent. Callers get the
 * root FrameLayout plus the button, close icon and content views to fill in and attach listeners
 * to.
 */
package dialog.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class DialogBinding implements ViewBinding {
    @NonNull
    public final TextView button;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final TextView content;
    @NonNull
    public final FrameLayout root;

    /**
     * Reached through bind only after every lookup has succeeded, so all arguments are non-null
     * there.
     */
    public DialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView dialogBg, @NonNull TextView dialogBtn, @NonNull ImageView dialogClose, @NonNull TextView dialogContent, @NonNull TextView dialogTitle) {
        this.root = rootView;
        this.button = dialogBtn;
        this.closeIcon = dialogClose;
        this.content = dialogContent;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * With no parent, the inflated root gets no parent layout params and stays detached.
     */
    @NonNull
    public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches by itself; the explicit add below does that on request, and
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.di, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup stores its id and leaves the labeled block for the single throw
        // below. Lookups run bg, btn, close, content, title, so if btn and title are both missing,
        // the message names dialog_btn.
        missingId:
        {
            ImageView dialogBg = ViewBindings.findChildViewById(rootView, R.id.dialog_bg);
            if (dialogBg != null) {
                TextView dialogBtn = ViewBindings.findChildViewById(rootView, R.id.dialog_btn);
                if (dialogBtn != null) {
                    ImageView dialogClose = ViewBindings.findChildViewById(rootView, R.id.dialog_close);
                    if (dialogClose != null) {
                        TextView dialogContent = ViewBindings.findChildViewById(rootView, R.id.dialog_content);
                        if (dialogContent != null) {
                            TextView dialogTitle = ViewBindings.findChildViewById(rootView, R.id.dialog_title);
                            if (dialogTitle != null) {
                                // rootView must be a FrameLayout, or this cast throws
                                // ClassCastException.
                                return new DialogBinding((FrameLayout) rootView, dialogBg, dialogBtn, dialogClose, dialogContent, dialogTitle);
                            }
                            id = R.id.dialog_title;
                            break missingId;
                        }
                        id = R.id.dialog_content;
                        break missingId;
                    }
                    id = R.id.dialog_close;
                    break missingId;
                }
                id = R.id.dialog_btn;
                break missingId;
            }
            id = R.id.dialog_bg;
        }
        // The numeric id is turned into its resource name so the message is readable.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
