/*
 * Abstract ItemTypeProvider that carries an Int timestamp subclasses can override.
 */
package app.layout

import app.ui.item.ItemTypeProvider

abstract class TimestampedItem(open val timestamp: Int) : ItemTypeProvider
