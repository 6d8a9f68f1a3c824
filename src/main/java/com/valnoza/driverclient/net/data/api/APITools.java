/*
 * Shared entry point that turns app requests into Retrofit calls on APIServer and delivers results
 * through ApiCallback. Most methods read the session token from SPUtils under "user_token", build
 * the call and enqueue it with a callback made by getCallback. That callback hands every HTTP
 * response to RetrofitTools for status parsing. On a transport failure it calls onFailure, logs,
 * shows an error toast and reports the throwable to analytics. Account names and password fields
 * pass through Base64Util before sending, and getAllOrderList alone returns its Call unsent.
 */
package com.valnoza.driverclient.net.data.api;

import androidx.annotation.NonNull;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.valnoza.driverclient.net.ApiCallback;
import com.valnoza.driverclient.net.RetrofitClient;
import com.valnoza.driverclient.net.data.APIServer;
import com.valnoza.driverclient.util.Base64Util;
import com.valnoza.driverclient.util.KLog;
import com.valnoza.driverclient.util.SPUtils;
import com.valnoza.driverclient.util.TimeUtils;
import com.valnoza.driverclient.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APITools {


    /**
     * volatile so that a thread seeing a non-null INSTANCE also sees the fully built object and
     * its server field; the double-checked locking in getInstance depends on this.
     */
    private static volatile APITools INSTANCE = null;
    /**
     * Created once per instance from RetrofitClient's shared Retrofit; every method below sends
     * through it.
     */
    private final APIServer server = RetrofitClient.getInstance().create(APIServer.class);

    //构造
    private APITools() {
    }

    //获取实例
    public static APITools getInstance() {
        // The outer check skips the lock once the instance exists; the inner check, under the
        // lock, stops two threads that both saw null from creating two instances.
        if (INSTANCE == null) {
            synchronized (APITools.class) {
                if (INSTANCE == null) {
                    INSTANCE = new APITools();
                }
            }
        }
        return INSTANCE;
    }

    public Call<String> getAllOrderList() {

        // Returned without enqueue, so nothing is sent until the caller runs it, and the response
        // never reaches RetrofitTools.
        return server.getAllOrder();
    }

    //    登录操作
    public void Login(String account, String password, ApiCallback callback) {

        // Identity number and password both go through Base64Util.encodedString before becoming
        // form fields.
        final Call<String> call = server.userLogin(Base64Util.encodedString(account), Base64Util.encodedString(password));
        call.enqueue(getCallback(callback));
    }

    //    get用户信息
    public void getUserInfo(String token, ApiCallback callback) {
        // Unlike most methods here, the token comes from the caller rather than from SPUtils.
        final Call<String> call = server.getUserInfo(token);
        call.enqueue(getCallback(callback));
    }

    //    获取订单列表
    public void getOrderList(String token, ApiCallback callback) {
        // Passes a null map, which selects the token-only request.
        getOrderList(token, null, callback);
    }

    //    获取订单列表
    public void getOrderList(String token, HashMap<String, String> map, ApiCallback callback) {
        Call<String> call;
        // A null map picks the overload without @FieldMap; an empty map takes the other overload
        // and adds no fields.
        if (map == null) {
            call = server.getOrderList(token);
        } else {
            call = server.getOrderList(token, map);
        }
        call.enqueue(getCallback(callback));
    }

    //    订单管理查找
    public void getManagerOrder(String token, HashMap<String, String> map, ApiCallback callback) {
        // map must not be null, since this endpoint has no token-only variant and Retrofit refuses
        // a null field map.
        final Call<String> call = server.getManageOrder(token, map);
        call.enqueue(getCallback(callback));
    }

    //获取订单详情
    public void getOrderDetail(String token, String order_ID, ApiCallback callback) {
        final Call<String> call = server.getOrderDetail(token, order_ID);
        call.enqueue(getCallback(callback));
    }

    //    获取车辆信息
    public void getMyDriveInfo(ApiCallback callback) {

        // The token is read from SPUtils on every call, so the latest stored value is used.
        final String token = SPUtils.getInstance().getString("user_token");
        Call<String> call = server.getMyCarInfo(token);
        call.enqueue(getCallback(callback));
    }

    //    获取所有司机信息，支持模糊查找
    public void getAllDriverInfo(String keyword, ApiCallback callback) {
        final String token = SPUtils.getInstance().getString("user_token");
        HashMap<String, String> params = new HashMap<>();
        // A null keyword leaves the key out rather than sending an empty field; then the map is
        // empty and only token is posted.
        if (keyword != null) {
            params.put("keyword", keyword);
        }
        Call<String> call = server.getDriverList(token, params);
        call.enqueue(getCallback(callback));

    }

    //    获取所有司机信息，支持模糊查找
    public void getAllDriverInfo(String keyword, String mine, ApiCallback callback) {
        final String token = SPUtils.getInstance().getString("user_token");
        HashMap<String, String> params = new HashMap<>();
        if (keyword != null) {
            params.put("keyword", keyword);
        }
        // mine is sent as driver_id beside any keyword; for example keyword "li" and mine "7" post
        // keyword=li and driver_id=7 with the token.
        if (mine != null) {
            params.put("driver_id", mine);
        }
        Call<String> call = server.getDriverList(token, params);
        call.enqueue(getCallback(callback));

    }

    //    获取交接司机
    public void getHandOverDriver(ApiCallback callback) {
        final String token = SPUtils.getInstance().getString("user_token");
        Call<String> call = server.getHandOverDriver(token);
        call.enqueue(getCallback(callback));
    }

    //    获取订单运输流程信息
    public void getUploadInfo(long order_ID, ApiCallback callback) {
        final String token = SPUtils.getInstance().getString("user_token");
        Call<String> call = server.getUploadInfo(token, order_ID);
        call.enqueue(getCallback(callback));
    }

    //    装货操作
    public void receiveGoods(String order_ID, String size_id, String place_id, String receipt, boolean isTrueImg, ApiCallback callback) {
        final String token = SPUtils.getInstance().getString("user_token");
        Call<String> call;
        // With isTrueImg the six-field overload adds true_image=1; otherwise the field is left out
        // rather than sent as 0.
        if (isTrueImg) {
            call = server.receiveGoods(token, order_ID, size_id, place_id, receipt, "1");
        } else {
            call = server.receiveGoods(token, order_ID, size_id, place_id, receipt);
        }
        call.enqueue(getCallback(callback));
    }

    //    通知异常
    public void noticeCancel(String order_ID, ApiCallback callback) {
        final String token = SPUtils.getInstance().getString("user_token");
        final Call<String> call = server.noticeCancel(token, order_ID);
        call.enqueue(getCallback(callback));
    }

    //    取消原因
    public void getReasons(ApiCallback callback) {
        final String token = SPUtils.getInstance().getString("user_token");
        final Call<String> call = server.getReason(token);
        call.enqueue(getCallback(callback));
    }

    //    获取订单数量
    public void getOrderNum(ApiCallback callback) {
        final String token = SPUtils.getInstance().getString("user_token");
        // The counting window comes from TimeUtils start and end times, computed at each call.
        final Call<String> call = server.getOrderNum(token, TimeUtils.getMyStartTime(), TimeUtils.getMyEndTime());
        call.enqueue(getCallback(callback));
    }

    //    发货操作
    public void sendGoods(String order_ID, ApiCallback callback) {
        final String token = SPUtils.getInstance().getString("user_token");
        Call<String> call = server.sendGoods(token, order_ID);
        call.enqueue(getCallback(callback));
    }

    //    发起交接
    public void postHandOver(String order_ID, String address, String driver_id, String change_car, String join_address, ApiCallback callback) {
        final String token = SPUtils.getInstance().getString("user_token");
        Call<String> call = server.postHandOver(token, order_ID, address, driver_id, change_car, join_address);
        call.enqueue(getCallback(callback));

    }

    /**
     * Entries of map are posted as extra form fields beside token and issuie_id.
     */
    public void postGoodsArrive(String order_ID, HashMap<String, String> map, ApiCallback callback) {
        final String token = SPUtils.getInstance().getString("user_token");
        final Call<String> call = server.postGoodsArrive(token, order_ID, map);
        call.enqueue(getCallback(callback));
    }

    public void getHandOverList(String driver_id, ApiCallback callback) {
        String token = SPUtils.getInstance().getString("user_token");
        final Call<String> call = server.getHandOverList(token, driver_id);
        call.enqueue(getCallback(callback));
    }

    //    完成交接
    public void finishHandOver(String order_ID, String address, ApiCallback callback) {
        String token = SPUtils.getInstance().getString("user_token");
        final Call<String> call = server.finishHandOver(token, order_ID, address);
        call.enqueue(getCallback(callback));
    }

    //    完成换车
    public void finishChangeCar(String driver_id, ApiCallback callback) {
        String token = SPUtils.getInstance().getString("user_token");
        final Call<String> call = server.finishCar(token, driver_id);
        call.enqueue(getCallback(callback));
    }

    //    获取工业区列表
    public void getIndustrialList(String type, ApiCallback callback) {
        String token = SPUtils.getInstance().getString("user_token");
        final Call<String> call = server.getIndustrialList(token, type);
        call.enqueue(getCallback(callback));
    }

    //上传订单图片

    public void upLoadOrderImg(File file, ApiCallback callback) {
        //构造RequestBody
        RequestBody imgBody = RequestBody.create(MediaType.parse("image/jpeg"),file);

        // The form field is named "file" and carries the file's own name; the body is typed
        // image/jpeg whatever the file holds.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), imgBody);
        // The product part is the fixed tag "android_driver_order" for order images.
        Call<String> call = server.imgUpLoad(part, "android_driver_order");
        call.enqueue(getCallback(callback));
    }

    public void getMessage(@NonNull String phone, String type, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Only the mobile is encoded; type is sent as given.
        params.put("mobile", Base64Util.encodedString(phone));
        params.put("verify", Base64Util.preventMessageCode());
        params.put("type", type);
        // The sign covers the three entries above and is computed before "sign" itself is put, so
        // it must stay after them; a field added after this line is not covered.
        String sign = Base64Util.rsaEncodeString(params);
        params.put("sign", sign);
        final Call<String> call = server.getMessage(params);
        call.enqueue(getCallback(callback));

    }

    /**
     * params are posted as they are; any token or encoding must already be in the map.
     */
    public void registerDriver(HashMap<String, String> params, ApiCallback callback) {
        final Call<String> call = server.registerDriver(params);
        call.enqueue(getCallback(callback));
    }

    public void updateDriverInfo(HashMap<String, String> params, ApiCallback callback) {
        final Call<String> call = server.updateDriverInfo(params);
        call.enqueue(getCallback(callback));
    }

    //    忘记密码
    public void forgetPassword(String mobile, String password, String repassword, String code, ApiCallback callback) {
        // mobile and both passwords are encoded; the verification code is sent unchanged.
        final Call<String> call = server.forgetPassword(Base64Util.encodedString(mobile), Base64Util.encodedString(password), Base64Util.encodedString(repassword), code);
        call.enqueue(getCallback(callback));
    }

    //    修改密码
    public void changePassword(String password, String repassword, ApiCallback callback) {
        final String token = SPUtils.getInstance().getString("user_token");
        // Both passwords are encoded as at login; the token comes from storage.
        final Call<String> call = server.changePassword(token, Base64Util.encodedString(password), Base64Util.encodedString(repassword));
        call.enqueue(getCallback(callback));
    }

    //    获取班次
    public void getShift(ApiCallback callback) {
        final String token = SPUtils.getInstance().getString("user_token");
        final Call<String> call = server.getShift(token);
        call.enqueue(getCallback(callback));
    }

    //    提交收货地址
    public void postMultiAddress(String order_ID, String address, ApiCallback callback) {
        final String token = SPUtils.getInstance().getString("user_token");
        final Call<String> call = server.receive_address(token, order_ID, address);
        call.enqueue(getCallback(callback));
    }


    /**
     * 返回值解析
     */
    private Callback<String> getCallback(final ApiCallback callback) {
        // Each request gets a new Callback bound to its ApiCallback; one hook runs per outcome, or
        // none when RetrofitTools meets a re-login status.
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                RetrofitTools.resultStringByHttpTask(call, response, callback);
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The caller's onFailure runs first; then the message is logged and toasted, and
                // the throwable is reported with the context from Utils.
                callback.onFailure();
                KLog.d(t.getMessage());
                SmartToast.error(t.getMessage());
                MobclickAgent.reportError(Utils.getContext(), t);
            }
        };
    }
}
