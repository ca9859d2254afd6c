// Stand-in for the SVGA player's dynamic entity (texts and images put into a movie's sprites at
// play time); the renderer is not rebuilt here, and no caller sets any.
package com.opensource.svgaplayer

class SVGADynamicEntity
