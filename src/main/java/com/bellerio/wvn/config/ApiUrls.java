/*
 * Holds every server endpoint the app calls as a static string, formed by appending a fixed path
 * to a base address chosen once when the class is first loaded. API endpoints extend apiBaseUrl,
 * the hash-routed page links extend webBaseUrl, and webRegisterUrl is chosen on its own. The
 * choice reads AppConfig.devMode and AppConfig.testEnv, so those flags must be set before any code
 * touches this class. After that, changing the flags or a base field leaves every derived string
 * as it was. The fields are neither final nor linked to each other, so reassigning one at runtime
 * changes only that field.
 */
package com.bellerio.wvn.config;

/**
 * API 端点地址定义类
 */
public class ApiUrls {

    /**
     * The base is chosen once at class load. devMode is checked first, and testEnv only matters
     * inside it; with devMode off the production host is used. This field must stay declared above
     * every field built from it. Those fields copy its value at initialisation, so reassigning
     * apiBaseUrl later does not change them. Every base ends with "/", so paths are appended
     * without a leading slash. The system property wvn.api.base, when set, points the app at
     * another server (the stand-in on this machine).
     */
    public static String apiBaseUrl = System.getProperty("wvn.api.base", AppConfig.devMode ?
            (AppConfig.testEnv ?
                    "http://test.nginx.sample.example:31100/"
                    : "http://192.168.0.123:31100/" )
            : "https://api.sample.example/");

    /**
     * Picked with the same flag order as apiBaseUrl, but the system property wvn.web.base
     * overrides all three hosts. Each built-in host ends with "/", so the "#/" routes below join
     * without a doubled slash.
     */
    public static String webBaseUrl = System.getProperty("wvn.web.base", AppConfig.devMode ? (AppConfig.testEnv ? "https://test.mp.sample.example/" : "http://192.168.0.114:8081/") : "https://mp.sample.example/");

    /**
     * Chosen from the flags alone: no system property is read and it is not built from webBaseUrl,
     * so setting wvn.web.base leaves this link on the host the flags picked. The caller appends an
     * id directly after the trailing "id=".
     */
    public static String webRegisterUrl = AppConfig.devMode ? (AppConfig.testEnv ? "https://test.mp.sample.example/#/recRegister?id=" : "http://192.168.0.114:8081/#/recRegister?id=") : "https://mp.sample.example/#/recRegister?id=";

    /**
     * Forum endpoints start here under the "bbs/" segment. Each is the API base plus a relative
     * path, so a base ending in "/" plus "bbs/list-section" gives the base followed by
     * "bbs/list-section".
     */
    public static String bbsSectionListUrl = apiBaseUrl + "bbs/list-section";
    public static String bbsTopicSearchUrl = apiBaseUrl + "bbs/topic/search";
    public static String bbsAddTopicUrl = apiBaseUrl + "bbs/add-topic";


    /**
     * Built like its neighbours, so it takes whatever base was chosen when the class loaded,
     * including one set through wvn.api.base.
     */
    public static String bbsChooseCallUrl = apiBaseUrl + "bbs/choose-call";

    public static String bbsUpdateTopicUrl = apiBaseUrl + "bbs/update-topic";
    public static String bbsDeleteTopicUrl = apiBaseUrl + "bbs/delete-topic";
    public static String bbsListTopicUrl = apiBaseUrl + "bbs/list-topic";
    public static String bbsListTopicAndReplyUrl = apiBaseUrl + "bbs/list-topic-and-reply";
    /**
     * The "-v2" suffix is part of the path itself, not a parameter, so these two strings are used
     * as they stand.
     */
    public static String bbsListMineTopicUrl = apiBaseUrl + "bbs/list-mine-topic-v2";
    public static String bbsListMineReplyUrl = apiBaseUrl + "bbs/list-mine-reply-v2";
    public static String bbsSectionRecommendUrl = apiBaseUrl + "bbs/section-recommend";
    public static String bbsListAdvertUrl = apiBaseUrl + "bbs/list-advert";
    public static String bbsViewTopicUrl = apiBaseUrl + "bbs/view-topic";
    public static String bbsMoreReplyUrl = apiBaseUrl + "bbs/more-reply";
    public static String bbsAddReplyUrl = apiBaseUrl + "bbs/add-reply";

    /**
     * These three reply endpoints differ only in the word before "-reply"; each holds its own full
     * string.
     */
    public static String bbsBestReplyUrl = apiBaseUrl + "bbs/best-reply";
    public static String bbsDownReplyUrl = apiBaseUrl + "bbs/down-reply";
    public static String bbsUpReplyUrl = apiBaseUrl + "bbs/up-reply";

