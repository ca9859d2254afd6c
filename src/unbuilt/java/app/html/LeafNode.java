package app.html;

import java.util.Collections;
import java.util.List;

import app.util.Checks;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Node;

/**
 * value holds either the node's own string value or, once promoted, its Attributes; y() tells
 * which.
 */
public abstract class LeafNode extends Node {
    public static final List<Node> emptyNodes = Collections.emptyList();

    public Object value;

    @Override
    public final boolean y() {
        return value instanceof Attributes;
    }

    @Override
    public final Attributes j() {
        ensureAttributes();
        return (Attributes) value;
    }

    public final void ensureAttributes() {
        if (!y()) {
            // Promotion keeps the earlier string under key C(), so no value is lost. A null value
            // leaves the new attributes empty.
            Object coreValue = value;
            Attributes attributes = new Attributes();
            value = attributes;
            if (coreValue != null) // build from the node's own value
                attributes.J(C(), (String) coreValue);
        }
    }

    public String getKeyValue() {
        return g(C());
    }

    @Override
    public String g(String key) {
        Checks.notNull(key);
        if (!y()) // no attributes yet; only the node's own key holds a value
            return key.equals(C()) ? (String) value : "";
        return super.g(key);
    }

    @Override
    public Node h(String key, String value) {
        if (!y() && key.equals(C())) {
            // no attributes yet and the key is the node's own; store the value directly
            this.value = value;
        } else {
            ensureAttributes();
            super.h(key, value);
        }
        return this;
    }

    @Override
    public boolean x(String key) {
        // A lookup by any key needs the full attribute map, so these methods promote first.
        ensureAttributes();
        return super.x(key);
    }

    @Override
    public String b(String key) {
        ensureAttributes();
        return super.b(key);
    }

    @Override
    public String k() {
        return z() ? L().k() : "";
    }

    @Override
    public void t(String baseUri) {
        // noop
    }

    @Override
    public int o() {
        return 0;
    }

    @Override
    public Node u() {
        return this;
    }

    /**
     * Leaves have no children: o() is 0 and every node shares this immutable empty list.
     */
    @Override
    public List<Node> v() {
        return emptyNodes;
    }

    @Override
    public LeafNode s(Node parent) {
        // A string value is immutable and can stay shared with the clone.
        LeafNode clone = (LeafNode) super.s(parent);
        // only clone the value if it holds attributes, to save memory
        if (y())
            clone.value = ((Attributes) value).clone();
        return clone;
    }
}
