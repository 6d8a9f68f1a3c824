/*
 * Runs one form screen that either registers a new driver or, when a saved user token exists,
 * edits the logged-in driver's profile. The check methods read the text fields into shared string
 * fields. Five pictures (profile photo, both sides of the identity card and both sides of the
 * license) come from an image picker or an ID card camera and are kept as local paths. On submit,
 * upImage uploads one picture at a time through Luban compression and imgCallback. imgCallback
 * stores each returned URL and calls upImage again until all five URLs are set, and then the form
 * is sent. In edit mode the profile comes from a memory cache or from updateUserInfo, and
 * loadUserInfo fills the views and the URL fields so that pictures not retaken are not uploaded
 * again.
 */
package com.valnoza.driverclient.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.Gson;
import com.isseiaoki.simplecropview.FreeCropImageView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.base.Constant;
import com.valnoza.driverclient.entity.UserEntity;
import com.valnoza.driverclient.entity.UserInfoEntity;
import com.valnoza.driverclient.entity.bus.BusMessage;
import com.valnoza.driverclient.net.ApiCallback;
import com.valnoza.driverclient.net.data.api.APITools;
import com.valnoza.driverclient.util.Base64Util;
import com.valnoza.driverclient.util.CacheMemoryUtils;
import com.valnoza.driverclient.util.CountDownTimerUtils;
import com.valnoza.driverclient.util.KLog;
import com.valnoza.driverclient.util.RegexUtils;
import com.valnoza.driverclient.util.SPUtils;
import com.valnoza.driverclient.util.image.GlideImageLoader;
import com.valnoza.driverclient.util.image.ImageLoader;
import com.valnoza.driverclient.view.BadgeImage;
import com.wildma.idcardcamera.camera.IDCardCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Handles its own clicks: onClick dispatches on view id for the back badge, the license-rank
 * field, the profile photo, the submit button and the code button.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    public BadgeImage navigation;
    public TextView tv_function;
    SmartRefreshLayout refreshLayout;

    /**
     * Both views hold the same picture-pair layout, so iv_front, iv_back, tv_front and tv_back are
     * always looked up through one of these parents.
     */
    View identity, license;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        navigation = findViewById(R.id.badge_navigation);
        tv_function = findViewById(R.id.tv_function);
        refreshLayout = findViewById(R.id.refreshLayout);
        identity = findViewById(R.id.ll_id_num_pic);
        license = findViewById(R.id.ll_license_pic);
        // Wires the identity pair to camera request codes 1 and 2 and the license pair to 4 and 5;
        // onActivityResult maps these same numbers back to path fields.
        initPicInfo(identity,true);
        initPicInfo(license,false);
        initImagePicker();

        // Only pull-to-refresh is used, and only in edit mode, where it fetches the profile again.
        refreshLayout.setEnableLoadMore(false);

        //注册/更改密码
        isRegister = TextUtils.isEmpty(SPUtils.getInstance().getString("user_token",""));
        // With no stored user_token nobody is logged in, so the screen registers; otherwise it
        // edits the logged-in driver's data.
        if (isRegister){
            findViewById(R.id.ll_code).setVisibility(View.VISIBLE);
            TextView tv_code = findViewById(R.id.tv_code);
            // The code button counts down 60 s in 1 s ticks; onClick starts it only after the SMS
            // request succeeds.
            mCountDownTimerUtils = new CountDownTimerUtils(tv_code, 60000L, 1000L);
            mCountDownTimerUtils.setHasBg(false,true);
            tv_code.setOnClickListener(this);
            // Registration has nothing to reload, so pull-to-refresh is turned off.
            refreshLayout.setEnableRefresh(false);
        }else {
            ((TextView) findViewById(R.id.tv_bar_title)).setText(R.string.title_update_info);
            tv_function.setText(R.string.btn_update);
            // Passwords are not edited in this mode, and checkUpdate never reads these two fields.
            findViewById(R.id.et_password).setVisibility(View.GONE);
            findViewById(R.id.et_repassword).setVisibility(View.GONE);
            // Uses the profile that updateUserInfo keeps in the memory cache when it is there, so
            // the form fills at once; otherwise the profile is fetched first, because loadUserInfo
            // needs entity to be set.
            entity = (UserEntity)CacheMemoryUtils.getInstance().get("user_info_cache");
            if (entity==null)updateUserInfo();
            else loadUserInfo();
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    updateUserInfo();
                }
            });

        }

        findViewById(R.id.iv_user_photo).setOnClickListener(this);
        findViewById(R.id.et_license_rank).setOnClickListener(this);
        navigation.setOnClickListener(this);
        tv_function.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running countdown stops with the screen whose code button it updates.
        if (mCountDownTimerUtils != null) mCountDownTimerUtils.cancel();
    }

    /**
     * Settings go on the instance returned by ImagePicker.getInstance, which the ImageGridActivity
     * started in takePhoto uses: one picture, a square free crop in an 800x800 frame, saved at
     * 1000x1000.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setFreeCrop(true, FreeCropImageView.CropMode.SQUARE);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }
    private void initPicInfo(View info,final boolean isIdentity){
        info.findViewById(R.id.iv_front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isIdentity)takePhoto(1);
                else takePhoto(4);
            }
        });
        info.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isIdentity)takePhoto(2);
                else takePhoto(5);
            }
        });
        TextView tv_front = info.findViewById(R.id.tv_front);
        TextView tv_back = info.findViewById(R.id.tv_back);
        if (isIdentity){
            tv_front.setText(R.string.hint_register_identity_pic_front);
            tv_back.setText(R.string.hint_register_identity_pic_back);
        }else {
            tv_front.setText(R.string.hint_register_license_pic_front);
            tv_back.setText(R.string.hint_register_license_pic_back);
        }
    }
    /**
     * REQUEST_USER opens the gallery picker for the profile photo; any other value opens the ID
     * card camera with that value as its request code, and it returns as requestCode in
     * onActivityResult.
     */
    private void takePhoto(int type){
        if (type==REQUEST_USER) {
            Intent intent = new Intent(this, ImageGridActivity.class);
            startActivityForResult(intent, type);
        }else {
            IDCardCamera.create(RegisterActivity.this).openCamera(type);
        }
    }
    /**
     * Works for EditText fields as well, since EditText extends TextView; the caller gets the
     * field's current text as a String.
     */
    private String getEditText(int id){
        TextView editText = findViewById(id);
        return editText.getText().toString();
    }
    private void setTextValue(String v,int id){
        TextView editText = findViewById(id);
        editText.setText(v);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back badge closes the screen without saving anything.
            case R.id.badge_navigation:
                finish();
                break;
            case R.id.et_license_rank:
                // The chosen entry's text is written straight into the rank field, and
                // checkBaseInfo and checkUpdate later read it back as license_rank.
                new XPopup.Builder(RegisterActivity.this)
                        .asCenterList("请选择证件等级", Constant.LICENSE_RANK, null
                                , new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        TextView tv = findViewById(R.id.et_license_rank);
                                        tv.setText(text);
                                    }
                                })
                        .show();
                break;
            case R.id.iv_user_photo:
                takePhoto(REQUEST_USER);
                break;
            // In both modes the form is checked first; upImage then uploads any pictures still
            // missing a URL before it submits.
            case R.id.tv_function:
                if (isRegister){
                    if (checkInput())upImage();
                }else{
                    if (checkUpdate())upImage();
                }
                break;
            case R.id.tv_code:
                // checkBaseInfo returns true when something is missing, so a code is requested
                // only once the whole form, photos and matching passwords included, is valid; the
                // check also fills phone, which getMessage sends along with the argument "1".
                if (!checkBaseInfo()){
                    APITools.getInstance().getMessage(phone, "1", new ApiCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // The countdown starts only on success; on any failure the button
                            // stays usable and no message is shown.
                            mCountDownTimerUtils.start();
                        }
                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onError(String message) {

                        }

                        @Override
                        public void printError(String message) {

                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private static final int REQUEST_IDENTITY_FRONT = 101;
    private static final int REQUEST_IDENTITY_BACK = 102;
    private static final int REQUEST_LICENSE_FRONT = 103;
    private static final int REQUEST_LICENSE_BACK = 104;
    /**
     * Request code for the profile-photo picker, compared against in takePhoto and in
     * onActivityResult.
     */
    private static final int REQUEST_USER = 100;
    /**
     * Values of imageLoadType that tell imgCallback which URL field a finished upload fills.
     */
    private final int USER_IMG_TYPE = 0;
    private final int IDENTITY_IMG_FRONT_TYPE = 1;
    private final int IDENTITY_IMG_BACK_TYPE = 2;
    private final int LICENSE_IMG_FRONT_TYPE = 3;
    private final int LICENSE_IMG_BACK_TYPE = 4;
    /**
     * Set once in onCreate from the stored token, and read again when the form is submitted.
     */
    boolean isRegister;
    /**
     * Form values filled by the check methods; identity_front, identity_back, license_front and
     * license_back hold uploaded server URLs, not file paths.
     */
    String phone,password,repassword,code,name,urgent_phone,identity_num, identity_front, identity_back, license_rank, license_front, license_back;
    /**
     * The path fields hold local files from the camera or picker, and userPhoto_url holds the
     * uploaded profile photo URL; a null URL means that picture still has to be uploaded.
     */
    String userPhoto_url,userPhoto_path,identity_front_path, identity_back_path, license_front_path, license_back_path;
    /**
     * -1 means no upload is in flight; it is set before each upload and reset after that upload's
     * URL is stored.
     */
    int imageLoadType = -1;
    /**
     * Each call uploads at most one picture: the first slot, in the order photo, identity front,
     * identity back, license front, license back, whose URL is null. imgCallback stores the URL
     * and calls back here, so the chain ends in the submit branch once all five are set. Example:
     * in edit mode with only the identity back retaken, checkUpdate nulls identity_back, this call
     * uploads identity_back_path, the callback sets the URL, and the next call submits.
     */
    private void upImage(){
        if (userPhoto_url == null) {
            imageLoadType = USER_IMG_TYPE;
            upLoadImage(userPhoto_path);
        } else if (identity_front == null) {
            imageLoadType = IDENTITY_IMG_FRONT_TYPE;
            upLoadImage(identity_front_path);
        } else if (identity_back == null) {
            imageLoadType = IDENTITY_IMG_BACK_TYPE;
            upLoadImage(identity_back_path);
        } else if (license_front == null) {
            imageLoadType = LICENSE_IMG_FRONT_TYPE;
            upLoadImage(license_front_path);
        } else if (license_back==null){
            imageLoadType = LICENSE_IMG_BACK_TYPE;
            upLoadImage(license_back_path);
        } else{
            // Reached only when all five URLs are set; URLs from earlier passes stay in the
            // fields, so pressing submit again after a failed request does not upload the pictures
            // again.
            HashMap<String,String> map = new HashMap<>();
            // The phone, and below it the passwords, go through Base64Util.encodedString; the
            // other values are sent as typed.
            map.put("phone",Base64Util.encodedString(phone));
            map.put("name",name);
            map.put("identity_number",identity_num);
            map.put("identity_front",identity_front);
            map.put("identity_back",identity_back);
            map.put("license_number",identity_num);
            map.put("license_rank",license_rank);
            map.put("license_front",license_front);
            map.put("license_back",license_back);
            map.put("icon_url",userPhoto_url);
            map.put("urgent_phone",urgent_phone);
            if (isRegister){
                map.put("password",Base64Util.encodedString(password));
                map.put("repassword",Base64Util.encodedString(repassword));
                map.put("code",code);
                APITools.getInstance().registerDriver(map, new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // On success the screen closes; error callbacks do nothing and leave the
                        // form as it is.
                        showInfoToast("注册成功");
                        finish();
                    }
                    @Override
                    public void onError(String message) {

                    }
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void printError(String message) {

                    }
                });

            }else {
                // Edit requests carry the stored user token instead of passwords and a code.
                map.put("token", SPUtils.getInstance().getString("user_token",""));
                APITools.getInstance().updateDriverInfo(map, new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The reply's info text is shown, the profile is fetched again so caches
                        // and listeners get the new data, and the screen closes; a reply without
                        // info throws first, and none of these steps run.
                        try {
                            JSONObject object = new JSONObject(result);
                            showInfoToast(object.getString("info"));
                            updateUserInfo();
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(String message) {

                    }
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void printError(String message) {

                    }
                });
            }

            // These logs run as soon as the request is sent, not after its reply arrives.
            KLog.d("头像"+ ImageLoader.getInstance().getShowImageUrl(userPhoto_url));
            KLog.d("身份证正面"+ ImageLoader.getInstance().getShowImageUrl(identity_front));
            KLog.d("身份证反面"+ ImageLoader.getInstance().getShowImageUrl(identity_back));
            KLog.d("驾驶证正面"+ ImageLoader.getInstance().getShowImageUrl(license_front));
            KLog.d("驾驶证反面"+ ImageLoader.getInstance().getShowImageUrl(license_back));
        }
    }
    /**
     * Compresses the picture with Luban and then uploads the compressed file, and imgCallback
     * handles the reply. ignoreBy(50) lets Luban skip files below its size threshold. A
     * compression error shows its message and the chain stops there, with imageLoadType still set.
     */
    private void upLoadImage(String path){
        Luban.with(this)
                .load(new File(path))
                .ignoreBy(50)
                .setFocusAlpha(false)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        APITools.getInstance().upLoadOrderImg(file, imgCallback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SmartToast.error(e.getMessage());
                    }
                })
                .launch();
    }
    CountDownTimerUtils mCountDownTimerUtils;
    /**
     * Registration check: the base fields first, then the SMS code; unlike checkBaseInfo, true
     * here means the form may be submitted.
     */
    private boolean checkInput(){
        code = getEditText(R.id.et_code);
        if (checkBaseInfo())return false;
        if (isEmpty(code)) {
            showInfoToast("请填写验证码！");
            return false;
        }
        return true;
    }
    /**
     * Reads the text fields into the shared string fields, then checks them in screen order and
     * toasts only the first problem. Returns true when something is wrong. Pictures count as
     * present only as local paths, so in registration every picture has to be taken.
     */
    private boolean checkBaseInfo(){
        phone = getEditText(R.id.et_phone);
        name = getEditText(R.id.et_name);
        urgent_phone = getEditText(R.id.et_urgent_phone);
        identity_num = getEditText(R.id.et_identity_number);
        license_rank = getEditText(R.id.et_license_rank);
        password = getEditText(R.id.et_password);
        repassword = getEditText(R.id.et_repassword);

        if (isEmpty(userPhoto_path)) {
            showInfoToast("请拍摄用户头像");
            return true;
        }

        // The phone has to match RegexUtils.isMobileNO, while the urgent phone in this method only
        // has to be non-empty.
        if (!RegexUtils.isMobileNO(phone)) {
            showInfoToast("请填写电话号码");
            return true;
        }
        if (isEmpty(name)) {
            showInfoToast("请填写姓名");
            return true;
        }
        if (!RegexUtils.isIDCard(identity_num)) {
            showInfoToast("请填写身份证号码");
            return true;
        }
        if (isEmpty(identity_front_path)) {
            showInfoToast("请拍摄身份证正面");
            return true;
        }
        if (isEmpty(identity_back_path)) {
            showInfoToast("请拍摄身份证反面");
            return true;
        }
        if (isEmpty(license_rank)) {
            showInfoToast("请填写驾照等级");
            return true;
        }
        if (isEmpty(license_front_path)) {
            showInfoToast("请拍摄驾驶证正面");
            return true;
        }
        if (isEmpty(license_back_path)) {
            showInfoToast("请拍摄驾驶证反面");
            return true;
        }
        if (isEmpty(urgent_phone)) {
            showInfoToast("请填写紧急联系电话");
            return true;
        }
        // Both passwords must be given and must be equal; for example "abc" and "abd" fail.
        if (isEmpty(password)||isEmpty(repassword)||!password.equals(repassword)) {
            showInfoToast("密码/确认密码不能为空，或两者不同");
            return true;
        }
        return false;
    }
    private void showInfoToast(String s){
        SmartToast.info(s);
    }
    /**
     * Edit-mode check with the opposite sign to checkBaseInfo: true means valid. Passwords and the
     * code are not read.
     */
    private boolean checkUpdate(){
        phone = getEditText(R.id.et_phone);
        name = getEditText(R.id.et_name);
        urgent_phone = getEditText(R.id.et_urgent_phone);
        identity_num = getEditText(R.id.et_identity_number);
        license_rank = getEditText(R.id.et_license_rank);

        // In update mode the URLs loaded from the server are kept. A slot is cleared, and so
        // re-uploaded by upImage, only when a new local picture was taken for it. Pictures that
        // were not retaken are sent again with their existing URLs. A slot with neither (profile
        // not loaded, or a picture missing from it) is asked for, as in registration.
        if (!isEmpty(userPhoto_path))userPhoto_url = null;
        else if (userPhoto_url == null) {
            showInfoToast("请拍摄用户头像");
            return false;
        }
        if (!RegexUtils.isMobileNO(phone)) {
            showInfoToast("请填写电话号码");
            return false;
        }
        if (isEmpty(name)) {
            showInfoToast("请填写姓名");
            return false;
        }
        if (!RegexUtils.isIDCard(identity_num)) {
            showInfoToast("请填写身份证号码");
            return false;
        }
        if (!isEmpty(identity_front_path))identity_front = null;
        else if (identity_front == null) {
            showInfoToast("请拍摄身份证正面");
            return false;
        }
        if (!isEmpty(identity_back_path))identity_back = null;
        else if (identity_back == null) {
            showInfoToast("请拍摄身份证反面");
            return false;
        }
        if (isEmpty(license_rank)) {
            showInfoToast("请填写驾照等级");
            return false;
        }
        if (!isEmpty(license_front_path))license_front = null;
        else if (license_front == null) {
            showInfoToast("请拍摄驾驶证正面");
            return false;
        }
        if (!isEmpty(license_back_path))license_back = null;
        else if (license_back == null) {
            showInfoToast("请拍摄驾驶证反面");
            return false;
        }
        // Unlike registration, the urgent phone here must pass the mobile-number pattern.
        if (!RegexUtils.isMobileNO(urgent_phone)) {
            showInfoToast("请填写紧急联系电话");
            return false;
        }
        return true;
    }
    /**
     * 判读字符串是否为空<br>   为空返回true<br>   反之返回false
     * @param str
     * @return  为空返回true<br>   反之返回false
     */
    private boolean isEmpty(String str){
        return TextUtils.isEmpty(str);
    }

    /**
     * Shorthand that starts an activity of the given class from this screen.
     */
    public void startActivity(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }

    /**
     * A null bundle starts the activity without extras.
     */
    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17: result of the ID card camera, 1004: result of the image picker
        if (resultCode == IDCardCamera.RESULT_CODE){
            String path = IDCardCamera.getImagePath(data);
            if (!TextUtils.isEmpty(path)) {
                switch (requestCode) {
                    case 1:
                        identity_front_path = path;
                        break;
                    case 2:
                        identity_back_path = path;
                        break;
                    case 4:
                        license_front_path = path;
                        break;
                    case 5:
                        license_back_path = path;
                        break;
                    default:
                }
            }
            imgUpdate();
        }else if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null) {
                // The picker allows one selection, so the first item is the chosen picture; only
                // the REQUEST_USER request stores it.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (requestCode == REQUEST_USER) {
                    userPhoto_path = images.get(0).path;
                }
                imgUpdate();
            } else {
                showInfoToast("没有数据");
            }
        }
    }
    /**
     * Redraws every slot that has a local path, not just the one just taken, so earlier shots stay
     * visible; slots without a path keep the server picture that loadUserInfo put there.
     */
    private void imgUpdate(){
        if (userPhoto_path!=null) {
            loadImage(userPhoto_path,findViewById(R.id.iv_user_photo));
        }
        if (identity_front_path!=null) {
            ImageView iv_identity_front = identity.findViewById(R.id.iv_front);
            loadImage(identity_front_path,iv_identity_front);
        }
        if (identity_back_path!=null) {
            ImageView iv_identity_back = identity.findViewById(R.id.iv_back);
            loadImage(identity_back_path,iv_identity_back);
        }
        if (license_front_path!=null) {
            ImageView iv_license_front = license.findViewById(R.id.iv_front);
            loadImage(license_front_path,iv_license_front);
        }
        if (license_back_path!=null) {
            ImageView iv_license_back = license.findViewById(R.id.iv_back);
            loadImage(license_back_path,iv_license_back);
        }
    }
    /**
     * Local pictures are loaded from a file URI, with the placeholder shown until the image
     * arrives.
     */
    private void loadImage(String path, ImageView iv){
        Glide.with(RegisterActivity.this)
                .load(Uri.fromFile(new File(path)))
                .placeholder(R.drawable.report_img_post)
                .into(iv);
    }
    /**
     * Server values become loadable addresses through ImageLoader.getImageUrl; the log shows the
     * display form from getShowImageUrl.
     */
    private void loadImageUrl(String path, ImageView iv){
        KLog.d("信息图片："+ImageLoader.getInstance().getShowImageUrl(path));
        Glide.with(RegisterActivity.this)
                .load(ImageLoader.getInstance().getImageUrl(path))
                .placeholder(R.drawable.report_img_post)
                .into(iv);
    }
    /**
     * Continues the upload chain. The reply's data field is the new URL, stored in the slot named
     * by imageLoadType, and then upImage runs for the next slot or for the submit. A reply without
     * data, or any error callback, stops the chain without a message, and pressing the button
     * again restarts it at the first slot still without a URL.
     */
    private ApiCallback imgCallback = new ApiCallback() {
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject object = new JSONObject(result);
                String url = object.getString("data");
                switch (imageLoadType) {
                    case IDENTITY_IMG_FRONT_TYPE:
                        identity_front = url;
                        break;
                    case IDENTITY_IMG_BACK_TYPE:
                        identity_back = url;
                        break;
                    case LICENSE_IMG_FRONT_TYPE:
                        license_front = url;
                        break;
                    case LICENSE_IMG_BACK_TYPE:
                        license_back = url;
                        break;
                    case USER_IMG_TYPE:
                        userPhoto_url = url;
                        break;
                    default:
                }
                imageLoadType = -1;
                upImage();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String message) {

        }

        @Override
        public void onFailure() {

        }

        @Override
        public void printError(String message) {

        }
    };
    /**
     * Fetches the profile with the stored token and saves the raw JSON plus name, id and type in
     * SPUtils. It keeps the entity in the memory cache that onCreate reads, fills the form again
     * and posts REFRESH_USER_INFO on EventBus. Every failure path ends the refresh animation as
     * failed.
     */
    private void updateUserInfo(){
        APITools.getInstance().getUserInfo(SPUtils.getInstance().getString("user_token"), new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                UserInfoEntity userInfoEntity = new Gson().fromJson(result, UserInfoEntity.class);
                SPUtils.getInstance().put("user_info", result);
                SPUtils.getInstance().put("user_name", userInfoEntity.getInfo().getName());
                SPUtils.getInstance().put("user_id", userInfoEntity.getInfo().getId());
                SPUtils.getInstance().put("user_type", userInfoEntity.getInfo().getType());
                CacheMemoryUtils.getInstance().put("user_info_cache", userInfoEntity.getInfo());
                entity = userInfoEntity.getInfo();
                // After a successful update the screen may already be gone; its views are not filled.
                if (!isDestroyed()) loadUserInfo();
                // Runs on every success, including the first load that no pull started, so any
                // running refresh is ended.
                refreshLayout.finishRefresh();
                EventBus.getDefault().post(new BusMessage(Constant.REFRESH_USER_INFO,""));
            }

            @Override
            public void onFailure() {
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onError(String message) {
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void printError(String message) {
                refreshLayout.finishRefresh(false);
            }
        });
    }
    /**
     * The profile being edited; it stays null in registration, and loadUserInfo may only run after
     * it is set.
     */
    private UserEntity entity;
    /**
     * Copies the server URLs into the URL fields so upImage treats those pictures as already
     * uploaded, shows them, and fills the text fields. Local paths are not touched, so a picture
     * retaken before a refresh keeps its path and checkUpdate still uploads it again.
     */
    private void loadUserInfo(){
        userPhoto_url = entity.getIcon_url();
        identity_front = entity.getIdentity_front();
        identity_back = entity.getIdentity_back();
        license_front = entity.getLicense_front();
        license_back = entity.getLicense_back();

        loadImageUrl(userPhoto_url,findViewById(R.id.iv_user_photo));
        loadImageUrl(identity_front,identity.findViewById(R.id.iv_front));
        loadImageUrl(identity_back,identity.findViewById(R.id.iv_back));
        loadImageUrl(license_front,license.findViewById(R.id.iv_front));
        loadImageUrl(license_back,license.findViewById(R.id.iv_back));

        setTextValue(entity.getPhone(),R.id.et_phone);
        setTextValue(entity.getName(),R.id.et_name);
        setTextValue(entity.getIdentity_number(),R.id.et_identity_number);
        setTextValue(entity.getLicense_rank(),R.id.et_license_rank);
        setTextValue(entity.getUrgent_phone(),R.id.et_urgent_phone);
    }
}
