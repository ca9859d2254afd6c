/*
 * Internal list of twenty file extensions covering scripts, styles, images, fonts and text data.
 */
package app.web.config

internal val extensions = listOf(
    "js.html",
    "js",
    "ico",
    "css",
    "png",
    "jpg",
    "jpeg",
    "bmp",
    "ttf",
    "woff",
    "woff2",
    "otf",
    "eot",
    "xml",
    "swf",
    "txt",
    "text",
    "conf",
    "webp",
    "json"
)