    public static String bbsReportTopicUrl = apiBaseUrl + "bbs/report-topic";
    public static String bbsFocusTopicUrl = apiBaseUrl + "bbs/focus-topic";
    public static String bbsCancelFocusTopicUrl = apiBaseUrl + "bbs/cancel-focus-topic";

    /**
     * Unlike the fields around it, this path has no "bbs/" segment and is joined straight onto the
     * base.
     */
    public static String listFocusTopicUrl = apiBaseUrl + "list-focus-topic";
    /**
     * Forum uploads go under "bbs/file/", while the avatar and ID card uploads further down use
     * "person/workers/".
     */
    public static String bbsFileUploadUrl = apiBaseUrl + "bbs/file/upload";

    public static String bbsRecommendExpertUrl = apiBaseUrl + "bbs/recommend-expert";

    public static String bbsReportClassUrl = apiBaseUrl + "bbs/report-class";

    /**
     * Holds exactly the same string as bbsReportTopicUrl. The two are separate fields, so editing
     * or reassigning one leaves the other unchanged.
     */
    public static String bbsReportTopicAltUrl = apiBaseUrl + "bbs/report-topic";

    /**
     * Shares the "bbs/report-" stem with the topic and class report paths above.
     */
    public static String bbsReportReplyUrl = apiBaseUrl + "bbs/report-reply";

    /**
     * Push-message endpoints share the "message/push/" prefix. Their path spellings mix camelCase
     * and hyphens, so copy them exactly when adding more.
     */
    public static String pushMessagePageUrl = apiBaseUrl + "message/push/page";
    public static String pushSetAllReadUrl = apiBaseUrl + "message/push/setAllRead";
    public static String pushUnreadUrl = apiBaseUrl + "message/push/unread";

    public static String pushReadMessageUrl = apiBaseUrl + "message/push/read-message";

    /**
     * 发送验证码
     */
    public static String ssoSendCodeUrl = apiBaseUrl + "sso/account/sendCodeApp";

    /**
     * 验证码登录
     */
    public static String ssoAccountLoginUrl = apiBaseUrl + "sso/account/accountLoginApp";

    /**
     * 根据token得到用户信息
     */
    public static String ssoMeByTokenUrl = apiBaseUrl + "sso/workers/meByToken";
    /**
     * Shares the "sso/workers/" prefix with ssoMeByTokenUrl and ssoWorkersInfoUrl. Each keeps its
     * own full copy of that prefix.
     */
    public static String ssoMeByAccountUrl = apiBaseUrl + "sso/workers/meByAccount";

    /**
     * 根据token得到简历信息
     */
    public static String ssoResumeByTokenUrl = apiBaseUrl + "sso/resume/getResumeByToken";

    /**
     * 根据用户id得到用户信息
     */
    public static String ssoWorkersInfoUrl = apiBaseUrl + "sso/workers/info";

    /**
     * 得到轮播图广告列表
     */
    public static String ssoAdvertCarouselUrl = apiBaseUrl + "sso/advert/carousel";

    /**
     * 条件查询已发布的岗位列表
     */
    public static String ssoEntRecruitPageUrl = apiBaseUrl + "sso/entRecruit/getListPageEntRec";

    /**
     * 获取岗位详情
     */
    public static String ssoEntRecruitInfoUrl = apiBaseUrl + "sso/entRecruit/getRecruitInfo";


    /**
     * 获取企业详细信息
     */
    public static String labourEnterpriseInfoUrl = apiBaseUrl + "labour/enterprise/getEnterpriseInfo";

    /**
     * 企业福利列表
     */
    public static String labourEnterpriseSpecialsUrl = apiBaseUrl + "labour/special/queryEnterpriseSpecials";

    /**
     * 我的匹配岗位列表
     */
    public static String labourMatchingRecruitUrl = apiBaseUrl + "labour/enterpriseRecruit/getListMatchingRec";

    /**
     * 探索岗位
     */
    public static String labourExploreRecruitUrl = apiBaseUrl + "labour/enterpriseRecruit/getListExploreRec";

    /**
     * 报名列表
     */
    public static String ssoRecruitApplicantListUrl = apiBaseUrl + "sso/entRecruitApply/listEnterpriseRecruitApplicant";

    /**
     * 企业陪护列表
     */
    public static String labourEntSpecialListUrl = apiBaseUrl + "labour/enterprise/listEntSpecial";

    /**
     * 上传头像
     */
    public static String workersUploadAvatarUrl = apiBaseUrl + "person/workers/uploadAvatar";

    /**
     * 上传证件照
     */
    public static String workersUploadIdCardUrl = apiBaseUrl + "person/workers/uploadIdCard";

