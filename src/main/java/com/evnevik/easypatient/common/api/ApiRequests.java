/*
 * Static wrappers that each build one server request and send it through HttpUtils.get or
 * HttpUtils.post with the caller's callback. Most build an xUtils RequestParams on
 * AppConfig.serverUrl plus an endpoint path; others use a params subclass that carries its own URL
 * and arguments. Calls for a logged-in user read the access_token from UserSession.getUser(), so
 * they throw a NullPointerException if no user is in the session. Login, registration, SMS and
 * password-recovery calls send no token. Both consult-logging calls report to a shared internal
 * callback, not to a caller's.
 */
package com.evnevik.easypatient.common.api;

import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.common.bean.ImConsult;
import com.evnevik.easypatient.common.bean.StaffDetailInfoParams;
import com.evnevik.easypatient.common.bean.User;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.HttpUtils;
import com.evnevik.easypatient.common.utils.LogUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.cure.request.GetDoctorsParams;
import com.evnevik.easypatient.cure.request.StaffDetailInfoThrouTidParams;
import com.evnevik.easypatient.hospital.request.FouseHosParams;
import com.evnevik.easypatient.login.request.LoginParams;
import com.evnevik.easypatient.message.request.CreateTeamParams;
import com.evnevik.easypatient.my.request.ChangeUserDetailInfoParams;
import com.evnevik.easypatient.my.request.MobileResetParams;
import com.evnevik.easypatient.my.request.ResetPasswordSendSmsParams;
import com.evnevik.easypatient.my.request.SetCompanyTopParams;
import com.evnevik.easypatient.my.request.UploadHeadParams;
import com.evnevik.easypatient.my.request.UploadImagePathParams;
import com.evnevik.easypatient.password.request.ForgetPasswordResetParams;
import com.evnevik.easypatient.password.request.ForgetPasswordSendSmsVerifyParams;
import com.evnevik.easypatient.password.request.MobildSendSmsParams;
import com.evnevik.easypatient.register.request.RegisterUserParams;
import com.evnevik.easypatient.register.request.RegisterVerifyParams;
import com.evnevik.easypatient.register.request.SendsmsParams;
import com.netease.nim.NimUIKit;

import java.io.File;

import org.xutils.http.RequestParams;

/**
 * 统一管理所有API、请求参数
 */
public class ApiRequests {

    /**
     * The five guardApi calls that start here share one shape: a GET carrying companyId as a
     * parameter, tied to the user only through the token header.
     */
    public static void getGuardAccountPointList(String companyId, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/guardApi/getGuardAccountPointList.jhtml");
        params.addHeader("access_token",UserSession.getUser().access_token);
        params.addParameter("companyId",companyId);
        HttpUtils.get(params,callback);
    }
    public static void getGuardAccountInfo(String companyId, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/guardApi/getGuardAccountInfo.jhtml");
        params.addHeader("access_token",UserSession.getUser().access_token);
        params.addParameter("companyId",companyId);
        HttpUtils.get(params,callback);
    }
    public static void getGuardAccountDepositDetails(String companyId, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/guardApi/getGuardAccountDepositDetails.jhtml");
        params.addHeader("access_token",UserSession.getUser().access_token);
        params.addParameter("companyId",companyId);
        HttpUtils.get(params,callback);
    }
    public static void getGuardAccountDepositList(String companyId, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/guardApi/getGuardAccountDepositList.jhtml");
        params.addHeader("access_token",UserSession.getUser().access_token);
        params.addParameter("companyId",companyId);
        HttpUtils.get(params,callback);
    }
    public static void getGuardAccountCouponList(String companyId, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/guardApi/getGuardAccountCouponList.jhtml");
        params.addHeader("access_token",UserSession.getUser().access_token);
        params.addParameter("companyId",companyId);
        HttpUtils.get(params,callback);
    }

    /**
     * Both the header token and the userId parameter come from the session user, so the list is
     * tied to that user as well as to companyId.
     */
    public static void getUserMsgSendedList(String companyId, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/ruleMessage/getUserMsgSendedList.jhtml");
        params.addHeader("access_token",UserSession.getUser().access_token);
        params.addParameter("companyId",companyId);
        params.addParameter("userId",UserSession.getUser().id);
        HttpUtils.get(params,callback);
    }

