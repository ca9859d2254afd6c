/*
 * Stand-in for the backend's app-version service: clients report their version
 * (UploadVersion 158743 -> UploadVersionRes 158999) and ask for the latest release
 * (HelloCheckVersion 156183 -> HelloCheckVersionRes 156439). The latest release is the newest
 * version any client has reported, so a client hears of an update once a newer one has been seen,
 * or the release the system property fire.version names ("CODE", or "CODE,force" for a forced
 * update: the minimum version becomes CODE), which scripts/start.sh sets from FIRE_VERSION; its
 * package is served by the local HTTP stand-in (host.http.UpdatePackages).
 */
package host.server;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public final class VersionService {

    private static final int CHECK = 156183;
    private static final int UPLOAD = 158743;

    /** The last version each user reported. */
    private final Map<Long, Integer> reported = new ConcurrentHashMap<>();
    private int newestCode;
    private String newestName = "";

    static void register(Server server) {
        VersionService service = new VersionService();
        server.on(UPLOAD, service::upload);
        server.on(CHECK, service::check);
    }

    private synchronized void seen(long uid, int versionCode, String versionName) {
        reported.put(uid, versionCode);
        if (versionCode > newestCode || (versionCode == newestCode && newestName.isEmpty())) {
            newestCode = versionCode;
            newestName = versionName;
        }
    }

    /** UploadVersion: seqId, os, appId, versionCode. */
    private void upload(Server.Call call) throws InvalidProtocolData {
        ByteBuffer in = call.body;
        int seqId = in.getInt();
        in.getInt();
        in.getInt();
        seen(call.uid, in.getInt(), "");
        call.answer(UPLOAD + 256, new Server.Body().i32(seqId).i32(200));
    }

    /**
     * HelloCheckVersion: seqId, lang, os, channel, language (short), appId, versionCode,
     * versionName, phoneBrand, osVersion, extInfo.
     */
    private void check(Server.Call call) throws InvalidProtocolData {
        ByteBuffer in = call.body;
        int seqId = in.getInt();
        String lang = ProtoUtils.unmarshallString(in);
        in.getInt();
        ProtoUtils.unmarshallString(in);
        in.getShort();
        in.getInt();
        int versionCode = in.getInt();
        String clientName = ProtoUtils.unmarshallString(in);
        ProtoUtils.unmarshallString(in);
        ProtoUtils.unmarshallString(in);
        ProtoUtils.unmarshallMap(in, new HashMap<String, String>(), String.class, String.class);
        seen(call.uid, versionCode, clientName);
        Server.Body res = new Server.Body().i32(seqId);
        String[] release = System.getProperty("fire.version", "").split(",");
        int released = release[0].trim().matches("\\d+") ? Integer.parseInt(release[0].trim()) : 0;
        synchronized (this) {
            boolean isRelease = released > 0 && released >= newestCode;
            JSONObject json = new JSONObject();
            try {
                json.put("VersionName", isRelease ? String.valueOf(released) : newestName).put("Explain", "").put("md5", "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            // a version some client reported has no package here; the release has one
            res.i32(isRelease ? released : newestCode).i32(isRelease && release.length > 1 && release[1].trim().equals("force") ? released : 0)
                    .str(isRelease ? host.http.UpdatePackages.url(released) : "").str(lang).str(json.toString()).i32(0).i16(0);
        }
        call.answer(CHECK + 256, res);
    }
}