    /**
     * 签到打卡提交
     */
    public static String frontClockAddUrl = apiBaseUrl + "labour/frontClock/add";

    /**
     * 群聊设置
     */
    public static String entGroupInfoUrl = apiBaseUrl + "labour/entGroup/getGroupInfo";


    /**
     * Shares "labour/frontClock/" with frontClockAddUrl. Renaming that segment means editing all
     * four of these fields, since none is built from another.
     */
    public static String frontClockEditUrl = apiBaseUrl + "labour/frontClock/edit";
    public static String frontClockUserListUrl = apiBaseUrl + "labour/frontClock/getListUserClock";

    public static String frontClockInfoUrl = apiBaseUrl + "labour/frontClock/getInfoById";

    /**
     * 修改密码
     */
    public static String accountChangePasswordUrl = apiBaseUrl + "sso/account/changePassword";

    /**
     * 热门职位
     */
    public static String recruitHotListUrl = apiBaseUrl + "sso/recruitHot/getListEnterpriseRecruitHot";

    /**
     * 面试命令
     */
    public static String entInterviewBySignUpUrl = apiBaseUrl + "sso/entInterview/getInterviewBySignUpIdA";


    /**
     * 岗位详细信息
     */
    public static String signUpInfoUrl = apiBaseUrl + "sso/signUp/getInfoById";

    /**
     * 岗位状态统计
     */
    public static String signUpMessageNumUrl = apiBaseUrl + "sso/signUp/getMessageNum";

    /**
     * 用户确认在岗
     */
    public static String signUpEditStatusUrl = apiBaseUrl + "person/signUp/editSignUpApplyStatus";

    /**
     * 培训信息 + 岗位信息
     */
    public static String enterpriseStaffInfoUrl = apiBaseUrl + "labour/enterpriseStaff/getStaffInfoBySignUpId";

    /**
     * 确认人数召集
     */
    public static String enterpriseStaffUpdateUrl = apiBaseUrl + "labour/enterpriseStaff/updateIncumbencyEnterpriseStaff";

    /**
     * 签到打卡
     */
    public static String enterpriseStaffAppUrl = apiBaseUrl + "labour/enterpriseStaff/AppEnterpriseStaff";

    /**
     * 身份证上传保存
     */
    public static String enterpriseStaffUploadUrl = apiBaseUrl + "labour/enterpriseStaff/upload";

    /**
     * Sits under "person/workers/", a different prefix from ssoMeByAccountUrl, which uses
     * "sso/workers/".
     */
    public static String workersMeByAccountIdUrl = apiBaseUrl + "person/workers/meByAccountId";

    /**
     * Lives under "sso/account/" together with the code, login and password-change paths.
     */
    public static String accountRefreshRongCloudTokenUrl = apiBaseUrl + "sso/account/refreshRongCloudToken";

    /** 工人出行列表 */
    public static String tripInfoListUrl = apiBaseUrl + "person/tripInfo/getListUserTripInfo";

    /** 检查在线状态 */
    public static String rongCloudCheckOnlineUrl = apiBaseUrl + "person/rongcloud/check-online";

    /** 收藏 添加 */
    public static String collectAddUrl = apiBaseUrl + "person/collect/add";

    /** 收藏 删除 */
    public static String collectDeleteUrl = apiBaseUrl + "person/collect/delete";

    /** 收藏 检查 */
    public static String collectCheckUrl = apiBaseUrl + "person/collect/checkUserCollect";

    /** 收藏 修改 */
    public static String collectUpdateUrl = apiBaseUrl + "person/collect/update";

    /** 个人中心 我的收藏 岗位列表 */
    public static String collectRecruitListUrl = apiBaseUrl + "person/collect/getListCollectRec";
    /**
     * Differs from collectRecruitListUrl only in the closing "Ent" where that one has "Rec".
     */
    public static String collectEnterpriseListUrl = apiBaseUrl + "person/collect/getListCollectEnt";

    /** 企业活动 */
    public static String enterpriseActivityUrl = apiBaseUrl + "labour/enterpriseActivity/getEnterpriseActivity";


    /**
     * A top-level "advert/" path, separate from the forum's "bbs/list-advert" and the agent
     * "advert" path.
     */
    public static String advertPlatformQueryUrl = apiBaseUrl + "advert/platform/query";

    /**
     * Finance endpoints all sit under "finance/front/" and use hyphenated names.
     */
    public static String financeMineWalletUrl = apiBaseUrl + "finance/front/view-mine-wallet";
    public static String financeTeamUrl = apiBaseUrl + "finance/front/view-team-finance";
    public static String financePageFlowUrl = apiBaseUrl + "finance/front/page-flow";

