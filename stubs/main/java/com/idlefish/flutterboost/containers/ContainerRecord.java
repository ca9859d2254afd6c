/*
 * Part of the FlutterBoost stand-in (FlutterBoost is not served): what a page container tells the
 * Dart side, which shows the page named by the container's url.
 */
package com.idlefish.flutterboost.containers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

final class ContainerRecord {
    private ContainerRecord() {
    }

    static Map<String, Object> arguments(String uniqueId, String url, Serializable urlParams) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("uniqueId", uniqueId);
        arguments.put("pageName", url);
        arguments.put("params", urlParams);
        return arguments;
    }
}
