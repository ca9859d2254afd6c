/*
 * Subclasses SingleImageSizeFactory without adding or overriding any members.
 */
package picture

import sg.bigo.fire.ui.picture.SingleImageSizeFactory

class MultiImageSizeFactory : SingleImageSizeFactory() {
}