    /**
     * 根据群id获取成员
     *
     * @param tid
     * @param callback
     */
    public static void getStaffDetailInfoByTid(String tid, HttpRequestCallback callback) {
        // The params class builds the URL and the tid argument itself; only the token header
        // is added here.
        StaffDetailInfoThrouTidParams params = new StaffDetailInfoThrouTidParams(tid);
        params.addHeader("access_token", UserSession.getUser().access_token);
        HttpUtils.get(params, callback);
    }

    /**
     * 手机号修改
     *
     * @param mobile
     * @param securityCode
     * @param callback
     */
    public static void mobileReset(String mobile, String securityCode, HttpRequestCallback callback) {
        // MobileResetParams carries the new mobile and its security code; the request is sent by
        // POST with the token.
        MobileResetParams params = new MobileResetParams(mobile, securityCode);
        params.addHeader("access_token", UserSession.getUser().access_token);
        HttpUtils.post(params, callback);
    }

    /**
     * @param yxId     人员
     * @param callback
     */
    public static void getStaffDetailInfo(String yxId, HttpRequestCallback callback) {
        // The yxId goes into the StaffDetailInfoParams constructor, which builds the request; only
        // the token header is added here.
        StaffDetailInfoParams params = new StaffDetailInfoParams(yxId);
        params.addHeader("access_token", UserSession.getUser().access_token);
        HttpUtils.get(params, callback);
    }


    public static void getProjectReview(int companyId, int projectId, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/review/getProjectReview.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        // The int ids are turned into strings, so companyId 12 is sent as "12".
        params.addParameter("companyId", String.valueOf(companyId));
        params.addParameter("projectId", String.valueOf(projectId));
        HttpUtils.get(params, callback);
    }


    public static void getAppointReview(int companyId, int companyAppointId, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/review/getAppointReview.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        params.addParameter("companyId", String.valueOf(companyId));
        // The companyAppointId argument goes out under the name appointId.
        params.addParameter("appointId", String.valueOf(companyAppointId));
        HttpUtils.get(params, callback);
    }


    /**
     * The staffId argument is sent as companyStaff.
     */
    public static void addReview(int companyId, int projectScore, int staffScore, int appointId, int projectId,
                                 int staffId, String content, boolean isAnony, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/review/add.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        params.addParameter("companyId", String.valueOf(companyId));
        // The two scores and isAnony are passed as an int and a boolean, while the ids are
        // converted with String.valueOf. addParameter accepts an Object, so both forms reach the
        // request.
        params.addParameter("projectScore", projectScore);
        params.addParameter("staffScore", staffScore);
        params.addParameter("appointId", String.valueOf(appointId));
        params.addParameter("projectId", String.valueOf(projectId));
        params.addParameter("companyStaff", String.valueOf(staffId));
        params.addParameter("content", content);
        params.addParameter("isAnony", isAnony);
        HttpUtils.post(params, callback);
    }

    /**
     * 根据yxid获取权限信息
     *
     * @param yxid
     * @param callback
     */
    public static void getAuthInfo(String yxid, HttpRequestCallback callback) {

        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/staff/getAuthinfo.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        // The argument yxid is sent under the camel-case name yxId, the same name getCompanyInfo
        // uses.
        params.addParameter("yxId", yxid);
        HttpUtils.get(params, callback);
    }

    /**
     * 根据yxid获取机构信息
     *
     * @param yxid
     * @param callback
     */
    public static void getCompanyInfo(String yxid, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/company/getCompanyInfo.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        params.addParameter("yxId", yxid);
        HttpUtils.get(params, callback);
    }

    /**
     * 获取人员的机构角色
     *
     * @param yxId
     * @param callback
     */
    public static void getStaffCompanyRoles(String yxId, HttpRequestCallback callback) {
        // yxId is added as a body parameter but the request goes out through HttpUtils.get, like
        // several calls below.
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/staff/getStaffCompanyRoles.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        params.addBodyParameter("yxId", yxId);
        HttpUtils.get(params, callback);
    }

    /**
     * @param appHospitalId
     * @param callback
     */
    public static void focusHospital(String appHospitalId, HttpRequestCallback callback) {

        // FouseHosParams receives the full URL and the hospital id; the token header is added
        // afterwards.
        FouseHosParams params = new FouseHosParams(AppConfig.serverUrl + "/api/company/focus.jhtml", appHospitalId);
        params.addHeader("access_token", UserSession.getUser().access_token);

        HttpUtils.post(params, callback);
    }

