/*
 * Carries a Start value as a BaseInteraction, so it can be emitted through a source.
 */
package app.interaction

class StopInteraction(val start: Start) : BaseInteraction
