/*
 * Stand-in for the backend's user switch service: each user's on/off settings by switch type,
 * kept in memory. PCS_UpdateUserSwitchReq 105386 -> PCS_UpdateUserSwitchRes 105642 sets one switch
 * of the linkd user; PCS_UserSwitchListReq 105898 -> PCS_UserSwitchListRes 106154 answers the
 * asked types that user has set.
 */
package host.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oj.proto.PCS_UpdateUserSwitchReq;
import oj.proto.PCS_UpdateUserSwitchRes;
import oj.proto.PCS_UserSwitchListReq;
import oj.proto.PCS_UserSwitchListRes;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class InfraService {

    /** Each user's switches: type to status. */
    private final Map<Long, Map<Integer, Integer>> switches = new ConcurrentHashMap<>();

    static void register(Server server) {
        InfraService service = new InfraService();
        server.on(new PCS_UpdateUserSwitchReq().uri(), service::update);
        server.on(new PCS_UserSwitchListReq().uri(), service::list);
    }

    private void update(Server.Call call) throws InvalidProtocolData {
        PCS_UpdateUserSwitchReq req = call.decode(new PCS_UpdateUserSwitchReq());
        switches.computeIfAbsent(call.uid, u -> new ConcurrentHashMap<>()).put(req.getSwitchType(), req.getSwitchStatus());
        PCS_UpdateUserSwitchRes res = new PCS_UpdateUserSwitchRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(LoginService.OK);
        call.answer(res.uri(), res);
    }

    private void list(Server.Call call) throws InvalidProtocolData {
        PCS_UserSwitchListReq req = call.decode(new PCS_UserSwitchListReq());
        Map<Integer, Integer> mine = switches.getOrDefault(call.uid, Map.of());
        PCS_UserSwitchListRes res = new PCS_UserSwitchListRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(LoginService.OK);
        for (Integer type : req.getSwitchTypes()) {
            if (mine.containsKey(type)) {
                res.getTypesStatusMap().put(type, mine.get(type));
            }
        }
        call.answer(res.uri(), res);
    }
}
