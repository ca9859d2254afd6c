/*
 * The phone's touch screen and eyes on Compose content (a ComposeView draws its elements into one
 * Android view, so there are no views to find or click): each Compose root on the screen is read
 * through its semantics tree, the one accessibility services read, for its texts and clickable
 * elements; a tap on an element by its text, content description or test tag runs the element's
 * own click action (SemanticsActions.OnClick), as a finger's tap on it does.
 */
package host;

import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

final class ComposeNodes {

    /** What a tap on a Compose element came to. */
    enum Tap { NONE, DISABLED, CLICKED }

    private ComposeNodes() {
    }

    static boolean isCompose(View v) {
        return v instanceof ViewRootForTest;
    }

    /** The texts of the Compose root's elements, and the names of the clickable ones. */
    static void collect(View v, List<String> texts, List<String> clickable) {
        collect(((ViewRootForTest) v).getSemanticsOwner().getRootSemanticsNode(), texts, clickable);
    }

    private static void collect(SemanticsNode node, List<String> texts, List<String> clickable) {
        SemanticsConfiguration config = node.getConfig();
        String text = text(config);
        if (!text.isEmpty()) {
            texts.add(text);
        }
        if (config.contains(SemanticsActions.INSTANCE.getOnClick())) {
            String tag = SemanticsConfigurationKt.getOrNull(config, SemanticsProperties.INSTANCE.getTestTag());
            String name = tag != null ? tag : !text.isEmpty() ? text : description(config);
            if (name != null && !name.isEmpty()) {
                clickable.add(name);
            }
        }
        for (SemanticsNode child : node.getChildren()) {
            collect(child, texts, clickable);
        }
    }

    /**
     * Taps the element with this text, content description or test tag in the Compose roots under
     * the view, if a finger at its middle (x, y in its window) touches that window (touches).
     */
    static Tap tap(View v, String target, java.util.function.Predicate<float[]> touches) {
        if (!v.isShown()) {
            return Tap.NONE;
        }
        if (isCompose(v)) {
            SemanticsNode node = find(((ViewRootForTest) v).getSemanticsOwner().getRootSemanticsNode(), target);
            // the element that takes the tap: the node, or the nearest clickable one around it
            while (node != null && !node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                node = node.getParent();
            }
            if (node == null) {
                return Tap.NONE;
            }
            if (node.getConfig().contains(SemanticsProperties.INSTANCE.getDisabled())) {
                return Tap.DISABLED;
            }
            androidx.compose.ui.geometry.Rect bounds = node.getBoundsInWindow();
            if (!touches.test(new float[]{(bounds.getLeft() + bounds.getRight()) / 2, (bounds.getTop() + bounds.getBottom()) / 2})) {
                return Tap.CLICKED;
            }
            AccessibilityAction<Function0<Boolean>> click = node.getConfig().get(SemanticsActions.INSTANCE.getOnClick());
            if (click.getAction() != null) {
                click.getAction().invoke();
            }
            return Tap.CLICKED;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Tap tap = tap(((ViewGroup) v).getChildAt(i), target, touches);
            if (tap != Tap.NONE) {
                return tap;
            }
        }
        return Tap.NONE;
    }

    private static SemanticsNode find(SemanticsNode node, String target) {
        SemanticsConfiguration config = node.getConfig();
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(config, SemanticsProperties.INSTANCE.getText());
        boolean named = target.equals(SemanticsConfigurationKt.getOrNull(config, SemanticsProperties.INSTANCE.getTestTag()))
                || target.equals(text(config)) || target.equals(description(config));
        for (int i = 0; !named && texts != null && i < texts.size(); i++) {
            named = target.equals(texts.get(i).getText());
        }
        if (named) {
            return node;
        }
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, target);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(SemanticsConfiguration config) {
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(config, SemanticsProperties.INSTANCE.getText());
        List<String> parts = new ArrayList<>();
        for (AnnotatedString t : texts == null ? List.<AnnotatedString>of() : texts) {
            parts.add(t.getText().replace('\n', ' '));
        }
        return String.join(" ", parts);
    }

    private static String description(SemanticsConfiguration config) {
        List<String> descriptions = SemanticsConfigurationKt.getOrNull(config, SemanticsProperties.INSTANCE.getContentDescription());
        return descriptions == null || descriptions.isEmpty() ? null : String.join(" ", descriptions);
    }
}
