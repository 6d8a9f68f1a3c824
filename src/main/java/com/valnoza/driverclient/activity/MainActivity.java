/*
 * Shows the login screen and sends users to the home screen once they hold a token. On creation it
 * first checks the "init_mate" flag in SPUtils: if it is not set, it shows the user-agreement
 * dialog; otherwise a saved "user_token" skips login entirely. The login button validates both
 * fields through checkInfo, which fills ID and PWD, then calls APITools.Login and stores the
 * returned token. It also registers a forced Pgyer update check and handles a two-press back exit.
 */
package com.valnoza.driverclient.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pgyersdk.update.DownloadFileListener;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.entity.LoginEntity;
import com.valnoza.driverclient.net.ApiCallback;
import com.valnoza.driverclient.net.data.api.APITools;
import com.valnoza.driverclient.util.KLog;
import com.valnoza.driverclient.util.SPUtils;
import com.valnoza.driverclient.view.EditTextField;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户输入账号登录界面
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to true by the first back press and cleared by a timer 2000 ms later; a second press
     * while it is true ends the app.
     */
    private boolean isExit; //判断是否双击退出
    EditTextField userID;
    EditTextField userPwd;
    /**
     * Written only by checkInfo after both fields pass, and read by the login request, so they
     * always hold the last validated input.
     */
    String ID, PWD; //临时保存电话和密码号

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //未同意用户协议时弹出协议对话框, 否则已登录则直接跳转到首页.
        if (!SPUtils.getInstance().getBoolean("init_mate",false)) {
            // While the agreement is not accepted, the token check is skipped, so even a stored
            // token leaves the user on this screen until a later launch.
            startDialog();
        }else {
            if (!TextUtils.isEmpty(SPUtils.getInstance().getString("user_token", ""))) {
                startActivity(HomeActivity.class);
                // finish() does not return from onCreate, so the button wiring and update
                // registration below still run before the activity is destroyed.
                finish();
            }
        }
        //点击事件
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_password).setOnClickListener(this);

        userID = findViewById(R.id.et_id); //个人编辑器
        userPwd = findViewById(R.id.et_password);

        //蒲公英自动检查更新
        new PgyUpdateManager.Builder()
                .setForced(true)                //设置是否强制更新
                .setUserCanRetry(true)         //失败后是否提示重新下载
                .setUpdateManagerListener(new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        //没有更新是回调此方法
                        KLog.d("pgyer", "there is no new version");
                    }

                    @Override
                    public void onUpdateAvailable(AppBean appBean) {
                        //有更新时回调此方法
                        KLog.d("pgyer", "there is new version can updatenew versionCode is " + appBean.getVersionCode());
                        // Because the manager is built with setForced(true), an available update
                        // starts downloading at once, without asking the user first.
                        PgyUpdateManager.downLoadApk(appBean.getDownloadURL());
                    }

                    @Override
                    public void checkUpdateFailed(Exception e) {
                        //更新检测失败回调
                        KLog.e("pgyer", "check update failed " + e.getMessage());
                    }
                })
                .setDownloadFileListener(new DownloadFileListener() {

                    @Override
                    public void downloadFailed() {
                        KLog.e("pgyer", "download apk failed");
                    }

                    @Override
                    public void downloadSuccessful(Uri uri) {
                        //下载成功
                        KLog.e("pgyer", "download apk failed");
                        // The downloaded APK's Uri is handed to the SDK's installer, which prompts
                        // the user to install it.
                        PgyUpdateManager.installApk(uri);  // 使用蒲公英提供的安装方法提示用户 安装apk
                    }

                    @Override
                    public void onProgressUpdate(Integer... integers) {
                        //更新进度，integers是进度值
                        KLog.e("pgyer", "update download apk progress" + Arrays.toString(integers));
                    }

                })
                .register();


    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the three buttons registered in onCreate reach this method.
        switch (v.getId()) {
            case R.id.btn_confirm: //登陆按钮
                if (checkInfo()) {
                    // The request is sent only when checkInfo returned true, so ID and PWD are
                    // both non-empty here.
                    APITools.getInstance().Login(ID, PWD, new ApiCallback() { //登陆服务器申请授权码
                        @Override
                        public void onSuccess(String response) {
                            // Parses the raw response into LoginEntity and saves the token under
                            // "user_token", the same key onCreate checks, so the next launch goes
                            // straight to HomeActivity.
                            LoginEntity loginEntity = new Gson().fromJson(response, LoginEntity.class);
                            SPUtils.getInstance().put("user_token", loginEntity.getToken());
                            startActivity(HomeActivity.class);
                            finish();
                        }

                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onError(String response) {
                            // Server-side errors are shown to the user as a short toast carrying
                            // the response text.
                            Toast.makeText(MainActivity.this,response, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void printError(String error) {
                            Toast.makeText(MainActivity.this,error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.btn_password: //忘记密码
                startActivity(PasswordActivity.class);
                break;
            case R.id.btn_register: //注册账号
                startActivity(RegisterActivity.class);
                break;
        }
    }

    /**
     * 检查账号密码
     */
    private boolean checkInfo() {
        // Returns false without any message when a field is empty. For example, with a filled ID
        // and an empty password, no request is sent and ID and PWD keep their previous values.
        if (userID.getText() == null || TextUtils.isEmpty(userID.getText().toString())) {
            return false;
        }
        if (userPwd.getText() == null || TextUtils.isEmpty(userPwd.getText().toString())) {
            return false;
        }
        ID = userID.getText().toString();
        PWD = userPwd.getText().toString();
        return true;
    }

    /**
     * 启动activity
     *
     * @param cls 要启动的activity
     */
    public void startActivity(Class<?> cls) {
        // Convenience overload that starts the given activity class with a plain explicit Intent.
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    public void startActivity(Class<?> cls, Bundle values) {
        Intent intent = new Intent(this, cls);
        // A null Bundle simply starts the activity without extras.
        if (values != null) {
            intent.putExtras(values);
        }
        startActivity(intent);
    }

    /**
     * 双击返回退出程序
     *
     * @param keyCode keyCode
     * @param event   keyEvent 对象
     * @return 是否拦截
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers the exit logic; every key path returns false.
        switch (keyCode) {
            // 捕获back按键
            case KeyEvent.KEYCODE_BACK:
                exitByDoubleClick();
                break;
            default:
                break;
        }
        return false;
    }

    private void exitByDoubleClick() {
        Timer timer;
        // Timeline example: a press at 0 s sets the flag and shows the toast; a press at 1 s
        // exits; a press at 3 s finds the flag already cleared and starts the cycle again.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            };
            // Each first press creates a new Timer whose single task resets the flag after 2000
            // ms.
            timer = new Timer();
            timer.schedule(task, 2000); // 如果两秒内在按一次，则退出
        } else {
            finish();
            // Ends the whole process after finishing this activity, not just the screen.
            System.exit(0);
        }
    }

    private void startDialog() {
        // The dialog is shown before its window content is replaced, so the custom layout is set
        // on a window that already exists. Because it is not cancelable, only the two buttons can
        // close it.
        final AlertDialog cancelDialog = new AlertDialog.Builder(this).create();
        cancelDialog.show();
        cancelDialog.setCancelable(false);
        Window window = cancelDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_initmate);
            window.setGravity(Gravity.CENTER);
            final TextView tvContent = window.findViewById(R.id.tv_content);
            TextView tvCancel = window.findViewById(R.id.tv_cancel);
            TextView tvAgree = window.findViewById(R.id.tv_agree);

            //设置内容
            SpannableStringBuilder style = new SpannableStringBuilder();
            // This text must match content below exactly, because the span offsets are computed
            // from content but applied to style.
            style.append("    感谢您对本公司的支持!本公司非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《用户协议与隐私政策》内的所有条款，尤其是:\n 1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;\n 2. 约定我们的限制责任、免责条款;\n 3.其他以颜色或加粗进行标识的重要条款。\n如您对以上协议有任何疑问，可通过人工客服与我们联系。您点击“同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!");

            //设置部分文字点击事件
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Opens the bundled agreement page from app assets in WebViewActivity, with
                    // the agreement name as the title.
                    startActivity(WebViewActivity.creatIntent(MainActivity.this, "file:///android_asset/driver_index.html", "用户协议与隐私政策"));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the clickable part in the theme's link color without an underline.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            };
            String content = "    感谢您对本公司的支持!本公司非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《用户协议与隐私政策》内的所有条款，尤其是:\n 1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;\n 2. 约定我们的限制责任、免责条款;\n 3.其他以颜色或加粗进行标识的重要条款。\n如您对以上协议有任何疑问，可通过人工客服与我们联系。您点击“同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!";
            // The span starts at the first "《" and covers 11 characters, exactly the title
            // 《用户协议与隐私政策》 with both brackets. Changing the title's length requires changing 11.
            int index = content.indexOf("《");
            style.setSpan(clickableSpan, index, index + 11, 0);

            // Without LinkMovementMethod, taps on a ClickableSpan inside a TextView are not
            // delivered.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText(style, TextView.BufferType.SPANNABLE);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining stores false and closes the screen, so the dialog appears again on
                    // the next launch.
                    SPUtils.getInstance().put("init_mate",false);
                    cancelDialog.cancel();
                    finish();
                }
            });
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepting stores true and leaves the user on the login form. Later launches
                    // skip the dialog and go on to the token check.
                    SPUtils.getInstance().put("init_mate", true);
                    cancelDialog.cancel();
                }
            });
        }
    }
}
