/*
 * Classifies the kind of location a source URI points to, with an unknown value for anything
 * unrecognised.
 */
package com.opensource.svgaplayer.datasource

enum class SourceUriType {
    /**
     * 未知
     */
    SOURCE_TYPE_UNKNOWN,

    /**
     * 网络
     */
    SOURCE_TYPE_NETWORK,

    /**
     * 本地文件
     */
    SOURCE_TYPE_LOCAL_FILE,

    /**
     * Assets目录下的资源
     */
    SOURCE_TYPE_LOCAL_ASSET,

    /**
     * 本地资源
     */
    SOURCE_TYPE_LOCAL_RESOURCE
}
