/*
 * Part of the server stand-in (see Server): the backend's login service, reached over LBS before
 * login. Getting a PIN (PinCodeRequest 2968 -> PinCodeResponse 3224) makes a 6-digit PIN for the
 * phone and "sends the SMS" by printing it on standard output ("[server] SMS to <phone>: <pin>"),
 * so the user can type it; a phone gets one PIN a minute and a few a day (else 454 with
 * extInfo.restrict_ttl, the seconds left), and from its third PIN of the day only with a captcha
 * answer (431 without one, 428 for a wrong one). The captcha (GeetestInit 12696 -> 12952) is a
 * challenge of four digits the user types back. Logging in with the PIN (PinCodeLoginLbsRequest
 * 3480 -> PinCodeLoginLbsRes 3736) checks it (453 when wrong or expired), makes or finds the
 * account (Users), ends the account's linkd session elsewhere (kick-off reason 1) and issues the
 * cookie linkd takes; nextStep 22 asks a user without a profile for one, 0 opens the main page.
 * Binding a phone (BindPhoneReq 6040 -> 6296) gives a signed-in account a phone with its PIN.
 * A third-party login (ThirdPartyLoginLbs 408 -> 664) signs in the account its SDK's code names.
 * Over linkd: the sign-up profile (427 -> 683), school (2987 -> 3243) and its skip (5547 -> 5803).
 */
