/*
 * Stand-in for the HTTP services behind the app's hosts (see LocalHttp), state kept in memory:
 * the AB settings service (POST /abconfig/config/getIncrementConfigs: the requested keys that
 * have a value, as SettingsManager.parseResponse reads them), the stats collector (POST /stats:
 * keeps each report's bytes and the events in it, decoded as the app's stats sender encodes them:
 * AES when the URL says encrypt=1, then gzip, then the packet of the app's common-stats class, or of
 * one of its base report classes (install, login, register, daily); it answers 503 while a test
 * makes it fail) and the log and crash upload services (POST /logs/upload_log.php: keeps each
 * uploaded file), the login report (POST /web/callBack/loginReport: keeps
 * each report's JSON, uid, upload token the server issued, device id, client IP and the risk SDK's
 * Base64 security packet when the app has one, and answers 200 as NewUserReporter reads it, 403 for a
 * token the server did not issue), the H5 site: its redirect page
 * (/live/fire/app-redirect/index.html sends the browser on to its redirect_url) and the pages
 * under stubs/host/web, by path on each of its hosts (the group share's fixed fallback image and the question box's share image among them; the
 * report page also at the root paths the app names for it); and the file service (POST /file/new: a multipart form whose
 * "file" part is kept when its "Authorization" field is an upload token the server issued
 * (host.server.PhotoService), answered with the URL GET /file/get serves it back at).
 * The AB settings start with those the system property fire.ab names ("key=value,key=value"),
 * which scripts/start.sh sets from the FIRE_AB environment variable.
 */
