/*
 * Holds app-wide constant values and the changeable static state of a signed-in session, all as
 * public static fields that any class reads or writes directly, with no locking. Server bases,
 * page paths and action names are joined into request URLs: EDRInitService.apkUrl resolves a
 * relative Constants.apkUrl against currentBaseUrl, and the version check sends userId, userToken
 * and appVersion. Return codes are compared as text by EDRInitService.isUpgradeCode. The lists
 * start empty rather than null and are shared by reference, so a change made through one screen is
 * seen by every other reader of the same field.
 */
package com.zaltario.utils;

import com.elmeto.model.AdMessageBean;
import com.elmeto.model.ChannelBean;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.OperationAdEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.UserEntityNew;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.view.activity.CompanyDetailActivity;

import java.util.ArrayList;

/**
 * App-wide constants and the shared state of the signed-in session.
 *
 * The server: currentBaseUrl and currentWsUrl are the API and WebSocket bases every request and
 * web page uses. They start at the defaults below and are replaced by the stored
 * "domminName" / "wsDomainName" settings (LaunchActivity, LoginActivity). The default servers
 * are on this machine.
 */
public class Constants {

    // ---- servers ----
    public static final String appBaseUrl = "http://127.0.0.1:8089/";
    /**
     * Each base ends with a slash, and the paths below start without one, so they join by plain
     * concatenation. Of these five, only testWebSocketUrl is used by an initialiser below;
     * devBaseUrl, testBaseUrl and hwyBaseUrl differ from appBaseUrl only in host or port.
     */
    public static final String devBaseUrl = "http://localhost:8089/";
    public static final String testBaseUrl = "http://127.0.0.1:8090/";
    public static final String hwyBaseUrl = "http://127.0.0.1:8091/";
    public static final String testWebSocketUrl = "ws://127.0.0.1:8089/";
    public static final String devWebSocketUrl = "ws://localhost:8089/";
    /** The API base in use: the "domminName" setting, else appBaseUrl. */
    public static String currentBaseUrl = appBaseUrl;
    /** The WebSocket base in use: the "wsDomainName" setting, else testWebSocketUrl. */
    public static String currentWsUrl = testWebSocketUrl;

    // ---- web pages and actions, relative to currentBaseUrl ----
    public static final String newsDetailPage = "newsDetail.html?";
    public static final String ksNewsDetailPage = "KSNewsDetail.html?";
    /**
     * lawPage and lawPath hold the same text, as do reportDetailPage and reportPath; they are
     * separate fields, so changing one leaves the other as it is.
     */
    public static final String lawPage = "law.html";
    public static final String reportDetailPage = "reportDetail.html";
    public static final String lawPath = "law.html";
    public static final String reportPath = "reportDetail.html";
    public static final String helpPage = "help/help.html?user=";
    public static final String rightsAndInterestsPage = "help/rightsAndInterests.html?user=";
    public static final String bindAccountPage = "terminal/bindAccount.html?user=";
    public static final String terminalIntroPage = "terminal/terminalIntro.html";
    /**
     * Same path as terminalIntroPage, under a second name.
     */
    public static final String PC_EXPLAIN_PATH = "terminal/terminalIntro.html";
    public static final String shareQrCodePage = "share/shareQrCode.html?";
    public static final String invitationPage = "share/invitation.html?";
    public static final String groupSharePage = "share/groupShare.html?";
    public static final String agreementPage = "about/agreement.html";
    public static final String contactUsPage = "about/contactUs.html";
    public static final String introPage = "about/intro.html";
    public static final String customGroupPage = "help/customGroup.html";
    public static final String personInfoPage = "graph/personInfo.html";
    public static final String relatedOrgPage = "graph/relatedOrg.html";
    public static final String graphEntryPage = "graph/entry.html";
    public static final String graphMapPage = "graph/map.html";
    public static final String graphRelationPage = "graph/relation.html";
    public static final String graphMapHelpPage = "graph/mapHelp.html";
    public static final String othersIntroPage = "graph/othersIntro.html";
    /**
     * Names ending in "?" expect a query string appended directly, e.g. URL_COMPANY_TREE + "id=7"
     * gives getCompanyTree.action?id=7; relationDataAction has no "?".
     */
    public static final String relationTypeAction = "getRelationType.action?";
    public static final String relationDataAction = "getRelationData.action";
    public static final String URL_SURROUND = "getSurroundNews.action?";
    public static final String URL_COMPANY_TREE = "getCompanyTree.action?";
    public static final String quotePath = "getStockQuote.action?";

