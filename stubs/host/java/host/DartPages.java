/*
 * Stand-in for the Dart side of the app's Flutter pages (the Dart code is not in this tree and
 * the engine stand-in runs none), played by the start's user. Start action:
 *   dart CHANNEL METHOD [JSON]  the page calls METHOD on the platform channel CHANNEL with the
 *                               JSON arguments (standard method codec); the app's answer is printed
 * A JSON integer travels as Dart's codec sends it (32 bits when it fits, else 64); written with a
 * trailing L (31L) it travels as 64 bits. E.g. the school search page's choice:
 *   dart kyiv handleBroadcast {"uri":"flutter://bridge/general/school2college_select",
 *        "data":{"school_id":31L,"school_name":"Harbor University","college_id":4,"college_name":"Marine Science"}}
 */
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.idlefish.flutterboost.FlutterBoost;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

public final class DartPages {
    private DartPages() {
    }

    /** Plays a Dart page's call; false if the line is none. */
    public static boolean play(Device device, String line) {
        String[] words = line.trim().split("\\s+", 4);
        if (!words[0].equals("dart") || words.length < 3) {
            return false;
        }
        if (FlutterBoost.instance().engine() == null) {
            System.out.println("!! no Flutter engine runs");
            return true;
        }
        Object arguments = words.length > 3 ? value(JsonParser.parseString(words[3].replaceAll("(?<![\\w\"])(-?\\d+)L\\b", "\"$1L\""))) : null;
        String[] answer = new String[1];
        new MethodChannel(FlutterBoost.instance().engine().getDartExecutor().getDartSide(), words[1])
                .invokeMethod(words[2], arguments, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = "answer " + result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        answer[0] = "error " + code + " " + message;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = "not implemented";
                    }
                });
        for (int i = 0; i < 20 && answer[0] == null; i++) {
            device.settle();
        }
        System.out.println("-> dart " + words[1] + "." + words[2] + ": " + (answer[0] != null ? answer[0] : "no answer"));
        return true;
    }

    private static Object value(JsonElement json) {
        if (json.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), value(e.getValue())));
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            json.getAsJsonArray().forEach(e -> list.add(value(e)));
            return list;
        }
        if (json.isJsonNull()) {
            return null;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isString()) {
            String s = p.getAsString();
            return s.matches("-?\\d+L") ? (Object) Long.parseLong(s.substring(0, s.length() - 1)) : s;
        }
        String n = p.getAsString();
        if (n.matches("-?\\d+")) {
            long v = Long.parseLong(n);
            return v == (int) v ? (Object) (int) v : (Object) v;
        }
        return p.getAsDouble();
    }
}