    /**
     * Sent without a token. openId goes out as id, type as oauthLoginType, and platformId is fixed
     * at "1", as in mobileSmsLogin.
     */
    public static void oauthBindMobileLogin(String mobile, String securityCode, String openId, String type, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/login/oauthBindMobileLogin.jhtml");
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("securityCode", securityCode);
        params.addBodyParameter("platformId", "1");
        params.addBodyParameter("id", openId);
        params.addBodyParameter("oauthLoginType", type);
        HttpUtils.post(params, callback);
    }

    public static void mobileLoginSendSms(String mobile, HttpRequestCallback callback) {
        // MobildSendSmsParams takes the mobile and an endpoint path; sendForgetPasswordSms reuses
        // the same class with another path.
        MobildSendSmsParams params = new MobildSendSmsParams(mobile, "/api/login/mobileLoginSendSms.jhtml");
        HttpUtils.post(params, callback);
    }

    public static void oauthBindMobileSendSms(String mobile, HttpRequestCallback callback) {
        // Built by hand with the mobile as the only body parameter and no token, unlike the
        // MobildSendSmsParams calls around it.
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/login/oauthBindMobileSendSms.jhtml");
        params.addBodyParameter("mobile", mobile);
        HttpUtils.post(params, callback);
    }


    public static void sendForgetPasswordSms(String mobile, HttpRequestCallback callback) {
        MobildSendSmsParams params = new MobildSendSmsParams(mobile, "/api/login/forget_passwd_sendsms.jhtml");
        HttpUtils.post(params, callback);
    }

    public static void forgetPasswordSendSmsVerify(String mobile, String securityCode, HttpRequestCallback callback) {
        // Posts the mobile and the received code without a token; the params class supplies the
        // URL.
        ForgetPasswordSendSmsVerifyParams params = new ForgetPasswordSendSmsVerifyParams(mobile, securityCode);
        HttpUtils.post(params, callback);
    }

    public static void forgetPasswordReset(String mobile, String passwd, HttpRequestCallback callback) {
        // Posts the mobile and the new password without a token.
        ForgetPasswordResetParams params = new ForgetPasswordResetParams(mobile, passwd);
        HttpUtils.post(params, callback);
    }

    public static void getVersionInfo(HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/version/version_info.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        // The fixed client value "1" is added as a body parameter even though the request is a
        // GET.
        params.addBodyParameter("client", "1");
        HttpUtils.get(params, callback);
    }

    public static void getMyHospitals(HttpRequestCallback callback) {

        // A POST whose only data is the token header; the server picks the hospitals from it.
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/company/get_myhospitals.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        HttpUtils.post(params, callback);
    }

    public static void getAllCompanies(HttpRequestCallback callback) {
        // Like getMyHospitals, a POST with the token header and no parameters.
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/company/get_all.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        HttpUtils.post(params, callback);
    }

    public static void getAppointList(int companyId, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/treatment/getAppointList.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        // companyId is sent as a body parameter on a GET, the pattern the treatment calls below
        // follow.
        params.addBodyParameter("companyId", String.valueOf(companyId));
        HttpUtils.get(params, callback);
    }

    /**
     * 登录接口
     *
     * @param username 用户名
     * @param password 密码
     * @param callback 回调
     */
    public static void login(String username, String password, HttpRequestCallback callback) {
        // LoginParams holds the URL and credentials; no token is sent, since this call is what
        // obtains one.
        LoginParams loginParams = new LoginParams(username, password);
        HttpUtils.post(loginParams, callback);
    }

    /**
     * 验证手机
     *
     * @param mobile       手机
     * @param securityCode 验证码
     * @param passwd       密码
     * @param callback     回调
     */
    public static void registerVerify(String mobile, String securityCode, String passwd, HttpRequestCallback callback) {
        // Posts the mobile, security code and password without a token.
        RegisterVerifyParams params = new RegisterVerifyParams(mobile, securityCode, passwd);
        HttpUtils.post(params, callback);
    }

    public static void registerUser(String mobile, String securityCode, String passwd, String displayName, HttpRequestCallback callback) {
        // Same inputs as registerVerify plus displayName, sent through RegisterUserParams.
        RegisterUserParams registerUserParams = new RegisterUserParams(mobile, securityCode, passwd, displayName);
        HttpUtils.post(registerUserParams, callback);
    }

    public static void sendSms(String mobile, String accountType, HttpRequestCallback callback) {
        // accountType is passed through to SendsmsParams unchanged.
        SendsmsParams sendsmsParams = new SendsmsParams(mobile, accountType);
        HttpUtils.post(sendsmsParams, callback);
    }