    // ---- signed-in user ----
    public static String userId;
    /**
     * userId and userToken start null; EDRInitService passes both to the version check as they
     * stand, so a check made before sign-in passes nulls.
     */
    public static String userToken;
    /** The signed-in user, as the server last returned it or as stored on the phone. */
    public static UserEntityNew currentUser;
    /** The open company pages, the newest at index 0. */
    public static ArrayList<CompanyDetailActivity> companyDetailInstances = new ArrayList<>();
    /** The relation types of the company atlas, read by the surrounding-news pages. */
    public static ArrayList<AtlasTreeNode> atlasTreeNodes = new ArrayList<>();
    /** The surrounding-news tree of the company shown, for its key list. */
    public static ArrayList<AtlasTreeNode> SURROUND_RESULT_LIST = new ArrayList<>();
    /**
     * The version check sends this value as the installed version, so the upgrade the server
     * offers depends on it.
     */
    public static String appVersion = "3.2.0";
    /** Sent as the "system" header of every request and as the device of a login. */
    public static final String userAgent = "android";
    /**
     * Holds the same text as userAgent, under a separate field.
     */
    public static final String CLIENT_ID = "android";
    /** Upgrade package named by the last version response. */
    public static String apkUrl;
    /**
     * apkUrl may be absolute or relative: EDRInitService.apkUrl uses an http or https URL as it is
     * and otherwise resolves it against currentBaseUrl. apkSize is shown after "安装包大小：" in the
     * mobile-data prompt and left out when empty; both fields start null.
     */
    public static String apkSize;
    /** The app's cache directory, set at start by EDRApplication. */
    public static String cacheDirPath;

    // ---- outside SDK ids ----
    public static final String wxAppId = "wx00000000000000a1";
    public static final String wxAppIdSecondary = "wx00000000000000a2";
    public static final String tencentAppId = "1100000000";

    // ---- return codes and handler messages ----
    public static final int codeSuccess = 0;
    public static final int codeCreated = 200;
    public static final int codeOk = 201;
    public static final int codeAccepted = 202;
    public static final int codeRedirect = 300;
    /**
     * specialReturnCode equals codeRedirect (300), so comparing a returncode against either one
     * gives the same answer.
     */
    public static final int specialReturnCode = 300;
    public static final int codeBadRequest = 400;
    public static final int codeServerError = 500;
    /**
     * isUpgradeCode compares these as text: the returncode "1001" matches codeForceUpgrade, while
     * "1001 " with a trailing space matches neither code.
     */
    public static final int codeForceUpgrade = 1001;
    public static final int codeOptionalUpgrade = 1002;
    public static final int errorCodeNotLogin = -3;

    // ---- sizes and timing ----
    public static final int pageSizeDefault = 20;
    public static final int pageSizeLarge = 50;
    public static final int listLimit = 200;
    public static final int passwordMinLength = 6;
    /**
     * passwordMinLength and PASSWORD_MIN_LENGTH are both 6, the number written into
     * passwordMin6Msg and PASSWORD_TOO_SHORT_TIP; changing a length leaves those messages still
     * saying 6.
     */
    public static final int PASSWORD_MIN_LENGTH = 6;
    /**
     * Unlike the other limits here, maxSelectCount is not final and can be changed at runtime.
     */
    public static int maxSelectCount = 50;
    /**
     * Both intervals are 60 * 1000L = 60000 ms, one minute; the L suffix makes the product a long.
     */
    public static final long pollIntervalMs = 60 * 1000L;
    public static final long autoRefreshMillis = 60 * 1000L;

    // ---- flags ----
    public static boolean isFirstRun = false;
    public static boolean isPollingEnabled = false;
    public static boolean isPushEnabled = true;
    public static boolean isErrorLogEnabled = false;
    public static boolean groupChanged = false;

