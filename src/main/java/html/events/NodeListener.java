/*
 * Callback for a jsoup Node being inserted or removed, told the node and its index.
 */
package html.events;

import org.jsoup.nodes.Node;

public interface NodeListener {
  void onNodeInserted(Node node, int index);

  void onNodeRemoved(Node node, int index);
}