    public static void oauthLogin(String id, String type, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/login/oauthLogin.jhtml");
        // id and type go out as id and oauthLoginType, with no platformId, unlike the bind-mobile
        // login.
        params.addBodyParameter("id", id);
        params.addBodyParameter("oauthLoginType", type);
        HttpUtils.post(params, callback);
    }


    public static void mobileSmsLogin(String mobile, String securityCode, HttpRequestCallback callback) {
        // Logs in with an SMS code; platformId is fixed at "1" and no token is sent.
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/login/mobileSmsLogin.jhtml");
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("securityCode", securityCode);
        params.addBodyParameter("platformId", "1");

        HttpUtils.post(params, callback);

    }

    public static void uploadHead(String status, File tempFile, HttpRequestCallback callback) {
        // The token goes into the UploadHeadParams constructor instead of being added as a header
        // here.
        UploadHeadParams uploadHeadParams = new UploadHeadParams(status, tempFile, UserSession.getUser().access_token);
        // Multipart mode is needed to send tempFile as a file part of the POST.
        uploadHeadParams.setMultipart(true);
        HttpUtils.post(uploadHeadParams, callback);
    }

    public static void resetPasswordSendSms(String mobile, HttpRequestCallback callback) {
        // ResetPasswordSendSmsParams builds the body; this SMS call, unlike the recovery ones,
        // sends the session token.
        ResetPasswordSendSmsParams params = new ResetPasswordSendSmsParams(mobile);
        params.addHeader("access_token", UserSession.getUser().access_token);
        HttpUtils.post(params, callback);
    }

    public static void changeUserDetailInfo(String realName, String sex, String birthday, String IDcard, HttpRequestCallback callback) {
        // The realName, sex, birthday and IDcard strings are passed to the params class unchanged,
        // with the token header.
        ChangeUserDetailInfoParams params = new ChangeUserDetailInfoParams(realName, sex, birthday, IDcard);
        params.addHeader("access_token", UserSession.getUser().access_token);
        HttpUtils.post(params, callback);
    }

    /**
     * 修改个人资料：头像路径、昵称、性别代码（1 男，0 女）、生日（yyyy-MM-dd HH:mm:ss）
     */
    public static void updateUserInfo(String imagePath, String name, String gender, String birth, HttpRequestCallback callback) {
        // imagePath is sent as a plain string field, so any image file has to be uploaded
        // beforehand.
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/user/user_info_modify.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        params.addBodyParameter("imagePath", imagePath);
        params.addBodyParameter("name", name);
        params.addBodyParameter("gender", gender);
        params.addBodyParameter("birth", birth);
        HttpUtils.post(params, callback);
    }

    public static void getCureList(int status, int companyId, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/treatment/curelist.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        params.addBodyParameter("companyId", String.valueOf(companyId));
        // The status argument goes out under the name state.
        params.addBodyParameter("state", String.valueOf(status));
        HttpUtils.get(params, callback);
    }

    public static void cancelCureAppointment(int id, int companyId, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/treatment/cancelCureAppointment.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        params.addBodyParameter("companyId", String.valueOf(companyId));
        // The appointment id argument is sent as appointId together with companyId.
        params.addBodyParameter("appointId", String.valueOf(id));
        HttpUtils.post(params, callback);
    }

    public static void getSubHospital(int companyId, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/treatment/getSubHospital.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        // Lists the sub-hospitals of one company by GET.
        params.addBodyParameter("companyId", String.valueOf(companyId));
        HttpUtils.get(params, callback);
    }

    public static void getSubHospitalDoctorList(int companyId, int subHospitalId, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/treatment/getSubHospitalDoctorList.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        params.addBodyParameter("companyId", String.valueOf(companyId));
        // subHospitalId narrows the doctor list to one branch of the company.
        params.addBodyParameter("subHospitalId", String.valueOf(subHospitalId));
        HttpUtils.get(params, callback);
    }

    public static void getSubHospitalDoctorShiftList(int companyId, int subHospitalId, String startDate, String endDate, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/treatment/getSubHospitalDoctorShiftList.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        params.addBodyParameter("companyId", String.valueOf(companyId));
        params.addBodyParameter("subHospitalId", String.valueOf(subHospitalId));
        // The date strings are passed through unchanged, under the names startTime and endTime.
        params.addBodyParameter("startTime", startDate);
        params.addBodyParameter("endTime", endDate);
        HttpUtils.get(params, callback);
    }

