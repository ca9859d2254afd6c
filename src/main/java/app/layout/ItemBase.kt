/*
 * Abstract list item base that adds nothing beyond ItemTypeProvider.
 */
package app.layout

import app.ui.item.ItemTypeProvider

abstract class ItemBase : ItemTypeProvider
