/*
 * Wraps a Focus value as a BaseInteraction, so it can be emitted through a source.
 */
package app.interaction

class FocusInteraction(val focus: Focus) : BaseInteraction
