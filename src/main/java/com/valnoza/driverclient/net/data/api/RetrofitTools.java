/*
 * Turns one HTTP response into at most one ApiCallback hook. Only status 200 is parsed. The JSON
 * status comes from "re", or else "code", and the message from "info", or else "data". The status
 * then picks success, an error message with a toast, a re-login event on EventBus, or the
 * unexpected-result path reported to analytics.
 */
package com.valnoza.driverclient.net.data.api;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.valnoza.driverclient.base.Constant;
import com.valnoza.driverclient.entity.bus.BusMessage;
import com.valnoza.driverclient.net.ApiCallback;
import com.valnoza.driverclient.net.data.Base_HttpStatus;
import com.valnoza.driverclient.net.data.Base_JsonTag;
import com.valnoza.driverclient.util.KLog;
import com.valnoza.driverclient.util.Utils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RetrofitTools {

    static void resultStringByHttpTask(Call<String> call, Response<String> response, ApiCallback callback) {
        // Any other code, including other 2xx such as 204, goes to onFailure.
        if (response.code() == 200) {
            String result = response.body();
            KLog.e(call.request().url() + ":" + result);
            try {
                JSONObject object = new JSONObject(result);
                String statusCode;
                if (object.has(Base_JsonTag.TAG_RE)) {
                    statusCode = object.getString(Base_JsonTag.TAG_RE);
                } else {
                    // If neither key exists, getString throws JSONException and the raw body goes
                    // to onError.
                    statusCode = object.getString("code");
                }
                String msg;
                if (object.has(Base_JsonTag.TAG_INFO)) {
                    msg = object.getString(Base_JsonTag.TAG_INFO);
                } else {
                    // The message is read before the switch, so a body with status 1 but neither
                    // info nor data still goes to onError.
                    msg = object.getString("data");
                }
                switch (statusCode) {
                    // Both "1" and a body status "200" count as success; onSuccess gets the whole
                    // body to parse.
                    case Base_HttpStatus.SUCCESS:
                    case "200":
                        //                       请求成功
                        callback.onSuccess(result);
                        break;
                    case Base_HttpStatus.ERROR:
                        //                      有错误信息
                        callback.printError(msg);
                        KLog.e(call.request().url() + ":" + msg);
                        SmartToast.fail(msg);
                        break;
                    // No ApiCallback hook runs here; the caller learns of it only through the
                    // USER_RELOGIN_ACTION event.
                    case Base_HttpStatus.RELOGIN:
                        //                       需要重新登录
                        EventBus.getDefault().post(new BusMessage(Constant.USER_RELOGIN_ACTION, ""));
                        KLog.e(call.request().url() + ":" + msg);
                        break;
                    // Unknown statuses pass the raw body, not msg, to onError.
                    default:
                        //                      系统错误
                        callback.onError(result);
                        MobclickAgent.reportError(Utils.getContext(), call.request().url() + ":" + result);
                        KLog.e(call.request().url() + ":" + result);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onError(result);
            }
        } else {
            // Any other HTTP status is a failed request.
            callback.onFailure();
        }
    }

}
