/*
 * Holds process-wide mutable settings: the base address that relative endpoint paths are appended
 * to, the page size, the two chapter cache directories, a block of string settings filled at
 * runtime, and the relative paths of every API endpoint. Every field is a non-final static, so a
 * value assigned anywhere is seen by all later readers in the process.
 */
package com.torlaro.httputils;

import com.torlaro.config.HReaderPATH;

import java.io.File;

/**
 * 接口地址和全局配置。接口路径都是相对路径，HttpClient 把它们直接拼在 BASE_URL_DEBUG 后面，所以不带开头的 "/"。
 * 下面标着"配置文件"的值在 SplashActivity 里由远程配置覆盖。
 */
public class Constant {

    // 接口根地址，拿到配置文件后换成 api_url + "/"
    public static String BASE_URL_DEBUG = "http://127.0.0.1:8790/";
    // 配置文件
    public static String BASE_URL_PEI_ZHI = "config";

    // 每页的数量
    public static int pageSize = 20;

    // 章节缓存目录，<bookId>/<章节名><修改时间>.nb
    public static String BOOK_CACHE_PATH = HReaderPATH.getWorkDir() + "bookcache" + File.separator;
    // 未购买章节的缓存目录，存 PayInfo 的 json
    public static String BOOK_CACHE_PATH_NOPAY = HReaderPATH.getWorkDir() + "bookcachenopay" + File.separator;

    /*---------------- 配置文件 ----------------*/
    public static String BASE_URL_WebView = "";
    /**
     * Each setting in this block starts as "" and keeps that value until something assigns it.
     * Code that reads one before that point sees the empty string, not a real setting.
     */
    public static String webViewexchange = "";//金币兑换
    public static String webVieinviteFriend = "";//邀请好友
    public static String webVieplus = "";//plus会员
    public static String webVieturntable = "";//转盘
    /**
     * These three values are plain strings, filled at runtime like the rest of this block.
     */
    public static String BAIDU_TS_appId = "";
    public static String BAIDU_TS_appKey = "";
    public static String BAIDU_TS_secretKey = "";
    public static String APP_vip_intro = "";//会员说明
    public static String read_gold_intro = "";//充值金币说明
    public static String search_str = "";//搜索过滤
    public static String search_replace = "";//跳过分割后的字符
    public static String payType = "";//支付方式
    public static String invite_friend_desc = "";//邀请好友文字
    /**
     * This is a String kept apart from the int pageSize above. A caller that wants it as a number
     * has to parse it, and nothing here keeps the two in step.
     */
    public static String order_quantity = "";//每页的数量
    public static String kfwork_time = "";//工作时间
    public static String kfAdress = "";//在线客服
    public static String search_tip = "";//我的求书提示
    public static String search_to_qiushu = "";//搜索没结果跳转求书
    public static String qiushu_desc = "";//求书说明
    public static String invite_code_desc = "";//推广码说明
    /**
     * The show flags are strings, not booleans, so callers compare their text.
     */
    public static String showyqhy = "";//邀请好友 是否显示
    public static String showyqm = "";//邀请码 是否显示

    /*---------------- 启动、首页 ----------------*/
    public static String app_register = "api/app_register";//设备注册
    public static String rankChannelData = "api/rankChannelData";//排行频道
    public static String ParentChannelData = "api/ParentChannelData";//书城频道
    public static String appUpdateInFo = "api/appUpdateInFo";//版本更新
    public static String appmessage = "api/appmessage";//首页弹窗消息
    public static String getRecommendArticle = "api/getRecommendArticle";//首页推荐书
    public static String inviterec = "api/inviterec";//首页广告
    public static String markUserArticleDemandRead = "api/markUserArticleDemandRead";//求书结果已读
    public static String categoryListData = "api/categoryListData";//阅读偏好标签
    public static String categoryDataSet = "api/categoryDataSet";//保存阅读偏好