package host.server;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.bindphone.BindPhoneReq;
import app.bindphone.BindPhoneRes;
import app.login.ThirdPartyLoginLbs;
import app.login.ThirdPartyLoginLbsRes;
import app.login.proto.PinCodeLoginLbsRes;
import geetest.GeetestInit;
import geetest.GeetestInitRes;
import app.protocol2.RegisterUserExtraInfoAck;
import app.protocol2.RegisterUserExtraInfoReq;
import app.protocol2.SkipCompleteUserExtraAck;
import app.protocol2.SkipCompleteUserExtraReq;
import app.protocol2.UserSchoolAuthAck;
import app.protocol2.UserSchoolAuthReq;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public final class LoginService {

    private static final int GET_PIN = 2968;
    private static final int PIN_LOGIN = 3480;
    private static final int BIND_PHONE = 6040;
    private static final int THIRD_PARTY_LOGIN = 0x198;
    private static final int CAPTCHA_INIT = 12696;
    private static final int REGISTER_INFO = 427;
    private static final int SCHOOL_AUTH = 2987;
    private static final int SKIP_INFO = 5547;
    /** Third-party login types (the app's AccountType): one-click (a phone), WeChat. */
    private static final int ONE_CLICK = 1;
    private static final int WECHAT = 21;

    static final int OK = 200;
    static final int NEED_CAPTCHA = 431;
    static final int BAD_PHONE = 422;
    static final int CAPTCHA_FAILED = 428;
    static final int PHONE_TAKEN = 409;
    static final int WRONG_PIN = 453;
    static final int TOO_FREQUENT = 454;
    static final int KICK_LOGGED_IN_ELSEWHERE = 1;

    /** One PIN a minute, a PIN lives five minutes, a few a day, a captcha from the third one. */
    static final long RESEND_MS = 60_000;
    static final long PIN_TTL_MS = 5 * 60_000;
    static final int DAILY_PINS = 5;
    static final int PINS_WITHOUT_CAPTCHA = 2;
    private static final long DAY_MS = 24 * 3600_000L;

    /** The PINs sent to each phone today, and the one it may log in with. */
    private static final class PinState {
        long dayStart;
        int sentToday;
        long lastSent;
        String pin;
        long pinExpires;
    }

    private static final Map<String, String> inbox = new ConcurrentHashMap<>();
    private final Map<String, PinState> pins = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    static void register(Server server) {
        LoginService service = new LoginService();
        server.on(GET_PIN, service::getPin);
        server.on(PIN_LOGIN, service::pinLogin);
        server.on(CAPTCHA_INIT, service::captchaInit);
        server.on(BIND_PHONE, service::bindPhone);
        server.on(THIRD_PARTY_LOGIN, service::thirdPartyLogin);
        server.on(REGISTER_INFO, LoginService::registerInfo);
        server.on(SCHOOL_AUTH, LoginService::schoolAuth);
        server.on(SKIP_INFO, LoginService::skipInfo);
    }

    /** The last SMS this phone received ("86" and the number), as its owner would read it. */
    public static String lastSms(String phone) {
        return inbox.get(phone);
    }

    /** How far the server's clock runs ahead of this machine's (see passTime). */
    private static volatile long clockAhead;

    /** Lets time pass for the server (as minutes between a user's requests would), without waiting. */
    public static void passTime(long ms) {
        clockAhead += ms;
    }

    static long now() {
        return System.currentTimeMillis() + clockAhead;
    }

    /** Whether the phone may be sent a PIN: 0 if so, else the code, with restrict_ttl in ext. */
    private synchronized int mayGetPin(PinState state, Map<String, String> geetest, Map<String, String> ext) {
        long now = now();
        if (now - state.dayStart >= DAY_MS) {
            state.dayStart = now - now % DAY_MS;
            state.sentToday = 0;
        }
        long wait = state.lastSent + RESEND_MS - now;
        if (state.sentToday >= DAILY_PINS) {
            wait = state.dayStart + DAY_MS - now;
        }
        if (wait > 0) {
            ext.put("restrict_ttl", String.valueOf((wait + 999) / 1000));
            return TOO_FREQUENT;
        }
        if (state.sentToday >= PINS_WITHOUT_CAPTCHA && !passedCaptcha(geetest)) {
            return geetest.isEmpty() ? NEED_CAPTCHA : CAPTCHA_FAILED;
        }
        return 0;
    }

    /** PinCodeRequest: seqId, appStr, phone, deviceId, lang, type, platform, clientVersion, bitFlag, clientType, geetestReq, securityPacket. */
    private void getPin(Server.Call call) throws InvalidProtocolData {
        ByteBuffer in = call.body;
        int seqId = in.getInt();
        ProtoUtils.unmarshallString(in);
        String phone = String.valueOf(in.getLong());
        ProtoUtils.unmarshallString(in);
        in.getShort();
        in.get();
        in.get();
        in.getInt();
        in.getInt();
        in.get();
        Map<String, String> geetest = new HashMap<>();
        ProtoUtils.unmarshallMap(in, geetest, String.class, String.class);
        Map<String, String> ext = new LinkedHashMap<>();
        int code;
        if (!isPhone(phone)) {
            code = BAD_PHONE;
        } else {
            PinState state = pins.computeIfAbsent(phone, p -> new PinState());
            code = mayGetPin(state, geetest, ext);
            if (code == 0) {
                code = OK;
                synchronized (this) {
                    state.sentToday++;
                    state.lastSent = now();
                    state.pin = String.format("%06d", random.nextInt(1_000_000));
                    state.pinExpires = state.lastSent + PIN_TTL_MS;
                }
                inbox.put(phone, state.pin);
                Server.log("SMS to " + phone + ": " + state.pin);
            }
        }
        call.answer(GET_PIN + 256, new Server.Body().i32(seqId).i32(code).strMap(ext));
    }

    /** The captcha challenges handed out and not yet used. */
    private final java.util.Set<String> challenges = ConcurrentHashMap.newKeySet();

    /** A captcha answer (geetestReq): the characters of a challenge this server gave, each usable once. */
    boolean passedCaptcha(Map<String, String> geetest) {
        String challenge = geetest.get("challenge");
        return challenge != null && challenge.equals(geetest.get("validate")) && challenges.remove(challenge);
    }

    /** GeetestInit 12696 -> GeetestInitRes 12952 (captcha api1): a new challenge, four digits to type back. */
    private void captchaInit(Server.Call call) throws InvalidProtocolData {
        GeetestInit req = call.decode(new GeetestInit());
        GeetestInitRes res = new GeetestInitRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(OK);
        res.setGtStatus((byte) 1);
        res.setGt(String.valueOf(req.getClientInfo().getAppId()));
        res.setChallenge(String.format("%04d", random.nextInt(10_000)));
        challenges.add(res.getChallenge());
        call.answer(CAPTCHA_INIT + 256, res);
    }

    /** A Chinese mobile number behind its country code 86. */
    static boolean isPhone(String phone) {
        return phone.matches("861[3-9]\\d{9}");
    }

    /** Takes the phone's PIN if it is this one and still valid; a PIN logs in once. */
    boolean takePin(String phone, int pin) {
        PinState state = pins.get(phone);
        synchronized (this) {
            if (state == null || state.pin == null || now() > state.pinExpires
                    || Integer.parseInt(state.pin) != pin) {
                return false;
            }
            state.pin = null;
            return true;
        }
    }

    /** PinCodeLoginLbsRequest: seqId, appStr, phone, pincode, ... */
    private void pinLogin(Server.Call call) throws InvalidProtocolData {
        ByteBuffer in = call.body;
        int seqId = in.getInt();
        ProtoUtils.unmarshallString(in);
        long phone = in.getLong();
        int pin = in.getInt();
        PinCodeLoginLbsRes res = new PinCodeLoginLbsRes();
        res.setSeqId(seqId);
        res.setAppId(93);
        res.setPhone(phone);
        if (!takePin(String.valueOf(phone), pin)) {
            res.setResCode(WRONG_PIN);
        } else {
            Users.User user = Users.forAccount(String.valueOf(phone));
            user.phone = String.valueOf(phone);
            res.setResCode(OK);
            res.setUid(user.uid);
            res.setShortId(user.uid);
            // a login elsewhere ends the session the account had (kick-off reason 1)
            Server.get().kick(user.uid, KICK_LOGGED_IN_ELSEWHERE);
            res.setCookie(Server.get().issueCookie(user.uid));
            res.setTimestamp((int) (now() / 1000));
            res.setNextStep(nextStep(user));
        }
        call.answer(PIN_LOGIN + 256, res);
    }

    /**
     * BindPhoneReq 6040 -> BindPhoneRes 6296: a signed-in account (uid and its cookie) takes a phone
     * with that phone's PIN; a phone another account has is refused (409).
     */
    private void bindPhone(Server.Call call) throws InvalidProtocolData {
        BindPhoneReq req = call.decode(new BindPhoneReq());
        BindPhoneRes res = new BindPhoneRes();
        res.setSeqId(req.getSeqId());
        res.setPhone(req.getPhone());
        Users.User user = Users.get(req.getUid());
        String phone = String.valueOf(req.getPhone());
        Users.User owner = Users.find(phone);
        if (user == null || !Server.get().isValidCookie(user.uid, req.getCookie())) {
            res.setRescode(403);
        } else if (owner != null && owner != user) {
            res.setRescode(PHONE_TAKEN);
        } else if (!takePin(phone, req.getPinCode())) {
            res.setRescode(WRONG_PIN);
        } else {
            user.phone = phone;
            Users.alias(phone, user);
            res.setRescode(OK);
            res.setUid(user.uid);
            res.setCookie(Server.get().issueCookie(user.uid));
            res.setNextStep(nextStep(user));
        }
        call.answer(BIND_PHONE + 256, res);
    }

    /**
     * ThirdPartyLoginLbs 408 -> ThirdPartyLoginLbsRes 664: a QQ, WeChat or one-click login. The
     * sign-in services are not rebuilt; each type names its account as its SDK hands it to the app:
     * QQ by the openid (code) with its access token, WeChat by the one-time code its app gave
     * (exchanged at WeChat's stand-in, PhoneApps, for the openid), one-click by the carrier's token
     * and process id (checked at the OneLogin stand-in for the SIM's number, which is the account).
     * A login that names no account answers 400. The account is signed in like a PIN login; one
     * without a phone is asked to bind one (nextStep 21).
     */
    private void thirdPartyLogin(Server.Call call) throws InvalidProtocolData {
        ThirdPartyLoginLbs req = call.decode(new ThirdPartyLoginLbs());
        ThirdPartyLoginLbsRes res = new ThirdPartyLoginLbsRes();
        res.setSeqId(req.getSeqId());
        res.setAppId(93);
        String account = null;
        if (req.getType() == ONE_CLICK) {
            account = com.geetest.onelogin.OneLoginHelper.checkPhone(req.getCodeVerifier(), req.getToken());
        } else if (req.getType() == WECHAT) {
            String openId = host.PhoneApps.weChatOpenId(req.getCode());
            account = openId == null ? null : WECHAT + ":" + openId;
        } else if (!req.getCode().isEmpty() && !req.getToken().isEmpty()) {
            account = req.getType() + ":" + req.getCode();
        }
        if (account == null) {
            res.setRescode(400);
        } else {
            Users.User user = Users.forAccount(account);
            if (req.getType() == ONE_CLICK) {
                user.phone = account;
            }
            res.setRescode(OK);
            res.setAccount(account);
            res.setUid(user.uid);
            res.setShortid(user.uid);
            Server.get().kick(user.uid, KICK_LOGGED_IN_ELSEWHERE);
            res.setCookie(Server.get().issueCookie(user.uid));
            res.setTimestamp((int) (now() / 1000));
            res.setNextStep(user.phone == null ? 21 : nextStep(user));
        }
        call.answer(THIRD_PARTY_LOGIN + 256, res);
    }

    /** After login: 22 asks for the profile while the user has none, else 0 (main page). */
    public static int nextStep(Users.User user) {
        return hasProfile(user) ? 0 : 22;
    }

    /** The user has given the sign-up profile (a nickname at least). */
    static boolean hasProfile(Users.User user) {
        return !user.info.getOrDefault("nick_name", "").isEmpty();
    }

    // ---- sign-up, over linkd once logged in

    /** RegisterUserExtraInfoReq 427 -> Ack 683: the sign-up profile (nickname, gender, birthday, avatar). */
    private static void registerInfo(Server.Call call) throws InvalidProtocolData {
        RegisterUserExtraInfoReq req = call.decode(new RegisterUserExtraInfoReq());
        RegisterUserExtraInfoAck ack = new RegisterUserExtraInfoAck();
        ack.setAppId(req.getAppId());
        ack.setSeqId(req.getSeqId());
        Users.User user = Users.get(call.uid);
        String name = req.getName() == null ? "" : req.getName().trim();
        if (user == null || name.isEmpty()) {
            ack.setResCode(user == null ? 404 : 400);
        } else {
            user.info.put("nick_name", name);
            user.info.put("sex", String.valueOf(req.getSex()));
            user.info.put("age", String.valueOf(req.getAge()));
            if (req.getAvatar() != null && !req.getAvatar().isEmpty()) {
                user.info.put("avatar", req.getAvatar());
            }
            ack.setResCode(OK);
        }
        call.answer(REGISTER_INFO + 256, ack);
    }

    /** UserSchoolAuthReq 2987 -> Ack 3243: the school, college and grade of the sign-up. */
    private static void schoolAuth(Server.Call call) throws InvalidProtocolData {
        UserSchoolAuthReq req = call.decode(new UserSchoolAuthReq());
        UserSchoolAuthAck ack = new UserSchoolAuthAck();
        ack.setAppId(req.getAppId());
        ack.setSeqId(req.getSeqId());
        Users.User user = Users.get(call.uid);
        if (user == null || req.getSchoolName() == null || req.getSchoolName().isEmpty()) {
            ack.setRescode(user == null ? 404 : 400);
        } else {
            user.info.put("school_id", String.valueOf(req.getSchoolId()));
            user.info.put("school_name", req.getSchoolName());
            for (String key : new String[] {"academy_name", "enrollment_year"}) {
                String value = req.getExtraInfo().get(key);
                if (value != null) {
                    user.info.put(key, value);
                }
            }
            ack.setRescode(OK);
        }
        call.answer(SCHOOL_AUTH + 256, ack);
    }

    /**
     * SkipCompleteUserExtraReq 5547 -> Ack 5803: the user skips the sign-up for now. Nothing is
     * stored, so the profile is still asked for at the next login.
     */
    private static void skipInfo(Server.Call call) throws InvalidProtocolData {
        SkipCompleteUserExtraReq req = call.decode(new SkipCompleteUserExtraReq());
        SkipCompleteUserExtraAck ack = new SkipCompleteUserExtraAck();
        ack.setAppId(req.getAppId());
        ack.setSeqId(req.getSeqId());
        ack.setRescode(Users.get(call.uid) == null ? 404 : OK);
        call.answer(SKIP_INFO + 256, ack);
    }
}
