// Stands in for the app's API server: the endpoints, answering in the app's {code, desc, content} envelope.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apiserver.Data.Account;
import apiserver.Data.Appointment;
import apiserver.Data.Branch;
import apiserver.Data.Coupon;
import apiserver.Data.Deposit;
import apiserver.Data.Doctor;
import apiserver.Data.Hospital;
import apiserver.Data.Notice;
import apiserver.Data.Operation;
import apiserver.Data.Operator;
import apiserver.Data.Point;
import apiserver.Data.Project;
import apiserver.Data.Review;
import apiserver.Data.Team;
import apiserver.Data.User;

class Api {
    // Codes the app handles itself (HttpRequestCallback, ChangePasswordUseAuthActivity, QuickLoginFragment).
    static final int TOKEN_INVALID = -10004;
    static final int SMS_ALREADY_SENT = 12001;
    static final int OPENID_NOT_BOUND = 90006;

    static final long SMS_TTL_MILLIS = Long.getLong("apiserver.smsTtlSeconds", 300) * 1000;
    static final long SMS_RESEND_MILLIS = 60 * 1000;

    /** One parsed request. */
    static class Call {
        String method;
        String path;
        String host;
        String token;
        Map<String, String> params = new HashMap<>();
        Map<String, Upload> files = new HashMap<>();
        User user;
    }

    static class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** What goes back over HTTP. */
    static class Result {
        final int status;
        final String contentType;
        final byte[] body;