    // ---- kinds, states and keys ----
    public static final String statusOn = "1";
    /**
     * Statuses are the strings "1" and "0", not numbers, so they must be compared with equals.
     */
    public static final String statusOff = "0";
    public static final String subjectType = "subject";
    public static final String marketType = "market";
    /**
     * These repeat marketType and subjectType: the first channel type is "market" and the second
     * "subject".
     */
    public static final String primaryChannelType = "market";
    public static final String secondaryChannelType = "subject";
    public static final String msgTypeFirst = "1";
    public static final String msgTypeSecond = "2";
    public static final String msgTypeThird = "3";
    public static final String msgTypeFourth = "4";
    public static final String msgTypeFifth = "5";
    /**
     * These alias message types: keywordSearchNewsType is "5", enterpriseAtlasPagerType "3" and
     * beneficialOwnerPagerType "4"; changing a msgType value changes its alias with it.
     */
    public static final String keywordSearchNewsType = msgTypeFifth;
    public static final String enterpriseAtlasPagerType = msgTypeThird;
    public static final String beneficialOwnerPagerType = msgTypeFourth;
    /**
     * The group types local, cloud and PC share their texts with createdState, synchroState and
     * noSynchroState, so a group type and a sync state of the same text compare equal;
     * groupTypeFinSub uses "3" instead.
     */
    public static final String groupTypeLocal = "created";
    public static final String GROUP_TYPE_LOCAL = "created";
    public static final String groupTypeCloud = "synchro";
    public static final String groupTypePc = "no_synchro";
    public static final String groupTypeFinSub = "3";
    public static final String createdState = "created";
    public static final String synchroState = "synchro";
    public static final String noSynchroState = "no_synchro";
    public static final String finAddAction = "add";
    public static final String finDeleteAction = "delete";
    public static final String bindStatusUnbound = "unbind";
    public static final String floatKey = "float";
    public static final String ksKey = "ks";
    public static final String importantAllKey = "all";
    public static final String capitalType = "capital";
    public static final String holderType = "holder";
    /**
     * Has the same text as statusOn, so the two cannot be told apart by value.
     */
    public static final String STOCK_STATUS_SUSPENDED = "1";
    public static final String initialPagerKey = "contentid";
    public static final String homePagerKey = "home";
    public static final String monitorPagerKey = "monitor";
    public static final String newsflashPagerKey = "newsflash";
    public static final String marketPagerKey = "market";
    public static final String mePagerKey = "me";
    /**
     * monitorTab and flashNewsTab alias monitorPagerKey and newsflashPagerKey, so each pair always
     * holds one value.
     */
    public static final String monitorTab = monitorPagerKey;
    public static final String flashNewsTab = newsflashPagerKey;
    public static final String EXTRA_REPUTTATION_ID = "reputation_id";
    public static final String DETAIL_KEY_OBJECT = "object";
    /**
     * DETAIL_KEY_HOLDER and DETAIL_KEY_CAPITAL share their texts with holderType and capitalType.
     */
    public static final String DETAIL_KEY_HOLDER = "holder";
    public static final String DETAIL_KEY_CAPITAL = "capital";
    public static final String DETAIL_KEY_AREA_ECONOMY = "area_economy";
    public static final String DETAIL_KEY_BOND_TYPE = "bond_type";
    public static final String DETAIL_KEY_BOND_STATUS = "bond_status";
    public static final String DETAIL_KEY_BOND_STATUS_DETAIL = "bond_status_detail";
    public static final String DETAIL_KEY_BOND_PERIOD = "bond_period";
    public static final String DETAIL_KEY_BOND_INTEREST = "bond_interest";
    public static final String DETAIL_KEY_BOND_INTEREST_VALUE = "bond_interest_value";

    // ---- search history keys ----
    public static final String searchHistoryKey = "search_history";
    /**
     * Every search screen has its own key; two screens given the same key would read and write the
     * same history.
     */
    public static final String searchNewsHistoryKey = "search_news_history";
    public static final String searchReportHistoryKey = "search_report_history";
    public static final String searchAnnounceHistoryKey = "search_announce_history";
    public static final String searchLawHistoryKey = "search_law_history";
    public static final String searchNavigateHistoryKey = "search_navigate_history";
    public static final String relationHistoryKey = "relation_history";

