package html.events;

import org.jsoup.nodes.h_2;

/**
 * Callback pair for node insertion and removal; each event carries the node together with an
 * index.
 */
public interface NodeListener {
  void onNodeInserted(h_2 node, int index);

  void onNodeRemoved(h_2 node, int index);
}
