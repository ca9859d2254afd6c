/*
 * Supplies a RouterInfo; SRouter creates one per index slot and searches them.
 */
package app.router;

public interface RouterInfoIndex {
    RouterInfo getRouterInfo();
}
