package com.melnolix.znwldrvier.constant;

/**
 * MelnoLixWLlinkedConstant 接口 功能: 应用常量
 *
 */
public interface MelnolixWLlinkedConstant {

    /**
     * 定时执行 绑定箱码规则 uniapp与本地 存储key
     */
    String BOX_BIND_RULE = "BOX_BIND_RULE";

    /**
     * 定位回传 gps设备状态 uniapp与本地 存储key
     */
    String GPS_STATUS_KEY = "GPS_STATUS_KEY";

    /**
     * 登录用户id uniapp与本地 存储key
     */
    String USER_LOGIN_ID = "USER_LOGIN_ID";

    /**
     * 清除行政区域 uniapp与本地 存储key
     */
    String PROVINCE_CITY_LIST_KEY = "PROVINCE_CITY_LIST_KEY";

    /**
     * 搜索历史记录与本地 存储key
     */
    String USER_SEARCH_HISTORY = "USER_SEARCH_HISTORY";

    /**
     * APP是否处于登录状态 uniapp与本地 存储key
     */
    String IS_LOGIN_SUCCESS = "IS_LOGIN_SUCCESS";
    /**
     * App登录帐号与本地 存储key
     */
    String IS_LOGIN_TXT = "IS_LOGIN_TXT";
    /**
     * 接单状态 uniapp与本地 存储key
     */
    String TAKEORDER = "TAKEORDER";

    /**
     * 接收状态 uniapp与本地 存储key
     */
    String RECEIPT = "RECEIPT";
    /**
     * 签到状态 uniapp与本地 存储key
     */
    String SIGN = "SIGN";
    /**
     * 配送状态 uniapp与本地 存储key
     */
    String DELIVERY = "DELIVERY";
    /**
     * 是否需要签单 uniapp与本地 存储key
     */
    String SIGNORDER = "SIGNORDER";
    /**
     * 是否收箱
     */
    String UNM = "UNM";
    /**
     * 自动上传标记
     */
    String UP_MSG = "UP";
    /**
     * 自动下载标记
     */
    String DOWN_MSG = "DOWN";
    /**
     * 自动到达地点(电子围栏)
     */
    String ARRIVED = "ARRIVED";
    /**
     * 自动上传开关
     */
    String OFF_PRIORITS = "OFF_PRIORITS";
    /**
     * 入库接口异常绑定箱码标记
     */
    String BINDING_BOXCODE_MARK = "smbd";

    /**
     * 入库绑定箱码类型1接单
     */
    String BINDING_BOXCODE_SIGN_TYPE = "1";
    /**
     * 入库绑定箱码类型2签单
     */
    String BINDING_BOXCODE_DELIVERY_TYPE = "2";
    /**
     * 批量设置
     */
    String BATCHSETTING = "BATCH_SETTING";
    /**
     * SharedPreferences文件名
     */
    String SHARED_PREFERENCE_NAME = "melnoLix_Driver_Client_SP";
    /**
     * 核心服务名称
     */
    String CORE_SERVICE_NAME = "com.melnolix.locationlib.sevice.MelnolixCoreService";

    /**
     * 是否最新消息 uniapp与本地 存储key
     */
    String IS_NEW_MESSAGE = "IS_NEW_MESSAGE";

    /**
     * 通知消息的删除key, 用于服务 onStartCommand 使用
     */
    String DELETE_MESSAGE_KEY = "DELETE_MESSAGE_KEY";
    /**
     * 通知消息的点击key, 用于服务 onStartCommand 使用
     */
    String CLICK_MESSAGE_KEY = "CLICK_MESSAGE_KEY";
    /**
     * 推送消息类型通知notice（通知，系统等其他）
     */
    String PUSH_MESSAGE_NOTICE = "notice";
    /**
     * 推送消息类型登出“LoginOut”
     */
    String PUSH_MESSAGE_LOGINOUT = "loginOut";
    /**
     * 推送消息类型”delete“
     */
    String PUSH_MESSAGE_DELETE = "delete";
    /**
     * 推送消息类型”addUpdateOrder”
     */
    String PUSH_MESSAGE_ADDUPDATEORDER = "addUpdateOrder";
    /**
     * 推送消息类型”batchSignSuc”  批量签单成功
     */
    String PUSH_MESSAGE_BATCHSIGNSUC = "batchSignSuc";
    /**
     * 推送消息类型”canelSheduOrder”  取消排单 批量接单排单时 正在接单无法接取
     */
    String PUSH_MESSAGE_CANELSHEDUORDER = "canelSheduOrder";
    /**
     * 推送消息的allot类型driverTender（车源招标/招标开始）
     */
    String PUSH_MESSAGE_DRIVERTENDER = "driverTender";


