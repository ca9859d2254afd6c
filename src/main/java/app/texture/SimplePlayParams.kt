/*
 * Immutable PlayParams holding the maxFrame and playMode given to its constructor.
 */
package app.texture

import sg.bigo.fast_image_v2.PlayMode

class SimplePlayParams(override val maxFrame: Int, override val playMode: PlayMode) : PlayParams
