/*
 * Wraps a Start value as a BaseInteraction, so it can be emitted through a source.
 */
package app.interaction

class StartInteraction(val start: Start) : BaseInteraction