    // ---- messages ----
    public static final String requestTimeoutMsg = "请求超时，请稍后重试";
    /**
     * networkErrorMsg and networkErrorTip hold the same text; EDRInitService shows networkErrorMsg
     * when no network is available, and on a manual check.
     */
    public static final String networkErrorMsg = "网络异常，请检查网络设置";
    public static final String networkErrorTip = "网络异常，请检查网络设置";
    public static final String networkFailedMsg = "网络连接失败，请稍后重试";
    public static final String noNetworkTip = "当前网络不可用";
    public static final String NO_NETWORK_TIP = "当前网络不可用";
    public static final String requestFailedTip = "请求失败";
    public static final String loadFailedTip = "加载失败";
    public static final String refreshFailedTip = "刷新失败";
    public static final String operationFailedTip = "操作失败";
    public static final String noNewsMsg = "暂无资讯";
    public static final String enterPhoneMsg = "请输入手机号";
    public static final String PHONE_EMPTY_TIP = "请输入手机号";
    public static final String invalidPhoneMsg = "请输入正确的手机号";
    public static final String PHONE_INVALID_TIP = "请输入正确的手机号";
    public static final String enterCodeMsg = "请输入验证码";
    public static final String passwordMin6Msg = "密码不能少于6位";
    public static final String PASSWORD_TOO_SHORT_TIP = "密码不能少于6位";
    public static final String passwordMismatchMsg = "两次输入的密码不一致";
    public static final String TIP_CODE_ZERO = "修改成功";
    public static final String TIP_CODE_MINUS_EIGHT = "请求失败，请稍后重试";
    public static final String REQUEST_START_MESSAGE = "正在加载…";
    /**
     * Same text as requestTimeoutMsg, which EDRInitService shows when a manual version check
     * fails.
     */
    public static final String REQUEST_END_MESSAGE = "请求超时，请稍后重试";

    // ---- shared lists ----
    /** The user's monitor groups: own groups, synchronised (backup) and not synchronised (temp). */
    public static ArrayList<OptionalGroupEntity> optionalGroups = new ArrayList<>();
    /**
     * The backup and temp lists are separate objects from optionalGroups; assigning one field to
     * another would leave both names sharing one list, so moving groups between them means copying
     * their contents.
     */
    public static ArrayList<OptionalGroupEntity> optionalGroupsBackup = new ArrayList<>();
    public static ArrayList<OptionalGroupEntity> optionalGroupsTemp = new ArrayList<>();
    public static ArrayList<OptionalGroupEntity> localGroups = new ArrayList<>();
    public static ArrayList<OptionalGroupEntity> finGroups = new ArrayList<>();
    public static ArrayList<OptionalGroupEntity> finSubGroups = new ArrayList<>();
    public static ArrayList<OptionalGroupEntity> groupList = new ArrayList<>();
    /**
     * Starts null, so readers must handle the case where no group has been chosen.
     */
    public static OptionalGroupEntity selectedGroup;
    /** News filter trees: market, subject, company detail and monitor pages. */
    public static ArrayList<FilterRootEntity> filtersPrimary = new ArrayList<>();
    public static ArrayList<FilterRootEntity> filtersSecondary = new ArrayList<>();
    public static ArrayList<FilterRootEntity> filtersTertiary = new ArrayList<>();
    public static ArrayList<FilterRootEntity> filtersQuaternary = new ArrayList<>();
    public static ArrayList<FilterRootEntity> companyFilterRoots = new ArrayList<>();
    public static ArrayList<FilterRootEntity> FILTER_ROOT_LIST = new ArrayList<>();
    /**
     * These start as empty lists, so iterating them needs no null check unless a field is
     * reassigned.
     */
    public static ArrayList<AdMessageBean> adMessages = new ArrayList<>();
    public static ArrayList<OperationAdEntity> operationAds = new ArrayList<>();
    public static ArrayList<ChannelBean> channelList = new ArrayList<>();
    public static ArrayList<String> searchHistoryList = new ArrayList<>();
    public static ArrayList<String> searchKeywords = new ArrayList<>();
    /** The beneficial owners of a company, by its name (BeneficiaresBrowseActivity). */
    public static final String beneficiaryPage = "graph/beneficiary.html?name=";
}