    /**
     * The "-createSign" path is a separate endpoint with the same stem, not a query on the
     * withdraw path.
     */
    public static String financeWithdrawUrl = apiBaseUrl + "finance/front/withdraw-v2";
    public static String financeWithdrawSignUrl = apiBaseUrl + "finance/front/withdraw-v2-createSign";

    /**
     * The space before the semicolon does not reach the string, so this joins like the others.
     */
    public static String financeSetAlipayUrl = apiBaseUrl + "finance/front/set-alipay" ;
    public static String financeVerifyCodeUrl = apiBaseUrl + "finance/front/verify-code";
    public static String financeWithdrawRuleUrl = apiBaseUrl + "finance/front/view-withdraw-rule";
    public static String financeDailyWithdrawCountUrl = apiBaseUrl + "finance/front/count-daily-withdraw";
    public static String financeWithdrawPageUrl = apiBaseUrl + "finance/front/page-withdraw";

    /**
     * Holds the same string as financeVerifyCodeUrl. The two fields are independent, so a change
     * to one is not reflected in the other.
     */
    public static String financeVerifyCodeAltUrl = apiBaseUrl + "finance/front/verify-code";
    public static String financeChangeAlipayUrl = apiBaseUrl + "finance/front/change-alipay";
    public static String financeGetAlipayUrl = apiBaseUrl + "finance/front/get-alipay";

    public static String financeSalaryUrl = apiBaseUrl + "finance/front/view-salary";


    /**
     * Agent endpoints share the "agent/front/" prefix.
     */
    public static String agentListUrl = apiBaseUrl + "agent/front/agents";
    public static String agentBuyDirectUrl = apiBaseUrl + "agent/front/buy-agent-direct";
    public static String agentApplyPartnerDirectUrl = apiBaseUrl + "agent/front/apply-partner-direct";
    public static String agentTeamUrl = apiBaseUrl + "agent/front/view-team";
    public static String agentChildrenUrl = apiBaseUrl + "agent/front/view-children";
    public static String agentSubordinateUrl = apiBaseUrl + "agent/front/view-subordinate";
    public static String agentOnDutyUrl = apiBaseUrl + "agent/front/view-on-duty";
    public static String agentCheckAccountUrl = apiBaseUrl + "agent/front/check-account";
    public static String agentAdvertUrl = apiBaseUrl + "agent/front/advert";


    /**
     * Dictionary lookups sit under "dict/". Most end in "/list", while the area lookups use names
     * of their own.
     */
    public static String dictJobListUrl = apiBaseUrl + "dict/job/list";
    public static String dictJobRandomUrl = apiBaseUrl + "dict/job/random";
    public static String dictEducationListUrl = apiBaseUrl + "dict/education/list";
    public static String dictExperienceListUrl = apiBaseUrl + "dict/experience/list";
    public static String dictJobLabelListUrl = apiBaseUrl + "dict/job-label/list";
    public static String dictWelfareListUrl = apiBaseUrl + "dict/welfare/list";
    public static String dictEmolumentListUrl = apiBaseUrl + "dict/emolument/list";
    public static String dictGenderListUrl = apiBaseUrl + "dict/gender/list";
    public static String dictAgeListUrl = apiBaseUrl + "dict/age/list";
    public static String dictAreasUrl = apiBaseUrl + "dict/area/areas";
    public static String dictProvincesUrl = apiBaseUrl + "dict/area/provinces";
    /**
     * This is the only endpoint with a query string already in place, so any extra parameter must
     * be joined with "&"; a second "?" would become part of the value.
     */
    public static String dictLabourHotAreaUrl = apiBaseUrl + "dict/labourHotArea?module=labour";
    public static String dictAreaListForLevelUrl = apiBaseUrl + "dict/area/areaListForLevel";

    /**
     * Page links are webBaseUrl plus a "#/" route and a query key ending in "=", so the id is
     * appended as it stands. For example, 42 appended to webJobUrl gives the web base followed by
     * "#/job?recId=42". Everything after "#" is a URL fragment, which the page reads itself and
     * the browser does not send to the server.
     */
    public static String webJobUrl = webBaseUrl + "#/job?recId=";
    public static String webCompanyUrl = webBaseUrl + "#/company?entId=";
    public static String webResumeUrl = webBaseUrl + "#/u_resume?id=";
    public static String webApplyUrl = webBaseUrl + "#/apply?id=";
    /**
     * The key is spelled "redId" here, while webJobUrl uses "recId", so callers must append to
     * each field as written.
     */
    public static String webMmagentUrl = webBaseUrl + "#/mmagent?redId=";
    public static String webQuestionDetailUrl = webBaseUrl + "#/questionDetail?topicId=";


}
