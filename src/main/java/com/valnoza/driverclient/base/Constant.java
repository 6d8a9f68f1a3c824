/*
 * Shared constants for the driver client, held as public static final fields with no methods or
 * state and grouped by the banner comments. Many codes are digit strings such as "1" or "1,2,3"
 * rather than ints, so they have to be compared with String.equals and sent as text. Int groups
 * reuse small values such as 1 to 4 from one group to the next, so a value means something only
 * within its own group.
 */
package com.valnoza.driverclient.base;

public class Constant {
    /*===============用户类型=======*/
    public static final String SOCKET_CLIENT_SIDE = "client";
    /**
     * Pairs with SOCKET_CLIENT_SIDE; both are lowercase words matched as plain text.
     */
    public static final String SOCKET_SERVER_SIDE = "server";
    /*===============socket连接操作类型=======*/
    public static final String SOCKET_ORDER_TYPE = "order";//订单操作
    /*===============接受类操作=======*/
    public static final String SOCKET_STATUS_POST = "1";//揽件
    /**
     * With SOCKET_STATUS_POST, the status codes run "1" to "8" as strings with no gap, so the next
     * unused code would be "9".
     */
    public static final String SOCKET_STATUS_CANCEL = "2";//已取消
    public static final String SOCKET_STATUS_DELIVERY = "3";//送件
    public static final String SOCKET_STATUS_START_HANDOVER = "4";//开始交接
    public static final String SOCKET_STATUS_END_HANDOVER = "5";//结束交接
    public static final String SOCKET_STATUS_SERVICE = "6";//客服转单或取消订单
    public static final String SOCKET_STATUS_DEL = "7";//物理删除
    public static final String SOCKET_STATUS_RETURN = "8";//退货


    /**
     * Six entries in fixed order from A1 to C1, so an index from 0 to 5 selects one.
     */
    public static final String[] LICENSE_RANK = new String[]{"A1", "A2", "A3", "B1", "B2", "C1"};
    /**
     * Same text as the app's Java package name.
     */
    public static final String CHANNEL_ID = "com.valnoza.driverclient";
    public static final int PART_TIME_LIMIT = 1;
    public static final int FULL_TIME_LIMIT = 4;
    /**
     * The job type codes are strings, while the limits above are ints. FULL_TIME_JOB is "1" even
     * though its limit, 4, is the larger one.
     */
    public static final String FULL_TIME_JOB = "1";
    public static final String PART_TIME_JOB = "2";
    public static final String HANDOVER_TYPE_START = "start";
    public static final String HANDOVER_TYPE_FINISH = "finish";
    /**
     * Order filters are comma-separated lists of one-digit codes. WAITING "1", ALREADY "2" and
     * DELIVERY "3" each name one code. UNFINISH "1,2,3" joins those three, HANDOVER "2,3" is a
     * subset of it, FINISH "4,5" covers the rest, and ALL_TAG is the union of UNFINISH and FINISH.
     */
    public static final String ORDER_TYPE_WAITING = "1";
    public static final String ORDER_TYPE_ALL_TAG = "1,2,3,4,5";
    /**
     * Unlike the other filters this one is null, not a string, so anything that reads it must
     * handle null.
     */
    public static final String ORDER_TYPE_ALL = null;
    public static final String ORDER_TYPE_ALREADY = "2";
    public static final String ORDER_TYPE_UNFINISH = "1,2,3";
    public static final String ORDER_TYPE_DELIVERY = "3";
    public static final String ORDER_TYPE_HANDOVER = "2,3";
    public static final String ORDER_TYPE_FINISH = "4,5";
    /**
     * Equal to ALL_TAG without code 5.
     */
    public static final String ORDER_TYPE_MANAGER_ALL = "1,2,3,4";
    public static final int ORDER_PAGE_SIZE = 50;
    /**
     * Y is "1" and N is "2" although N is declared first. The DEFAULT_ ints below follow the same
     * pattern: Y values are odd and N values are even.
     */
    public static final String HANDOVER_CHANGE_CAR_N = "2";
    public static final String HANDOVER_CHANGE_CAR_Y = "1";