    /*---------------- 书架、阅读记录 ----------------*/
    public static String bookshelfDatalist = "api/bookshelfDatalist";
    public static String bookshelfDataadd = "api/bookshelfDataadd";
    public static String bookshelfDatadel = "api/bookshelfDatadel";
    public static String bookshelupdate = "api/bookshelupdate";
    public static String bookshelfreadrecordlist = "api/bookshelfreadrecordlist";
    public static String bookclearReadHistory = "api/bookclearReadHistory";
    public static String userReadTotalTimeToday = "api/userReadTotalTimeToday";//今日阅读时长

    /*---------------- 书城、分类、搜索 ----------------*/
    public static String bookstorecatgory = "api/bookstorecatgory";
    public static String bookStoreRecommend = "api/bookStoreRecommend";
    public static String controlContentMore = "api/controlContentMore";
    public static String categorynovellist = "api/categorynovellist";
    public static String hotwords = "api/hotwords";
    public static String novellist = "api/novellist";//搜索页推荐
    public static String searchlist = "api/searchlist";
    public static String searchthink = "api/searchthink";//联想词
    public static String searchAddlist = "api/searchAddlist";

    /*---------------- 书籍详情、章节、阅读 ----------------*/
    public static String getBookDetailInfo = "api/getBookDetailInfo";
    public static String getBookDetailrecommend = "api/getBookDetailrecommend";
    public static String getBookchapterlist = "api/getBookchapterlist";
    public static String getBookchapterinfo = "api/getBookchapterinfo";
    public static String getBookFonts = "api/getBookFonts";
    public static String addBookrushArticle = "api/addBookrushArticle";//催更
    public static String reportIssue4ChapterFromReader = "api/reportIssue4ChapterFromReader";//报错
    public static String demandissueType = "api/demandissueType";//报错类型

    /*---------------- 我的 ----------------*/
    public static String userCenter = "api/userCenter";
    public static String app_user_alter = "api/app_user_alter";//修改资料
    public static String app_common_upload = "api/app_common_upload";//上传头像
    public static String getCommandInfo = "api/getCommandInfo";
    public static String getclockinfo = "api/getclockinfo";//签到信息
    public static String clockcheckIn = "api/clockcheckIn";
    public static String clockdorevive = "api/clockdorevive";//补签
    public static String getsignresult = "api/getsignresult";
    public static String clockcheckTaskList = "api/clockcheckTaskList";
    public static String clockcheckTaskreceive = "api/clockcheckTaskreceive";

    /*---------------- 充值、会员、提现 ----------------*/
    public static String uservipList = "api/uservipList";
    public static String bookinitAdList = "api/bookinitAdList";
    public static String app_xlist = "api/app_xlist";//支付方式
    public static String createOreate = "api/createOreate";//下单
    public static String queryOreate = "api/queryOreate";//查单
    public static String readmoneyrecord = "api/readmoneyrecord";
    public static String userwithdrawcenter = "api/userwithdrawcenter";
    public static String withdrawmoneyrecord = "api/withdrawmoneyrecord";
    public static String userinfo = "api/userinfo";
    public static String userwithdrawsend = "api/userwithdrawsend";//提现
    public static String userwithdrawbind = "api/userwithdrawbind";//绑定提现账号

    /*---------------- 消息、反馈、求书 ----------------*/
    public static String queryMessageCount = "api/queryMessageCount";
    public static String queryMessageNewsList = "api/queryMessageNewsList";
    public static String queryMessageNewsStatus = "api/queryMessageNewsStatus";
    public static String markNewsStatusBatch = "api/markNewsStatusBatch";
    public static String queryArticleDemandList = "api/queryArticleDemandList";
    public static String querySuggestionListt = "api/querySuggestionListt";
    public static String queryPutSuggestionItem = "api/queryPutSuggestionItem";
    public static String demandhandleList = "api/demandhandleList";//反馈提交
    public static String demandcategoryList = "api/demandcategoryList";//反馈场景
    public static String demandbook = "api/demandbook";//求书
}