        Result(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    static class ApiError extends Exception {
        final int code;
        final String desc;

        ApiError(int code, String desc) {
            super(desc);
            this.code = code;
            this.desc = desc;
        }
    }

    /** A success answer with its own desc. */
    static class Ok {
        final String desc;
        final Object content;

        Ok(String desc, Object content) {
            this.desc = desc;
            this.content = content;
        }
    }

    interface Handler {
        Object handle(Call c) throws ApiError, IOException;
    }

    static class Route {
        final String method;
        final boolean auth;
        final Handler handler;

        Route(String method, boolean auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
        }
    }

    static class Sms {
        final String code;
        final long sentAt;

        Sms(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private final Data data;
    private final Path uploadDir;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    /** mobile -> the code that can still be used */
    private final Map<String, Sms> sms = new HashMap<>();
    /** mobile -> the last code sent, for tests */
    private final Map<String, String> lastCodes = new HashMap<>();
    /** mobile -> until when a verified forgot-password reset is allowed */
    private final Map<String, Long> resetAllowed = new HashMap<>();

    Api(Data data, Path uploadDir) {
        this.data = data;
        this.uploadDir = uploadDir;

        // login/, password/, register/: no token
        route("POST", "/api/login/login.jhtml", false, this::login);
        route("POST", "/api/login/mobileLoginSendSms.jhtml", false, this::sendSmsToUser);
        route("POST", "/api/login/mobileSmsLogin.jhtml", false, this::smsLogin);
        route("POST", "/api/login/oauthLogin.jhtml", false, this::oauthLogin);
        route("POST", "/api/login/oauthBindMobileSendSms.jhtml", false, this::sendSmsToAnyone);
        route("POST", "/api/login/oauthBindMobileLogin.jhtml", false, this::oauthBindMobileLogin);
        route("POST", "/api/login/forget_passwd_sendsms.jhtml", false, this::sendSmsToUser);
        route("POST", "/api/login/forget_passwd_sendsms_verify.jhtml", false, this::forgetPasswordVerify);
        route("POST", "/api/login/forget_passwd_reset.jhtml", false, this::forgetPasswordReset);
        route("POST", "/api/register/sendsms.jhtml", false, this::registerSendSms);
        route("POST", "/api/register/register_verify.jhtml", false, this::registerVerify);
        route("POST", "/api/register/register.jhtml", false, this::registerUser);

        // account of the signed-in user
        route("POST", "/api/passwd/reset_passwd_sendsms.jhtml", true, this::resetPasswordSendSms);
        route("POST", "/api/passwd/mobile_reset.jhtml", true, this::resetPasswordBySms);
        route("*", "/api/passwd/oldpasswd_reset.jhtml", true, this::resetPasswordByOld);
        route("*", "/api/user/mobile_reset_sendsms.jhtml", true, this::changeMobileSendSms);
        route("*", "/api/user/mobile_reset.jhtml", true, this::changeMobile);
        route("*", "/api/user/user_detail_info.jhtml", true, c -> userDetail(c.user));
        route("POST", "/api/user/user_head_modify.jhtml", true, this::changeAvatar);
        route("POST", "/api/user/user_detail_modify.jhtml", true, this::changeDetailInfo);
        route("POST", "/api/user/user_info_modify.jhtml", true, this::changeUserInfo);
        route("POST", "/api/mutual/upload.jhtml", false, this::upload);
        route("GET", "/api/version/version_info.jhtml", true, this::version);

        // hospitals
        route("POST", "/api/company/get_myhospitals.jhtml", true, this::myHospitals);
        route("POST", "/api/company/get_all.jhtml", true, this::allHospitals);
        route("POST", "/api/company/focus.jhtml", true, this::bindHospital);
        route("POST", "/api/company/setCompanyTop.jhtml", true, this::pinHospital);
        route("GET", "/api/company/getCompanyInfo.jhtml", true, c -> hospitalJson(hospital(yxNumber(c)), c.user));
        route("GET", "/api/company/get_doctors.jhtml", true, this::doctors);
        route("GET", "/api/company/getOperatedDocters.jhtml", true, this::operatedDoctors);
        route("GET", "/api/ruleMessage/getUserMsgSendedList.jhtml", true, this::notices);

        // account: balance, vouchers, points
        route("GET", "/api/guardApi/getGuardAccountInfo.jhtml", true, this::accountInfo);
        route("GET", "/api/guardApi/getGuardAccountDepositList.jhtml", true, c -> account(c).deposits);
        route("GET", "/api/guardApi/getGuardAccountDepositDetails.jhtml", true, c -> account(c).depositDetails);
        route("GET", "/api/guardApi/getGuardAccountCouponList.jhtml", true, this::coupons);
        route("GET", "/api/guardApi/getGuardAccountPointList.jhtml", true, c -> account(c).points);

        // staff and chat
        route("GET", "/api/staff/getAuthinfo.jhtml", true, c -> map("auditStatus", staffByUser(yxNumber(c)).auditStatus));
        route("GET", "/api/staff/getStaffCompanyRoles.jhtml", true, this::staffRoles);
        route("GET", "/api/staff/staff_detail_info.jhtml", true, c -> doctorDetail(staffByUser(yxNumber(c))));
        route("POST", "/api/team/launch.jhtml", true, this::launchTeam);
        route("POST", "/imActionLog/userConsult.jhtml", true, this::consultLog);
        route("POST", "/imActionLog/userConsultAndCreateTeam.jhtml", true, this::consultLog);

        // treatment and appointments
        route("GET", "/api/treatment/curelist.jhtml", true, this::cureList);
        route("GET", "/api/treatment/getAppointList.jhtml", true, this::appointList);
        route("GET", "/api/treatment/getSubHospital.jhtml", true, c -> hospital(intParam(c, "companyId")).branches);
        route("GET", "/api/treatment/getSubHospitalDoctorList.jhtml", true, this::branchDoctors);
        route("GET", "/api/treatment/getSubHospitalDoctorShiftList.jhtml", true, this::shifts);
        route("POST", "/api/treatment/add_cure_appointment.jhtml", true, this::book);
        route("POST", "/api/treatment/cancelCureAppointment.jhtml", true, this::cancel);

        // reviews
        route("GET", "/api/review/getProjectReview.jhtml", true, this::projectReview);
        route("GET", "/api/review/getAppointReview.jhtml", true, this::appointReview);
        route("POST", "/api/review/add.jhtml", true, this::addReview);
    }

    private void route(String method, String path, boolean auth, Handler handler) {
        routes.put(path, new Route(method, auth, handler));
    }

    synchronized String lastSmsCode(String mobile) {
        return lastCodes.get(mobile);
    }

    // ---------------------------------------------------------------- dispatch

    synchronized Result dispatch(Call c) throws IOException {
        if (c.method.equals("GET") && c.path.startsWith("/upload/")) {
            return serveUpload(c.path.substring("/upload/".length()));
        }
        if (c.method.equals("GET") && c.path.startsWith("/download/")) {
            return serveDownload(c.path.substring("/download/".length()));
        }
        Route route = routes.get(c.path);
        if (route == null) {
            System.err.println("[api] " + c.method + " " + c.path + " -> 404, no such endpoint");
            return json(404, envelope(40004, "接口不存在", null));
        }
        if (!route.method.equals("*") && !route.method.equals(c.method)) {
            System.err.println("[api] " + c.method + " " + c.path + " -> 405, expects " + route.method);
            return json(405, envelope(40005, "请求方式错误", null));
        }
        Map<String, Object> answer;
        try {
            if (route.auth) {
                c.user = signedIn(c.token);
            }
            Object content = route.handler.handle(c);
            if (content instanceof Ok) {
                answer = envelope(0, ((Ok) content).desc, ((Ok) content).content);
            } else {
                answer = envelope(0, "操作成功", content);
            }
        } catch (ApiError e) {
            answer = envelope(e.code, e.desc, null);
        }
        System.out.println("[api] " + c.method + " " + c.path + " -> " + answer.get("code") + " " + answer.get("desc"));
        return json(200, answer);
    }

    private Map<String, Object> envelope(int code, String desc, Object content) {
        return map("code", code, "desc", desc, "content", content);
    }

    private Result json(int status, Object body) {
        return new Result(status, "application/json;charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private User signedIn(String token) throws ApiError {
        Integer id = token == null ? null : data.tokens.get(token);
        User u = id == null ? null : data.user(id);
        if (u == null) {
            throw new ApiError(TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return u;
    }

    // ---------------------------------------------------------------- params

    static String param(Call c, String name) {
        String v = c.params.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    static String required(Call c, String name) throws ApiError {
        String v = param(c, name);
        if (v == null) {
            throw new ApiError(40001, "缺少参数：" + name);
        }
        return v;
    }

    static int intParam(Call c, String name) throws ApiError {
        try {
            return Integer.parseInt(required(c, name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(40001, "参数错误：" + name);
        }
    }

    /** The number at the end of an IM id such as "staff_2001" or "company_admin_1". */
    static int yxNumber(Call c) throws ApiError {
        Matcher m = Pattern.compile("(\\d+)$").matcher(required(c, "yxId"));
        if (!m.find()) {
            throw new ApiError(40001, "参数错误：yxId");
        }
        return Integer.parseInt(m.group(1));
    }

    static LocalDate dateParam(Call c, String name) throws ApiError {
        return parseDate(required(c, name), name);
    }

    static String timeParam(Call c, String name) throws ApiError {
        return parseTime(required(c, name), name);
    }

    /** "yyyy-MM-dd", anything after the date ignored. */
    static LocalDate parseDate(String v, String name) throws ApiError {
        try {
            return LocalDate.parse(v.length() > 10 ? v.substring(0, 10) : v, Data.DAY);
        } catch (DateTimeParseException e) {
            throw new ApiError(40001, "参数错误：" + name);
        }
    }

    /** "HH:mm" or "HH:mm:ss", answered as "HH:mm:ss". */
    static String parseTime(String v, String name) throws ApiError {
        try {
            return LocalTime.parse(v.trim()).format(Data.TIME);
        } catch (DateTimeParseException e) {
            throw new ApiError(40001, "参数错误：" + name);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---------------------------------------------------------------- SMS gateway

    private void sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(mobile, new Sms(code, System.currentTimeMillis()));
        lastCodes.put(mobile, code);
        System.out.println("[sms] 发送到 " + mobile + " 的验证码：" + code + "（" + SMS_TTL_MILLIS / 60000 + "分钟内有效）");
    }

    /** Checks the code sent to mobile; consume = it can't be used again. */
    private void checkSms(String mobile, String code, boolean consume) throws ApiError {
        Sms s = sms.get(mobile);
        if (s == null || !s.code.equals(code)) {
            throw new ApiError(10004, "验证码错误");
        }
        if (System.currentTimeMillis() - s.sentAt > SMS_TTL_MILLIS) {
            sms.remove(mobile);
            throw new ApiError(10005, "验证码已过期，请重新获取");
        }
        if (consume) {
            sms.remove(mobile);
        }
    }

    private User registered(String mobile) throws ApiError {
        User u = data.userByMobile(mobile);
        if (u == null) {
            throw new ApiError(10001, "该手机号未注册");
        }
        return u;
    }

    private void notRegistered(String mobile) throws ApiError {
        if (data.userByMobile(mobile) != null) {
            throw new ApiError(10003, "该手机号已注册");
        }
    }

    private Object sendSmsToUser(Call c) throws ApiError {
        String mobile = required(c, "mobile");
        registered(mobile);
        sendSms(mobile);
        return new Ok("验证码已发送", null);
    }

    private Object sendSmsToAnyone(Call c) throws ApiError {
        sendSms(required(c, "mobile"));
        return new Ok("验证码已发送", null);
    }

    // ---------------------------------------------------------------- login

    private Map<String, Object> userJson(User u) {
        return map("id", u.id, "mobile", u.mobile, "name", u.name, "birth", u.birth, "gender", u.gender);
    }

    /** The login answer UserSession.saveLoginResponse reads; every key must be there. */
    private Ok signIn(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        data.tokens.put(token, u.id);
        return new Ok("登录成功", map(
                "access_token", token,
                "user_im_id", "patient_" + u.id,
                "user", userJson(u),
                "userExtend", map("imagePath", u.imagePath == null ? "" : u.imagePath)));
    }

    private Object login(Call c) throws ApiError {
        User u = registered(required(c, "mobile"));
        if (u.password == null || !u.password.equals(param(c, "password"))) {
            throw new ApiError(10002, "密码错误");
        }
        return signIn(u);
    }

    private Object smsLogin(Call c) throws ApiError {
        String mobile = required(c, "mobile");
        User u = registered(mobile);
        checkSms(mobile, required(c, "securityCode"), true);
        return signIn(u);
    }

    private Object oauthLogin(Call c) throws ApiError {
        Integer id = data.openIds.get(required(c, "oauthLoginType") + ":" + required(c, "id"));
        if (id == null) {
            throw new ApiError(OPENID_NOT_BOUND, "该账号尚未绑定手机号");
        }
        return signIn(data.user(id));
    }

    private User newUser(String mobile, String password, String name) {
        User u = new User();
        u.id = data.newId();
        u.mobile = mobile;
        u.password = password;
        u.name = name != null ? name : "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        data.users.add(u);
        System.out.println("[api] 新用户 " + u.id + " " + mobile);
        return u;
    }

    private Object oauthBindMobileLogin(Call c) throws ApiError {
        String mobile = required(c, "mobile");
        String type = required(c, "oauthLoginType");
        String openId = required(c, "id");
        checkSms(mobile, required(c, "securityCode"), true);
        User u = data.userByMobile(mobile);
        if (u == null) {
            u = newUser(mobile, null, null);
        }
        Data.OAuth o = new Data.OAuth();
        o.type = type;
        o.id = openId;
        u.oauth.add(o);
        data.openIds.put(type + ":" + openId, u.id);
        return signIn(u);
    }

    private Object forgetPasswordVerify(Call c) throws ApiError {
        String mobile = required(c, "mobile");
        registered(mobile);
        checkSms(mobile, required(c, "securityCode"), true);
        resetAllowed.put(mobile, System.currentTimeMillis() + SMS_TTL_MILLIS);
        return new Ok("验证成功", null);
    }

    private Object forgetPasswordReset(Call c) throws ApiError {
        String mobile = required(c, "mobile");
        User u = registered(mobile);
        Long until = resetAllowed.get(mobile);
        if (until == null || until < System.currentTimeMillis()) {
            throw new ApiError(10006, "请先验证手机号");
        }
        u.password = required(c, "password");
        resetAllowed.remove(mobile);
        return new Ok("密码重置成功", null);
    }

    private Object registerSendSms(Call c) throws ApiError {
        String mobile = required(c, "mobile");
        notRegistered(mobile);
        sendSms(mobile);
        return new Ok("验证码已发送", null);
    }

    private Object registerVerify(Call c) throws ApiError {
        String mobile = required(c, "mobile");
        notRegistered(mobile);
        checkSms(mobile, required(c, "securityCode"), false);
        return new Ok("验证成功", null);
    }

    private Object registerUser(Call c) throws ApiError {
        String mobile = required(c, "mobile");
        notRegistered(mobile);
        String password = required(c, "passwd");
        checkSms(mobile, required(c, "securityCode"), true);
        User u = newUser(mobile, password, param(c, "displayName"));
        return new Ok("注册成功", signIn(u).content);
    }

    // ---------------------------------------------------------------- own account

    private Object resetPasswordSendSms(Call c) throws ApiError {
        Sms s = sms.get(c.user.mobile);
        if (s != null && System.currentTimeMillis() - s.sentAt < SMS_RESEND_MILLIS) {
            throw new ApiError(SMS_ALREADY_SENT, "验证码已发送，请稍后再试");
        }
        sendSms(c.user.mobile);
        return new Ok("验证码已发送", null);
    }

    private Object resetPasswordBySms(Call c) throws ApiError {
        String password = required(c, "newPasswd");
        checkSms(c.user.mobile, required(c, "securityCode"), true);
        c.user.password = password;
        return new Ok("密码修改成功", null);
    }

    private Object resetPasswordByOld(Call c) throws ApiError {
        if (c.user.password == null || !c.user.password.equals(param(c, "oldPasswd"))) {
            throw new ApiError(10007, "原密码错误");
        }
        c.user.password = required(c, "newPasswd");
        return new Ok("密码修改成功", null);
    }

    private Object changeMobileSendSms(Call c) throws ApiError {
        String mobile = required(c, "newMobile");
        notRegistered(mobile);
        sendSms(mobile);
        return new Ok("验证码已发送", null);
    }

    private Object changeMobile(Call c) throws ApiError {
        String mobile = required(c, "newMobile");
        notRegistered(mobile);
        checkSms(mobile, required(c, "securityCode"), true);
        c.user.mobile = mobile;
        return new Ok("手机号修改成功", userDetail(c.user));
    }

    private Map<String, Object> userDetail(User u) {
        Map<String, Object> m = userJson(u);
        m.put("imagePath", u.imagePath);
        m.put("realName", u.realName);
        m.put("IDcard", u.idCard);
        return m;
    }

    private Object changeAvatar(Call c) throws ApiError {
        c.user.imagePath = required(c, "imagePath");
        return new Ok("头像修改成功", null);
    }

    private Object changeDetailInfo(Call c) throws ApiError {
        User u = c.user;
        if (param(c, "realName") != null) {
            u.realName = param(c, "realName");
        }
        if (param(c, "sex") != null) {
            u.gender = intParam(c, "sex");
        }
        if (param(c, "birthday") != null) {
            u.birth = param(c, "birthday");
        }
        if (param(c, "IDcard") != null) {
            u.idCard = param(c, "IDcard");
        }
        return new Ok("修改成功", userDetail(u));
    }

    private Object changeUserInfo(Call c) throws ApiError {
        User u = c.user;
        if (param(c, "imagePath") != null) {
            u.imagePath = param(c, "imagePath");
        }
        if (param(c, "name") != null) {
            u.name = param(c, "name");
        }
        if (param(c, "gender") != null) {
            u.gender = intParam(c, "gender");
        }
        if (param(c, "birth") != null) {
            u.birth = param(c, "birth");
        }
        return new Ok("修改成功", userDetail(u));
    }

    /** Multipart {fileType, file, token}; the token comes as a field, not a header. */
    private Object upload(Call c) throws ApiError, IOException {
        String token = param(c, "token") != null ? param(c, "token") : c.token;
        signedIn(token);
        Upload file = c.files.get("file");
        if (file == null) {
            throw new ApiError(40001, "请选择上传的文件");
        }
        String ext = "";
        int dot = file.filename.lastIndexOf('.');
        if (dot >= 0 && file.filename.length() - dot <= 6) {
            ext = file.filename.substring(dot).toLowerCase();
        }
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        Files.write(uploadDir.resolve(name), file.bytes);
        String path = "upload/" + name;
        System.out.println("[api] 上传 " + file.filename + " (" + file.bytes.length + " 字节) -> " + uploadDir.resolve(name));
        Map<String, Object> info = map("path", path, "fileType", param(c, "fileType"),
                "size", String.valueOf(file.bytes.length), "name", file.filename);
        return new Ok("上传成功", map("url", path, "content", info));
    }

    private Result serveUpload(String name) throws IOException {
        Path file = uploadDir.resolve(name).normalize();
        if (name.contains("/") || !file.startsWith(uploadDir) || !Files.isRegularFile(file)) {
            return new Result(404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String type = Files.probeContentType(file);
        return new Result(200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
    }

    private Object version(Call c) {
        JsonObject v = data.version.deepCopy();
        String file = v.has("file") ? v.remove("file").getAsString() : "patient.apk";
        v.addProperty("versionUrl", "http://" + c.host + "/download/" + file);
        return v;
    }

    /** The update package named in the version entry: a small stand-in file. */
    private Result serveDownload(String name) {
        String file = data.version.has("file") ? data.version.get("file").getAsString() : "patient.apk";
        if (!name.equals(file)) {
            return new Result(404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String text = "update package " + data.version.get("versionName").getAsString()
                + " (versionCode " + data.version.get("versionCode").getAsString() + ")\n";
        return new Result(200, "application/vnd.android.package-archive", text.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- hospitals

    private Hospital hospital(int id) throws ApiError {
        Hospital h = data.hospital(id);
        if (h == null) {
            throw new ApiError(20001, "医院不存在");
        }
        return h;
    }

    private Map<String, Object> hospitalJson(Hospital h, User u) {
        return map("createDate", h.createDate, "modifyDate", h.modifyDate, "id", h.id, "org", h.org,
                "companyName", h.companyName, "memo", h.memo, "logo", h.logo, "area", h.area,
                "address", h.address, "areaAddress", h.areaAddress, "isEnable", h.isEnable,
                "isTop", u != null && u.topHospital == h.id);
    }

    /** Bound hospitals, the pinned one first. */
    private Object myHospitals(Call c) {
        List<Object> list = new ArrayList<>();
        User u = c.user;
        if (u.hospitals.contains(u.topHospital)) {
            list.add(hospitalJson(data.hospital(u.topHospital), u));
        }
        for (int id : u.hospitals) {
            if (id != u.topHospital) {
                list.add(hospitalJson(data.hospital(id), u));
            }
        }
        return list;
    }

    private Object allHospitals(Call c) {
        List<Object> list = new ArrayList<>();
        for (Hospital h : data.hospitals) {
            if (h.isEnable) {
                list.add(hospitalJson(h, c.user));
            }
        }
        return list;
    }

    private Object bindHospital(Call c) throws ApiError {
        Hospital h = hospital(intParam(c, "companyId"));
        if (c.user.hospitals.contains(h.id)) {
            throw new ApiError(20002, "您已绑定该医院");
        }
        c.user.hospitals.add(h.id);
        return new Ok("绑定成功", hospitalJson(h, c.user));
    }

    private Object pinHospital(Call c) throws ApiError {
        Hospital h = hospital(intParam(c, "companyId"));
        if (!c.user.hospitals.contains(h.id)) {
            throw new ApiError(20003, "您尚未绑定该医院");
        }
        if (Boolean.parseBoolean(param(c, "isTop"))) {
            c.user.topHospital = h.id;
        } else if (c.user.topHospital == h.id) {
            c.user.topHospital = 0;
        }
        return new Ok("设置成功", hospitalJson(h, c.user));
    }

    private Object doctors(Call c) throws ApiError {
        List<Object> list = new ArrayList<>();
        for (Doctor d : hospital(intParam(c, "companyId")).doctors) {
            list.add(map("id", d.id, "name", d.name, "gender", d.gender, "birth", d.birth, "mobile", d.mobile,
                    "imagepath", d.imagePath, "createdate", d.createDate, "modifydate", d.modifyDate, "user", d.user));
        }
        return list;
    }

    /** The doctors (user ids) who treated the signed-in user at this hospital. */
    private Object operatedDoctors(Call c) throws ApiError {
        int companyId = hospital(intParam(c, "companyId")).id;
        Set<Integer> ids = new LinkedHashSet<>();
        for (Project p : c.user.projects) {
            if (p.companyId == companyId) {
                for (Operation o : p.operationlist) {
                    for (Operator op : o.operatorlist) {
                        ids.add(op.userid);
                    }
                }
            }
        }
        return new ArrayList<>(ids);
    }

    private Object notices(Call c) throws ApiError {
        List<Notice> list = new ArrayList<>(hospital(intParam(c, "companyId")).notices);
        list.sort(Comparator.comparing((Notice n) -> n.createDate).reversed());
        return list;
    }

    // ---------------------------------------------------------------- account

    private Account account(Call c) throws ApiError {
        return data.account(c.user, hospital(intParam(c, "companyId")).id);
    }

    private static boolean expired(Coupon coupon) {
        return coupon.expiration != null && coupon.expiration.compareTo(LocalDate.now().format(Data.DAY)) < 0;
    }

    /** deposit = what is left on the deposits; coupon = what is left on vouchers still valid; point = the points' sum. */
    private Object accountInfo(Call c) throws ApiError {
        int companyId = hospital(intParam(c, "companyId")).id;
        Account a = data.account(c.user, companyId);
        double deposit = 0;
        for (Deposit d : a.deposits) {
            deposit += d.rest;
        }
        double coupon = 0;
        for (Coupon v : a.coupons) {
            if (!expired(v)) {
                coupon += v.rest;
            }
        }
        double point = 0;
        for (Point p : a.points) {
            point += p.Amount;
        }
        return map("id", companyId * 100000 + c.user.id, "deposit", deposit, "coupon", coupon, "point", point);
    }

    private Object coupons(Call c) throws ApiError {
        List<Object> list = new ArrayList<>();
        for (Coupon v : account(c).coupons) {
            list.add(map("name", v.name, "scope", v.scope, "expiration", v.expiration, "amount", v.amount,
                    "rest", v.rest, "createtime", v.createtime));
        }
        return list;
    }

    // ---------------------------------------------------------------- staff and chat

    private Doctor staffByUser(int user) throws ApiError {
        for (Hospital h : data.hospitals) {
            Doctor d = Data.doctor(h, user);
            if (d != null) {
                return d;
            }
        }
        throw new ApiError(30008, "医生不存在");
    }

    private Object doctorDetail(Doctor d) {
        List<Object> tags = new ArrayList<>();
        for (String t : d.tags) {
            tags.add(map("name", t));
        }
        return map("staff", map("id", d.id, "name", d.name, "gender", d.gender, "mobile", d.mobile, "birth", d.birth),
                "staffExtend", map("user", String.valueOf(d.user), "imagePath", d.imagePath, "memo", d.memo),
                "tags", tags);
    }

    private Object staffRoles(Call c) throws ApiError {
        int user = yxNumber(c);
        staffByUser(user);
        List<Object> list = new ArrayList<>();
        for (Hospital h : data.hospitals) {
            Doctor d = Data.doctor(h, user);
            if (d != null) {
                list.add(map("company_name", h.companyName, "role", d.title));
            }
        }
        return list;
    }

    /** A chat group of the user and a doctor; answers the group id. */
    private Object launchTeam(Call c) throws ApiError {
        Hospital h = hospital(intParam(c, "companyId"));
        Doctor d = Data.doctor(h, intParam(c, "staffId"));
        if (d == null) {
            throw new ApiError(30008, "医生不存在");
        }
        for (Team t : data.teams.values()) {
            if (t.userId == c.user.id && t.companyId == h.id && t.staffId == d.user) {
                return t.tid;
            }
        }
        Team t = new Team();
        t.tid = String.valueOf(data.newId());
        t.userId = c.user.id;
        t.companyId = h.id;
        t.staffId = d.user;
        data.teams.put(t.tid, t);
        return t.tid;
    }

    private Object consultLog(Call c) {
        System.out.println("[api] 咨询记录 " + c.path + " " + c.params);
        return null;
    }

    // ---------------------------------------------------------------- treatment

    private Object cureList(Call c) throws ApiError {
        int companyId = hospital(intParam(c, "companyId")).id;
        List<Project> list = new ArrayList<>();
        for (Project p : c.user.projects) {
            if (p.companyId == companyId) {
                list.add(p);
            }
        }
        return list;
    }

    private Map<String, Object> recordJson(Appointment a) {
        Hospital h = data.hospital(a.companyId);
        Branch b = Data.branch(h, a.branch);
        Doctor d = Data.doctor(h, a.doctor);
        return map("id", a.id, "status", a.status,
                "appointmentdate", a.date, "appointmentstarttime", a.start, "appointmentendtime", a.end,
                "username", d != null ? d.name : "", "userid", a.doctor,
                "hospitalid", a.branch, "hospitalname", b != null ? b.name : "",
                "chargename", a.chargeName, "chargeid", a.chargeId,
                "customerid", a.userId, "customername", a.customerName, "remark", a.remark);
    }

    private Object appointList(Call c) throws ApiError {
        int companyId = hospital(intParam(c, "companyId")).id;
        List<Appointment> mine = new ArrayList<>();
        for (Appointment a : data.appointments) {
            if (a.userId == c.user.id && a.companyId == companyId) {
                mine.add(a);
            }
        }
        mine.sort(Comparator.comparing((Appointment a) -> a.date + " " + a.start).reversed());
        List<Object> records = new ArrayList<>();
        List<Integer> reviewIds = new ArrayList<>();
        for (Appointment a : mine) {
            records.add(recordJson(a));
            for (Review r : data.reviews) {
                if (r.appointId == a.id) {
                    reviewIds.add(a.id);
                    break;
                }
            }
        }
        return map("reviewids", reviewIds, "appolints", records);
    }

    private Object branchDoctors(Call c) throws ApiError {
        Hospital h = hospital(intParam(c, "companyId"));
        int branch = intParam(c, "subHospitalId");
        List<Object> list = new ArrayList<>();
        for (Doctor d : h.doctors) {
            if (d.branch == branch) {
                list.add(map("id", d.id, "username", d.name, "starttime", d.startTime, "endtime", d.endTime,
                        "hospitalid", d.branch, "userid", d.user, "num", d.capacity));
            }
        }
        return list;
    }

    private List<Appointment> activeBookings(Doctor d, String date) {
        List<Appointment> list = new ArrayList<>();
        for (Appointment a : data.appointments) {
            if (a.doctor == d.user && a.date.equals(date) && a.status != -1) {
                list.add(a);
            }
        }
        return list;
    }

    private static boolean works(Doctor d, LocalDate day) {
        return d.workDays.contains(day.getDayOfWeek().getValue());
    }

    /** One entry per doctor of the branch and day: status 1 bookable, 0 full or not working. */
    private Object shifts(Call c) throws ApiError {
        Hospital h = hospital(intParam(c, "companyId"));
        int branch = intParam(c, "subHospitalId");
        LocalDate from = dateParam(c, "startTime");
        LocalDate to = dateParam(c, "endTime");
        List<Object> list = new ArrayList<>();
        for (LocalDate day = from; !day.isAfter(to) && !day.isAfter(from.plusDays(62)); day = day.plusDays(1)) {
            String date = day.format(Data.DAY);
            for (Doctor d : h.doctors) {
                if (d.branch == branch) {
                    boolean open = works(d, day) && activeBookings(d, date).size() < d.capacity;
                    list.add(map("userid", d.user, "status", open ? 1 : 0, "shiftdate", date));
                }
            }
        }
        return list;
    }

    /** Refuses a day the doctor doesn't work, a full day, or a slot overlapping another booking. */
    private void checkSlot(Doctor d, LocalDate day, String start, String end) throws ApiError {
        if (!works(d, day)) {
            throw new ApiError(30003, "该医生当日不出诊");
        }
        List<Appointment> booked = activeBookings(d, day.format(Data.DAY));
        if (booked.size() >= d.capacity) {
            throw new ApiError(30002, "该医生当日预约已满");
        }
        for (Appointment a : booked) {
            if (start.compareTo(a.end) < 0 && a.start.compareTo(end) < 0) {
                throw new ApiError(30001, "该时段已被预约，请选择其他时段");
            }
        }
    }

    private Object book(Call c) throws ApiError {
        Hospital h = hospital(intParam(c, "companyId"));
        Branch b = Data.branch(h, intParam(c, "subHospitalId"));
        if (b == null) {
            throw new ApiError(30012, "分院不存在");
        }
        Doctor d = Data.doctor(h, intParam(c, "staffId"));
        if (d == null || d.branch != b.id) {
            throw new ApiError(30008, "医生不存在");
        }
        Project p = data.project(c.user, h.id, intParam(c, "chargeId"));
        if (p == null) {
            throw new ApiError(30007, "治疗项目不存在");
        }
        LocalDate day = dateParam(c, "appointDate");
        String start = timeParam(c, "startTime");
        String end = timeParam(c, "endTime");
        checkSlot(d, day, start, end);
        Appointment a = new Appointment();
        a.id = data.newId();
        a.userId = c.user.id;
        a.customerName = c.user.name;
        a.companyId = h.id;
        a.branch = b.id;
        a.doctor = d.user;
        a.chargeId = p.chargeid;
        a.chargeName = p.chargename;
        a.date = day.format(Data.DAY);
        a.start = start;
        a.end = end;
        a.status = 0;
        data.appointments.add(a);
        return new Ok("预约成功", recordJson(a));
    }

    private Appointment myAppointment(Call c, String idParam) throws ApiError {
        Appointment a = data.appointment(intParam(c, idParam));
        if (a == null || a.userId != c.user.id) {
            throw new ApiError(30004, "预约不存在");
        }
        return a;
    }

    private void checkPending(Appointment a) throws ApiError {
        if (a.status == -1) {
            throw new ApiError(30005, "该预约已取消");
        }
        if (a.status == 1) {
            throw new ApiError(30006, "该预约已就诊");
        }
    }

    private Object cancel(Call c) throws ApiError {
        Appointment a = myAppointment(c, "appointId");
        checkPending(a);
        a.status = -1;
        return new Ok("取消成功", recordJson(a));
    }

    // ---------------------------------------------------------------- reviews

    private Map<String, Object> reviewJson(Review r) {
        return map("isAnony", r.isAnony, "imagePath", r.imagePath, "name", r.name, "projectScore", r.projectScore,
                "content", r.content, "staffScore", r.staffScore, "createDate", r.createDate);
    }

    /** The project's score and its reviews, newest first: an empty list and no score when none yet. */
    private Object projectReview(Call c) throws ApiError {
        int companyId = hospital(intParam(c, "companyId")).id;
        int projectId = intParam(c, "projectId");
        List<Review> list = new ArrayList<>();
        for (Review r : data.reviews) {
            if (r.companyId == companyId && r.projectId == projectId) {
                list.add(r);
            }
        }
        if (list.isEmpty()) {
            return map("projectScore", null, "reviews", list);
        }
        list.sort(Comparator.comparing((Review r) -> r.createDate).reversed());
        float total = 0;
        List<Object> reviews = new ArrayList<>();
        for (Review r : list) {
            total += r.projectScore;
            reviews.add(reviewJson(r));
        }
        Map<String, Object> score = map("createDate", list.get(list.size() - 1).createDate,
                "modifyDate", list.get(0).createDate, "id", companyId * 100000 + projectId, "company", companyId,
                "projectId", String.valueOf(projectId), "totalScore", total,
                "averageScore", Math.round(total / list.size() * 10) / 10f, "scoreCount", list.size());
        return map("projectScore", score, "reviews", reviews);
    }

    private Object appointReview(Call c) throws ApiError {
        Appointment a = myAppointment(c, "appointId");
        List<Object> list = new ArrayList<>();
        for (Review r : data.reviews) {
            if (r.appointId == a.id) {
                list.add(reviewJson(r));
            }
        }
        return list;
    }

    private Object addReview(Call c) throws ApiError {
        Appointment a = myAppointment(c, "appointId");
        if (a.status != 1) {
            throw new ApiError(30010, "就诊后才能评价");
        }
        for (Review r : data.reviews) {
            if (r.appointId == a.id) {
                throw new ApiError(30009, "该预约已评价");
            }
        }
        Review r = new Review();
        r.id = data.newId();
        r.companyId = a.companyId;
        r.projectId = a.chargeId;
        r.appointId = a.id;
        r.userId = c.user.id;
        r.name = c.user.name;
        r.imagePath = c.user.imagePath;
        r.isAnony = Boolean.parseBoolean(param(c, "isAnony"));
        r.projectScore = intParam(c, "projectScore");
        r.staffScore = intParam(c, "staffScore");
        r.content = required(c, "content");
        r.createDate = Data.now();
        data.reviews.add(r);
        return new Ok("评价成功", reviewJson(r));
    }
}