    public static void addCureAppointment(int companyId, int chargeId, int hospitalId, int docId,
                                          String date, String startTime, String endTime, HttpRequestCallback callback) {
        RequestParams params = new RequestParams(AppConfig.serverUrl + "/api/treatment/add_cure_appointment.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        params.addBodyParameter("companyId", String.valueOf(companyId));
        // hospitalId goes out as subHospitalId, docId as staffId and date as appointDate; the time
        // strings are passed through unchanged.
        params.addBodyParameter("chargeId", String.valueOf(chargeId));
        params.addBodyParameter("subHospitalId", String.valueOf(hospitalId));
        params.addBodyParameter("staffId", String.valueOf(docId));
        params.addBodyParameter("appointDate", date);
        params.addBodyParameter("startTime", startTime);
        params.addBodyParameter("endTime", endTime);
        HttpUtils.post(params, callback);
    }


    public static void getOperatedDoctors(int companyId, HttpRequestCallback callback) {
        // GetDoctorsParams takes an endpoint path here, while getDoctors uses its one-argument
        // constructor and that constructor's default path.
        GetDoctorsParams params = new GetDoctorsParams(companyId, "/api/company/getOperatedDocters.jhtml");
        params.addHeader("access_token", UserSession.getUser().access_token);
        HttpUtils.get(params, callback);
    }

    public static void getDoctors(int companyId, HttpRequestCallback callback) {
        GetDoctorsParams params = new GetDoctorsParams(companyId);
        params.addHeader("access_token", UserSession.getUser().access_token);
        HttpUtils.get(params, callback);
    }

    public static void imConsult(String staffId, long companyId) {
        // A null staffId returns before any request is built or logged.
        if (staffId == null)
            return;

        User user = UserSession.getUser();
        // user.id is made a string by concatenation, so an id of 42 is sent as "42".
        ImConsult params = new ImConsult(AppConfig.serverUrl + "/imActionLog/userConsult.jhtml",
                user.id+"", staffId, companyId);
        LogUtils.logInfo("Imconsult chat  user.id--"+user.id+"  staffId--"+staffId);
        params.addHeader("access_token", UserSession.getUser().access_token);
        // The response goes to the shared consultCallback, so callers of this method get no
        // result.
        HttpUtils.post(params, consultCallback);
    }

    /**
     * Created once, when the class is initialized, with NimUIKit.getContext(); imConsult and
     * imConsultCreateTeam both post to it.
     */
    private static HttpRequestCallback consultCallback = new HttpRequestCallback(NimUIKit.getContext()) {
        @Override
        protected void requestOK(String message) {
            if (AppUtils.isResponseSuccess(message)) {
            }
        }

        @Override
        protected void timeOut() {
        }
    };

    /**
     * 统计创建群并请教的接口
     */
    public static void imConsultCreateTeam(String staffId, long companyId) {
        if (staffId == null)
            return;
        LogUtils.logInfo("Imconsult team create");
        User user = UserSession.getUser();
        // Same request as imConsult except for the team-creation log endpoint.
        ImConsult params = new ImConsult(AppConfig.serverUrl + "/imActionLog/userConsultAndCreateTeam.jhtml",
                user.id+"", staffId, companyId);
        params.addHeader("access_token", UserSession.getUser().access_token);
        HttpUtils.post(params, consultCallback);
    }

    public static void createTeam(long companyId, long thirdId, HttpRequestCallback callback) {
        // The two long ids go into CreateTeamParams, and the request is a POST with the token.
        CreateTeamParams params = new CreateTeamParams(companyId, thirdId);
        params.addHeader("access_token", UserSession.getUser().access_token);
        HttpUtils.post(params, callback);
    }

    public static void uploadImagePath(String imagePath, HttpRequestCallback callback) {
        // UploadImagePathParams builds the body from the image path; only the token header is
        // added here.
        UploadImagePathParams params = new UploadImagePathParams(imagePath);
        params.addHeader("access_token", UserSession.getUser().access_token);
        HttpUtils.post(params, callback);
    }

    public static void setCompanyTop(long yxId,boolean onTop ,HttpRequestCallback callback) {
        // Posts the yxId and the onTop flag through SetCompanyTopParams with the token.
        SetCompanyTopParams setCompanyTopParams = new SetCompanyTopParams(yxId,onTop);
        setCompanyTopParams.addHeader("access_token", UserSession.getUser().access_token);
        HttpUtils.post(setCompanyTopParams, callback);
    }
}