    /**
     * SEND_TYPE values "1" to "3" and MAP_SORT values "0" to "2" are separate code sets, so the
     * same string such as "1" differs in meaning between them.
     */
    public static final String SEND_TYPE_POST = "1";
    public static final String SEND_TYPE_RETURN_BASE = "2";
    public static final String SEND_TYPE_RETURN = "3";
    public static final String MAP_SORT_NONE = "0";
    public static final String MAP_SORT_NO = "1";
    public static final String MAP_SORT_YES = "2";

    /*===============缓存关键词=======*/
    public static final String USER_INFO_CACHE = "user_info_cache";
    public static final String ORDER_MAP_LIST_CACHE = "map_list_cache";
    public static final String TYPE_CLEAR_AREA = "clear_area";
    public static final String TYPE_POST_DELIVERY = "post_delivery";

    public static final String TYPE_SEARCH = "search";
    public static final String TYPE_ALL = "all";
    /**
     * These two ints sit among string types but share no value space with TYPE_RECEIPT or
     * TYPE_DELIVERY.
     */
    public static final int TYPE_RECEIPT_REASON = 1;
    public static final String TYPE_RECEIPT = "receipt";
    public static final int TYPE_PLACE_REASON = 2;
    public static final String TYPE_DELIVERY = "delivery";
    public static final String TYPE_DATA = "data";


    /*=============== 常量=======*/
    public static final int ORDER_MEMORY_CACHE = 100;
    /**
     * Codes 100 to 102 lie above every value in the event block, so the two sets cannot collide.
     */
    public static final int ORDER_SORT_CACHE = 101;
    public static final int ORDER_CAR_START_CACHE = 102;

    /*===============订单导航类型=======*/
    public static final int MAP_SHOW_TYPE_RECEIPT = 0;
    /**
     * The only int pair here that starts at 0; the other int groups start at 1 or higher.
     */
    public static final int MAP_SHOW_TYPE_SEND = 1;

    /**
     * The sender and receiver of a bundle extra must use the same key constant.
     */
    public static final String BUNDLE_KEY_TYPE = "key_type";
    public static final String BUNDLE_KEY_DEFAULT = "key_default";

    public static final String SP_USER_INFO = "user_info";
    public static final String SP_USER_TYPE = "user_type";
    public static final String SP_USER_NAME = "user_name";
    /**
     * The stored key is "user_token", not "token", so always look it up through this constant.
     */
    public static final String SP_TOKEN = "user_token";
    public static final String SP_USER_ID = "user_id";
    public static final String SP_INIT_MATE = "init_mate";

    /*=============== 事件类型=======*/
    public static final int START_NAVIGATION_ACTION = 1;
    /**
     * Together with START_NAVIGATION_ACTION, the event codes in this block are all distinct and
     * fill 1 to 6, 10 to 11, 20 to 27, 31 to 36, 41 to 47, 50 to 54 and 60 to 67. Declaration
     * order is not numeric, for example 26 comes after 27, so check the whole block before
     * choosing a new value.
     */
    public static final int REACH_DESTINATION_ACTION = 2;
    public static final int MAP_SCREEN_ACTION = 3;
    public static final int MAP_SCREEN_RESORT = 4;
    public static final int CLOSE_MAP_MOVE_ACTION = 10;
    public static final int OPEN_MAP_MOVE_ACTION = 11;
    public static final int MAP_INIT_READY = 5;
    public static final int MAP_SORT_LIST_TYPE = 6;
    public static final int USER_RELOGIN_ACTION = 51;
    public static final int NET_STATUS_CHANGE = 50;
    public static final int RECONNECT_SERVER = 52;
    public static final int REFRESH_USER_INFO = 53;
    public static final int PING_SOCKET_MESSAGE = 54;
    public static final int HAS_UNREAD_ORDER_ACTION = 20;
    public static final int HAS_READ_ORDER_ACTION = 21;
    public static final int FORCE_UPDATE_ORDER_INFO = 22;
    public static final int FORCE_HANDOVER_ORDER_INFO = 23;
    public static final int CHOOSE_ALL_ORDER = 24;
    public static final int RELOAD_UNFINISH_ORDER = 25;
    public static final int HAS_READ_HANDLE_ACTION = 27;
    public static final int HAS_UNREAD_HANDLE_ACTION = 26;
    /**
     * QUERY_HOME_ codes use 32 to 36 and QUERY_SUPPLIER_AREA_ACTION takes 31. Plain QUERY_ codes
     * use 41 to 47, and those with M or DRIVER in the name use 60 to 67.
     */
    public static final int QUERY_HOME_SEARCH_ACTION = 32;
    public static final int QUERY_HOME_AREA_ACTION = 35;
    public static final int QUERY_HOME_STATUS_ACTION = 34;
    public static final int QUERY_HOME_DATE_ACTION = 33;
    public static final int QUERY_HOME_FLIGHT_ACTION = 36;
    public static final int QUERY_M_CLEAR_ACTION = 66;
    public static final int QUERY_M_SHIFT_ACTION = 67;
    public static final int QUERY_DATE_ACTION = 42;
    public static final int QUERY_AREA_ACTION = 44;
    public static final int QUERY_AREA_RECEIVER_ACTION = 45;
    public static final int QUERY_FLIGHT_ACTION = 47;
    public static final int QUERY_AREA_SUPPLIER_ACTION = 46;
    public static final int QUERY_AREA_SUPPLIER_M_ACTION = 65;
    public static final int QUERY_AREA_RECEIVER_M_ACTION = 64;
    public static final int QUERY_SUPPLIER_AREA_ACTION = 31;
    public static final int QUERY_SEARCH_ACTION = 41;
    public static final int QUERY_STATUS_ACTION = 43;
    public static final int QUERY_DATE_M_ACTION = 62;
    public static final int QUERY_SEARCH_M_ACTION = 61;
    public static final int QUERY_STATUS_M_ACTION = 63;
    public static final int QUERY_SEARCH_DRIVER_ACTION = 60;