    /**
     * 定单详情页面地址
     */
    String ORDER_DETAIL_URL = "pages/WlOrder/detailMainByIdApp.56linked";

    /*----------------------------------------定时服务参数定义begin----------------------------------------*/
    /**
     * 扫描接单/接收单标记作为异常上报解决异常标记
     */
    String RF_MS_SINGLE_MARK = "msSign";
    /**
     * 扫描接单正常签收异常签收类型1正常2异常
     */
    int RF_SINGLE_TYPE_NORMAL = 1;
    /**
     * 扫描接单正常签收标记
     */
    String RF_NORMAL_SINGLE_MARK = "normal";
    /**
     * 扫描接单异常签收标记
     */
    String RF_EXCEPTION_SINGLE_MARK = "exception";

    /**
     * 扫描接单正常签收异常签收类型1正常2异常
     */
    int RF_SINGLE_TYPE_EXCEPTION = 2;
    /*----------------------------------------定时服务参数定义end----------------------------------------*/

    /*----------------------------------------定位服务参数定义begin----------------------------------------*/
    /**
     * lbs定位url key
     */
    String EHUB_LBS_URL = "ehubURL";

    /**
     * 用户上次定位时间 UNIAPP key
     */
    String USER_LBS_LOCATION_TIME = "USER_LBS_LOCATION_TIME";
    /**
     * 用户上次上传位置时间 UNIAPP key
     */
    String USER_LBS_UPLOAD_TIME = "USER_LBS_UPLOAD_TIME";

    /*----------------------------------------定位服务参数定义end----------------------------------------*/

    /**
     * 待接定单记录
     */
    int MAIN_BOTTOM_BAR_CURRENT = 0;
    /**
     * 追踪定单W记录
     */
    int MAIN_BOTTOM_BAR_FOLLOW = 1;
    /**
     * 全部定单记录
     */
    int MAIN_BOTTOM_BAR_ALL = 2;
    /**
     * 查看定单列表
     */
    int ORDER_LIST_TYPE_WATCH = 0;
    /**
     * 扫描定单列表
     */
    int ORDER_LIST_TYPE_SCAN = 1;
    /**
     * 全部定单列表
     */
    int ORDER_LIST_TYPE_ALL = 2;
    /**
     * 当日任务
     */
    String ORDER_CURRENT_TASK = "toDay";
    /**
     * 明日任务
     */
    String ORDER_FOLLOW_TASK = "nextDay";
    /**
     * 所有任务
     */
    String ORDER_ALL_TASK = "allDay";
    /**
     * 数据全量标记
     */
    String QUERY_RECEIPT_ORDER_LIST_TYPE_ALL = "0";
    /**
     * 数据ms量标记
     */
    String QUERY_RECEIPT_ORDER_LIST_TYPE_BATCH = "1";
    /**
     * 查询ms全部定单
     */
    int QUERY_ORDER_LIST_TYPE_ALL = 0;
    /**
     * 查询ms接收定单
     */
    int QUERY_ORDER_LIST_TYPE_RECEIVER = 1;
    /**
     * 查询ms配送定单
     */
    int QUERY_ORDER_LIST_TYPE_DELIVERY = 2;

    /**
     * 查询ms接单定单
     */
    int QUERY_ORDER_LIST_TYPE_TAKE = 3;
    /**
     * 查询ms历史定单
     */
    int QUERY_ORDER_LIST_TYPE_HISTORY = 4;

}