package host.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HttpEndpoints {

    /** This process's endpoints, for the tests to read and set. */
    private static volatile HttpEndpoints current;

    /** AB settings by key; none is set until a job or the fire.ab property sets one. */
    final Map<String, String> settings = new ConcurrentHashMap<>();
    final List<byte[]> statReports = new CopyOnWriteArrayList<>();
    /** The events the stats reports carried, in the order they arrived. */
    final List<sg.bigo.sdk.blivestat.info.BigoCommonEvent> statEvents = new CopyOnWriteArrayList<>();
    /** The base reports (install, login, register, daily) the stats posts carried, in the order they arrived. */
    final List<sg.bigo.sdk.blivestat.info.basestat.proto.StaticsInfo> baseReports = new CopyOnWriteArrayList<>();
    /** How many stats posts to come fail (503), as a collector that is down. */
    final java.util.concurrent.atomic.AtomicInteger statFailures = new java.util.concurrent.atomic.AtomicInteger();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** The login reports received, in the order they arrived. */
    final List<JSONObject> loginReports = new CopyOnWriteArrayList<>();
    /** Files uploaded to the file service, by id. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    static void register(LocalHttp http) {
        HttpEndpoints endpoints = new HttpEndpoints();
        current = endpoints;
        for (String setting : System.getProperty("fire.ab", "").split(",")) {
            int eq = setting.indexOf('=');
            if (eq > 0) {
                endpoints.settings.put(setting.substring(0, eq).trim(), setting.substring(eq + 1).trim());
            }
        }
        http.on("/abconfig/config/getIncrementConfigs", endpoints::settings);
        http.on("/stats", endpoints::stats);
        http.on("/logs/upload_log.php", endpoints::upload);
        http.on("/web/callBack/loginReport", endpoints::loginReport);
        http.on("/file/new", endpoints::newFile);
        http.on("/file/get", endpoints::getFile);
        http.on(UpdatePackages.PATH, UpdatePackages::serve);
        http.on("/live/fire/app-redirect/index.html", HttpEndpoints::redirect);
        java.nio.file.Path site = java.nio.file.Paths.get("stubs/host/web");
        try (java.util.stream.Stream<java.nio.file.Path> pages = java.nio.file.Files.walk(site)) {
            pages.filter(java.nio.file.Files::isRegularFile).forEach(page -> http.on(
                    "/" + site.relativize(page).toString().replace('\\', '/'), request -> page(page)));
        } catch (java.io.IOException e) {
            System.err.println("[http] no H5 pages: " + e);
        }
        // the report page, where the card's more actions and a chat name it at the site's root
        for (String report : new String[]{"/index.html", "/app/index.html"}) {
            http.on(report, request -> page(site.resolve("live/fire/app-36369/index.html")));
        }
    }

    private static LocalHttp.Response redirect(LocalHttp.Request request) {
        for (String param : request.query.split("&")) {
            if (param.startsWith("redirect_url=")) {
                LocalHttp.Response response = new LocalHttp.Response(302, "text/plain", "");
                response.location = java.net.URLDecoder.decode(param.substring(13), StandardCharsets.UTF_8);
                return response;
            }
        }
        return new LocalHttp.Response(400, "text/plain", "no redirect_url");
    }

    private static LocalHttp.Response page(java.nio.file.Path page) {
        try {
            String type = java.net.URLConnection.guessContentTypeFromName(page.toString());
            return new LocalHttp.Response(200, type == null || type.equals("text/html") ? "text/html; charset=utf-8" : type,
                    java.nio.file.Files.readAllBytes(page));
        } catch (java.io.IOException e) {
            return new LocalHttp.Response(404, "text/plain", e.toString());
        }
    }

    private LocalHttp.Response settings(LocalHttp.Request request) {
        try {
            JSONArray wanted = new JSONObject(new String(request.body, StandardCharsets.UTF_8)).optJSONArray("keyInfoList");
            JSONArray configs = new JSONArray();
            for (int i = 0; wanted != null && i < wanted.length(); i++) {
                String key = wanted.getJSONObject(i).optString("key");
                String value = settings.get(key);
                if (value != null) {
                    configs.put(new JSONObject().put("key", key).put("value", value).put("status", 1).put("from", 0));
                }
            }
            return json(new JSONObject().put("code", 200).put("data", new JSONObject().put("configList", configs)));
        } catch (JSONException e) {
            return new LocalHttp.Response(400, "text/plain", "bad request: " + e.getMessage());
        }
    }

    /** Sets an AB setting the settings service answers with. */
    public static void setSetting(String key, String value) {
        current.settings.put(key, value);
    }

    /** The stats events received so far. */
    public static List<sg.bigo.sdk.blivestat.info.BigoCommonEvent> statEvents() {
        return current.statEvents;
    }

    /** The base reports (install, login, register, daily) received so far. */
    public static List<sg.bigo.sdk.blivestat.info.basestat.proto.StaticsInfo> baseReports() {
        return current.baseReports;
    }

    /** Makes the next count stats posts fail. */
    public static void failStats(int count) {
        current.statFailures.set(count);
    }

    /** The files uploaded to the log and crash upload services, by host, query and arrival. */
    public static Map<String, byte[]> uploads() {
        return current.uploads;
    }

    private LocalHttp.Response stats(LocalHttp.Request request) {
        if (statFailures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            return new LocalHttp.Response(503, "text/plain", "collector down");
        }
        statReports.add(request.body);
        try {
            byte[] data = request.body;
            if (request.query.contains("encrypt=1")) {
                javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
                aes.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(STAT_KEY, "AES"));
                data = aes.doFinal(data);
            }
            if ("gzip".equalsIgnoreCase(request.headers.get("Content-Encoding"))) {
                data = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(data)).readAllBytes();
            }
            java.nio.ByteBuffer packet = java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            sg.bigo.sdk.blivestat.info.eventstat.yy.AbstractCommonStats report =
                    sg.bigo.sdk.blivestat.info.eventstat.yy.AbstractCommonStats.getInstance(appkeys.KeyHolder.getKey());
            // an events report, or a base report (install, login, register, daily)
            int uri = sg.bigo.svcapi.proto.ProtoUtils.peekUri(packet);
            if (uri == report.uri()) {
                sg.bigo.svcapi.proto.ProtoUtils.stripHeader(packet);
                report.events = new java.util.ArrayList<>();
                report.unmarshall(packet);
                statEvents.addAll(report.events);
            }
            for (sg.bigo.sdk.blivestat.info.basestat.proto.StaticsInfo base : new sg.bigo.sdk.blivestat.info.basestat.proto.StaticsInfo[]{
                    new sg.bigo.sdk.blivestat.info.basestat.proto.BigoInstall(), new sg.bigo.sdk.blivestat.info.basestat.proto.BigoLogin(),
                    new sg.bigo.sdk.blivestat.info.basestat.proto.BigoRegister(), new sg.bigo.sdk.blivestat.info.basestat.proto.BigoDailyReport()}) {
                if (uri == base.uri()) {
                    sg.bigo.svcapi.proto.ProtoUtils.stripHeader(packet);
                    base.unmarshall(packet);
                    baseReports.add(base);
                }
            }
        } catch (Exception e) {
            return new LocalHttp.Response(400, "text/plain", "bad report: " + e);
        }
        return new LocalHttp.Response(200, "text/plain", "ok");
    }

    private LocalHttp.Response upload(LocalHttp.Request request) {
        uploads.put(request.host + "/" + request.query + "#" + uploads.size(), request.body);
        return new LocalHttp.Response(200, "application/json", "{\"code\":0}");
    }

    private LocalHttp.Response loginReport(LocalHttp.Request request) {
        try {
            JSONObject report = new JSONObject(new String(request.body, StandardCharsets.UTF_8));
            if (!host.server.PhotoService.isValidUploadToken(report.optString("token", null))) {
                return new LocalHttp.Response(403, "application/json", "{\"code\":403}");
            }
            // the security packet, when sent, must be Base64 (the native risk SDK's bytes)
            java.util.Base64.getDecoder().decode(report.optString("securityPacket"));
            loginReports.add(report);
            return json(new JSONObject().put("code", 200));
        } catch (JSONException | IllegalArgumentException e) {
            return new LocalHttp.Response(400, "text/plain", "bad report: " + e.getMessage());
        }
    }

    private LocalHttp.Response newFile(LocalHttp.Request request) {
        Map<String, byte[]> form = multipart(request);
        String token = form.containsKey("Authorization") ? new String(form.get("Authorization"), StandardCharsets.UTF_8) : null;
        if (!host.server.PhotoService.isValidUploadToken(token)) {
            return new LocalHttp.Response(403, "application/json", "{\"code\":403}");
        }
        byte[] file = form.get("file");
        if (file == null || file.length == 0) {
            return new LocalHttp.Response(400, "application/json", "{\"code\":400}");
        }
        String id;
        synchronized (files) {
            id = String.valueOf(files.size() + 1);
            files.put(id, file);
        }
        try {
            return json(new JSONObject().put("code", 0).put("url", "https://" + request.host + "/file/get?id=" + id));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private LocalHttp.Response getFile(LocalHttp.Request request) {
        byte[] file = files.get(request.query.replaceFirst("^.*\\bid=([^&]*).*$", "$1"));
        return file == null ? new LocalHttp.Response(404, "text/plain", "no such file")
                : new LocalHttp.Response(200, "image/jpeg", file);
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(LocalHttp.Request request) {
        Map<String, byte[]> parts = new java.util.HashMap<>();
        String type = request.headers.getOrDefault("Content-Type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.US_ASCII);
        byte[] body = request.body;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                // the part ends with CRLF before the next delimiter
                parts.put(name.group(1), java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The key the app's stats sender encrypts with (HttpSender's StatCipher). */
    private static final byte[] STAT_KEY = "REPLACE_WITH_KEY".getBytes(StandardCharsets.US_ASCII);

    private static LocalHttp.Response json(JSONObject body) {
        return new LocalHttp.Response(200, "application/json", body.toString());
    }
}