    /*===============网络请求关键词=======*/
    public static final String NET_MAP_KEY_DRIVER_KEY = "driver_key";
    /**
     * Parameter names are lowercase snake case, the same style as the order keys below.
     */
    public static final String NET_MAP_KEY_DRIVER_ID = "driver_id";
    public static final String NET_MAP_KEY_SHIFT = "shift";


    /*===============订单页面=======*/
    public static final String ORDER_MAP_KEY_PAGE = "page";
    public static final String ORDER_MAP_KEY_KEYWORD = "keyword";
    public static final String ORDER_MAP_KEY_SUPPLIER_AREA = "supplier_area";
    public static final String ORDER_MAP_KEY_RECEIVER_AREA = "receiver_area";
    public static final String ORDER_MAP_KEY_STATUS = "status";
    /**
     * START_TIME and END_TIME are used as a pair that bounds a range.
     */
    public static final String ORDER_MAP_KEY_START_TIME = "start_time";
    public static final String ORDER_MAP_KEY_END_TIME = "end_time";

    public static final int INFO_SHOW_END = 1;
    public static final int INFO_SHOW_START = 2;

    public static final int CODE_TYPE_REGISTER = 1;
    public static final int CODE_TYPE_FORGET = 2;
    /**
     * Values are 1, 2 and 4; no constant here uses 3.
     */
    public static final int CODE_TYPE_RE_PASSWORD = 4;

    /**
     * Receipt and guard each get a Y and N code, and all four values from 1 to 4 are distinct.
     */
    public static final int DEFAULT_Y_RECEIPT = 1;
    public static final int DEFAULT_N_RECEIPT = 2;
    public static final int DEFAULT_Y_GUARD = 3;
    public static final int DEFAULT_N_GUARD = 4;


    public static final String ARRIVE_MAP_KEY_PLACE_REASON = "place_reason";
    public static final String ARRIVE_MAP_KEY_PLACE_IMG = "place_img";
    public static final String ARRIVE_MAP_KEY_RECEIPT_IMG = "receipt_img";
    public static final String ARRIVE_MAP_KEY_RECEIPT_REASON = "receipt_reason";

    /**
     * User status codes run 1 to 3 in declaration order.
     */
    public static final int USER_STATUS_UNEXAMINED = 1;
    public static final int USER_STATUS_EXAMINE = 2;
    public static final int USER_STATUS_REFUSE = 3;

    public static final String UPLOAD_IMG_PRODUCT = "android_driver_order";
}
