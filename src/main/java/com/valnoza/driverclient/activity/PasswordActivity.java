/*
 * Lets a user either reset a forgotten password with a phone number and SMS code or change the
 * current password. onCreate picks the mode from whether a "user_token" is stored. In reset mode
 * the code row is shown, and a code request starts a 60 second countdown on the code button once
 * the server accepts it; in change mode the phone field is hidden. Confirm reads the fields into
 * member fields through checkForget or checkChange, and only when those checks pass calls
 * APITools. A successful reply shows a toast and closes the screen.
 */
package com.valnoza.driverclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.valnoza.driverclient.R;
import com.valnoza.driverclient.net.ApiCallback;
import com.valnoza.driverclient.net.data.api.APITools;
import com.valnoza.driverclient.util.CountDownTimerUtils;
import com.valnoza.driverclient.util.SPUtils;

public class PasswordActivity extends AppCompatActivity implements View.OnClickListener {

    String phone;
    String code;
    String password;
    String repassword;
    boolean isForget;

    CountDownTimerUtils mCountDownTimerUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_password );
        findViewById( R.id.btn_confirm ).setOnClickListener( this );
        findViewById( R.id.badge_navigation ).setOnClickListener( this );
        // An empty or missing token selects reset mode; a stored token selects change mode.
        isForget = TextUtils.isEmpty( SPUtils.getInstance().getString( "user_token", "" ) );
        if (isForget) {
            findViewById( R.id.ll_code ).setVisibility( View.VISIBLE );
            TextView tv_code = findViewById( R.id.tv_code );
            // 60000 ms in total with a 1000 ms tick on the code button.
            mCountDownTimerUtils = new CountDownTimerUtils( tv_code, 60000, 1000 );
            mCountDownTimerUtils.setHasBg( false, true );
            // The code button is wired only in reset mode, so the timer exists whenever its click
            // handler can run.
            tv_code.setOnClickListener( this );
        } else {
            ((TextView) findViewById( R.id.tv_bar_title )).setText( R.string.title_change_password );
            findViewById( R.id.et_phone ).setVisibility( View.GONE );
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running countdown stops with the screen whose code button it updates.
        if (mCountDownTimerUtils != null) mCountDownTimerUtils.cancel();
    }

    /**
     * The text is not trimmed, so a field holding only spaces passes the isEmpty checks.
     */
    private String getEditText(int id) {
        return ((TextView) findViewById( id )).getText().toString();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.badge_navigation:
                finish();
                break;
            case R.id.btn_confirm:
                if (isForget) {
                    // Sends the values just stored by checkForget. The error, failure and
                    // printError callbacks do nothing, so on those outcomes the screen stays open
                    // with no message.
                    if (checkForget())
                        APITools.getInstance().forgetPassword( phone, password, repassword, code, new ApiCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Toast.makeText( PasswordActivity.this, "密码修改成功！", Toast.LENGTH_SHORT ).show();
                                finish();
                            }

                            @Override
                            public void onError(String error) {

                            }

                            @Override
                            public void onFailure() {

                            }

                            @Override
                            public void printError(String msg) {

                            }
                        } );

                } else {
                    // Change mode sends only the two password fields checked by checkChange; on
                    // any outcome other than success the screen stays open silently.
                    if (checkChange())
                        APITools.getInstance().changePassword( password, repassword, new ApiCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Toast.makeText( PasswordActivity.this, "密码修改成功！", Toast.LENGTH_SHORT ).show();
                                finish();
                            }

                            @Override
                            public void onError(String error) {

                            }

                            @Override
                            public void onFailure() {

                            }

                            @Override
                            public void printError(String msg) {

                            }

                        } );

                }


                break;
            case R.id.tv_code:
                // The phone is re-read on each tap, and the countdown starts only on a successful
                // reply, so a failed request leaves the button usable.
                phone = getEditText( R.id.et_phone );
                if (!isEmpty( phone )) {
                    APITools.getInstance().getMessage( phone, "2",
                            new ApiCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    mCountDownTimerUtils.start();



                                }

                                @Override
                                public void onError(String error) {

                                }

                                @Override
                                public void onFailure() {

                                }

                                @Override
                                public void printError(String msg) {

                                }
                            } );

                } else {
                    Toast.makeText( this, "请填写手机号！", Toast.LENGTH_SHORT ).show();
                }


                break;

        }
    }

    /**
     * Reads all four fields before checking, then checks phone, passwords and code in that order,
     * stopping at the first failure with its own toast. For example, a filled phone with passwords
     * "abc" and "abd" fails on the mismatch, and the code is never checked.
     */
    private boolean checkForget() {
        phone = getEditText( R.id.et_phone );
        code = getEditText( R.id.et_code );
        password = getEditText( R.id.et_password );
        repassword = getEditText( R.id.et_repassword );
        if (isEmpty( phone )) {
            Toast.makeText( this, "请填写手机号！", Toast.LENGTH_SHORT ).show();
            return false;
        }
        if (isEmpty( password ) || isEmpty( repassword ) || !password.equals( repassword )) {
            Toast.makeText( this, "密码为空或两次输入密码不相同，请稍后重试！", Toast.LENGTH_SHORT ).show();
            return false;
        }
        if (isEmpty( code )) {
            Toast.makeText( this, "请输入验证码！", Toast.LENGTH_SHORT ).show();
            return false;
        }
        return true;
    }

    /**
     * Change mode only needs two non-empty, equal passwords; no phone or code is read.
     */
    private boolean checkChange() {
        password = getEditText( R.id.et_password );
        repassword = getEditText( R.id.et_repassword );
        if (isEmpty( password ) || isEmpty( repassword ) || !password.equals( repassword )) {
            Toast.makeText( this, "密码为空或两次输入密码不相同，请稍后重试！", Toast.LENGTH_SHORT ).show();
            return false;
        }
        return true;
    }

    private boolean isEmpty(String target) {
        return TextUtils.isEmpty( target );
    }

    /**
     * Launch helpers for another screen; a null bundle adds no extras.
     */
    public void startActivity(Class<?> clz) {
        startActivity( new Intent( this, clz ) );
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent( this, clz );
        if (bundle != null)
            intent.putExtras( bundle );
        startActivity( intent );
    }

}
