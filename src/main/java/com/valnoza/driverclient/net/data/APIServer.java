/*
 * Declares the driver app's HTTP endpoints as a Retrofit interface in which every call is typed to
 * return the response body as a String. Every method is a form-encoded POST except two:
 * getAllOrder is a plain GET and imgUpLoad is a multipart upload. Most calls carry the session
 * token as a "token" form field. Login, password reset, the SMS code request, registration and
 * profile update send no separate token field; their data goes in named fields or in a field map.
 * Paths without a scheme resolve against the client's base URL. APITools creates one
 * implementation and sends most responses to RetrofitTools for parsing.
 */
package com.valnoza.driverclient.net.data;

import com.valnoza.driverclient.net.HTTP_Parameter;

import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface APIServer {


    @FormUrlEncoded
    @POST("Driver_finish_handover")
    Call<String> finishHandOver(@Field("token") String token, @Field("issuie_id") String order_ID, @Field("address") String address);

    @FormUrlEncoded
    @POST("Driver_finish_car")
    Call<String> finishCar(@Field("token") String token, @Field("driver_id") String driver_id);

    @FormUrlEncoded
    @POST("Driver_handover_driver")
    Call<String> getHandOverDriver(@Field("token") String token);

    @GET("IssuingOrder_issuie_test")
    Call<String> getAllOrder();

    /**
     * Same endpoint as the overload below; each entry of hashMap becomes an extra form field next
     * to token and driver_id.
     */
    @FormUrlEncoded
    @POST("Driver_handover_list")
    Call<String> getHandOverList(@Field("token") String token, @Field("driver_id") String bdriver_id, @FieldMap HashMap<String, String> hashMap);

    /**
     * Posts only token and driver_id, for callers with no extra filters.
     */
    @FormUrlEncoded
    @POST("Driver_handover_list")
    Call<String> getHandOverList(@Field("token") String token, @Field("driver_id") String driver_id);

    @FormUrlEncoded
    @POST("Driver_login")
    Call<String> userLogin(@Field("identity_number") String identity_number, @Field("password") String password);

    @FormUrlEncoded
    @POST("Driver_order_quantity")
    Call<String> getOrderNum(@Field("token") String token, @Field("start_time") String start_time, @Field("end_time") String end_time);

    @FormUrlEncoded
    @POST("Driver_get_userInfo")
    Call<String> getUserInfo(@Field("token") String token);

    /**
     * Entries of hashMap become extra form fields; APITools picks the token-only overload below
     * when its map is null, since Retrofit refuses a null field map.
     */
    @FormUrlEncoded
    @POST("Driver_get_order")
    Call<String> getOrderList(@Field("token") String token, @FieldMap HashMap<String, String> hashMap);

    @FormUrlEncoded
    @POST("Driver_get_order")
    Call<String> getOrderList(@Field("token") String token);

    @FormUrlEncoded
    @POST("Driver_manage_order")
    Call<String> getManageOrder(@Field("token") String token, @FieldMap HashMap<String, String> hashMap);

    @FormUrlEncoded
    @POST("Driver_driver_list")
    Call<String> getDriverList(@Field("token") String token, @FieldMap HashMap<String, String> hashMap);

    @FormUrlEncoded
    @POST("Driver_order_detail")
    Call<String> getOrderDetail(@Field("token") String token, @Field("issuie_id") String order_ID);

    @FormUrlEncoded
    @POST("Driver_get_carInfo")
    Call<String> getMyCarInfo(@Field("token") String token);

    /**
     * issuie_id is a long here while other calls take a String; Retrofit writes its string form
     * into the form body.
     */
    @FormUrlEncoded
    @POST("Driver_get_uploadInfo")
    Call<String> getUploadInfo(@Field("token") String token, @Field("issuie_id") long issuie_id);

    @FormUrlEncoded
    @POST("Driver_send_goods")
    Call<String> sendGoods(@Field("token") String token, @Field("issuie_id") String issuie_id);

    @FormUrlEncoded
    @POST("Driver_start_handover")
    Call<String> postHandOver(@Field("token") String token, @Field("issuie_id") String issuie_id, @Field("address") String address, @Field("driver_id") String driver_id, @Field("change_car") String change_car, @Field("join_address") String join_address);

    @FormUrlEncoded
    @POST("Driver_goods_arrive")
    Call<String> postGoodsArrive(@Field("token") String token, @Field("issuie_id") String issuie_id, @FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("Driver_reason_list")
    Call<String> getReason(@Field("token") String token);

    @FormUrlEncoded
    @POST("Driver_noti_cancel")
    Call<String> noticeCancel(@Field("token") String token, @Field("issuie_id") String issuie_id);

    /**
     * Adds true_image as a sixth field; the overload below posts to the same endpoint without it.
     */
    @FormUrlEncoded
    @POST("Driver_receive_goods")
    Call<String> receiveGoods(@Field("token") String token, @Field("issuie_id") String issuie_id, @Field("size_id") String size_id, @Field("place_id") String place_id, @Field("receipt") String receipt, @Field("true_image") String true_image);

    @FormUrlEncoded
    @POST("Driver_receive_goods")
    Call<String> receiveGoods(@Field("token") String token, @Field("issuie_id") String issuie_id, @Field("size_id") String size_id, @Field("place_id") String place_id, @Field("receipt") String receipt);

    @FormUrlEncoded
    @POST("Driver_industrial_list")
    Call<String> getIndustrialList(@Field("token") String token, @Field("type") String type);

    /**
     * The URL is absolute, so this goes to the image server; the file part and a product tag are
     * sent as multipart parts.
     */
    @Multipart
    @POST(HTTP_Parameter.IMAGE_SERVER + "client/phone/upload")
    Call<String> imgUpLoad(@Part MultipartBody.Part multipartBody, @Part("product") String product);

    /**
     * Every field, including the sign, comes from the map built in APITools.getMessage.
     */
    @FormUrlEncoded
    @POST("Driver_getMessage")
    Call<String> getMessage(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("Driver_register")
    Call<String> registerDriver(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("Driver_update_userInfo")
    Call<String> updateDriverInfo(@FieldMap HashMap<String, String> map);


    /**
     * No token here; APITools has already encoded mobile and both passwords, and code goes as
     * given.
     */
    @FormUrlEncoded
    @POST("Driver_forget_password")
    Call<String> forgetPassword(@Field("mobile") String mobile, @Field("password") String password, @Field("repassword") String repassword, @Field("code") String code);
    @FormUrlEncoded
    @POST("Driver_change_password")
    Call<String> changePassword(@Field("token") String token, @Field("password") String password, @Field("repassword") String repassword);
    @FormUrlEncoded
    @POST("Driver_get_shift")
    Call<String> getShift(@Field("token" )  String token );
    /**
     * address_id carries the address string that APITools.postMultiAddress receives.
     */
    @FormUrlEncoded
    @POST("Driver_receive_address")
    Call<String> receive_address(@Field("token")  String token, @Field("issuie_id")  String issuie_id, @Field("address_id")  String address_id);
}
