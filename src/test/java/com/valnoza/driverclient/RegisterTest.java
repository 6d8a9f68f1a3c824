/*
 * Robolectric tests drive the driver app's screens for registration, profile editing, the
 * forgotten-password reset and the password change. Each test opens screens by tapping buttons and
 * then building the activity named in the Intent that the last screen started. Pages opened for a
 * result, such as the picture pages, are completed by returnPicture. The inherited backend
 * supplies SMS codes, and storedUser reads back the profile the app saved. Form checks are
 * asserted through the text of the latest toast. Any step that waits for the server goes through
 * waitFor, because the answer arrives asynchronously.
 */
package com.valnoza.driverclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;


import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.valnoza.driverclient.activity.HomeActivity;
import com.valnoza.driverclient.activity.MainActivity;
import com.valnoza.driverclient.activity.PasswordActivity;
import com.valnoza.driverclient.activity.RegisterActivity;
import com.valnoza.driverclient.entity.UserEntity;
import com.valnoza.driverclient.entity.UserInfoEntity;
import com.valnoza.driverclient.util.CacheMemoryUtils;
import com.valnoza.driverclient.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Each test starts from a fresh activity set and its own login. The helpers are static, so they
 * hold no state between tests.
 */
public class RegisterTest extends AppTest {
    /**
     * PHONE is the 11-digit number the new driver registers with. The validation test checks that
     * no SMS code exists for it until the form passes.
     */
    static final String PHONE = "13700000009";
    /**
     * ID_NUMBER has 18 characters. It is used both as the registration ID and as the login id in
     * loginOn.
     */
    static final String ID_NUMBER = "320504199205051230";

    /**
     * Runs before every test. It writes a 64x64 ARGB bitmap as a JPEG at quality 90 to the public
     * Pictures directory under the name me.jpg. The avatar step in returnPicture taps a view whose
     * text is me.jpg.
     */
    @Before
    public void putPhotoInPictures() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs creates the directory when the sandboxed storage lacks it. Otherwise the
        // FileOutputStream below would fail to open.
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(new File(dir, "me.jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Covers the full happy path: register, log in as the new driver, then check the saved profile
     * and the uploaded picture names.
     */
    @Test
    public void registersDriverWhoThenLogsIn() {
        MainActivity main = openLogin();
        RegisterActivity register = open(main, R.id.btn_register, RegisterActivity.class);
        // Submitting checks the avatar and all four document pictures, so they must be taken
        // before anything else can succeed.
        takeAllPictures(register);
        click(register.findViewById(R.id.et_license_rank));
        click(inDialog("B2"));
        fill(register, "王新司机", PHONE, ID_NUMBER, "13900000099", "abc123", "abc123");
        TextView code = register.findViewById(R.id.tv_code);
        click(code);
        // The code button's text ends with the seconds character once the countdown has started,
        // which happens only after the server accepted the request.
        waitFor(() -> code.getText().toString().endsWith("秒"));
        assertFalse(code.isEnabled());
        // The code is read back from the test backend for the same phone, so it always matches
        // what the server will check.
        type(register, R.id.et_code, backend.getSmsCode(PHONE));
        click(register.findViewById(R.id.tv_function));
        // The screen closes itself only after the server accepted the registration, so waiting for
        // isFinishing orders the toast assertion after the response.
        waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        HomeActivity home = loginOn(main, ID_NUMBER, "abc123");
        waitFor(() -> ((TextView) home.HeadView.findViewById(R.id.tv_name)).length() > 0);
        assertEquals("王新司机", ((TextView) home.HeadView.findViewById(R.id.tv_name)).getText().toString());
        // the review banner opens my profile
        click(byText(home.getWindow().getDecorView(), "用户信息未审核"));
        // The banner launches RegisterActivity in profile mode, and the phone field shows the
        // registered number.
        RegisterActivity profile = start(shadowOf(home).getNextStartedActivity(), RegisterActivity.class);
        assertEquals(PHONE, text(profile, R.id.et_phone));
        UserEntity me = storedUser();
        assertEquals("B2", me.getLicense_rank());
        // All five stored picture names must carry the upload_ prefix, which means every picture
        // was sent as a new upload. The message argument reports the offending name.
        for (String picture : new String[]{me.getIcon_url(), me.getIdentity_front(), me.getIdentity_back(),
                me.getLicense_front(), me.getLicense_back()}) {
            assertTrue(picture, picture.startsWith("upload_"));
        }
    }

    /**
     * Submit checks one item at a time in a fixed order: avatar, phone, name, ID number, ID front,
     * ID back, licence rank, licence front, licence back, emergency phone, passwords, then code.
     * Each click shows only the first failing item.
     */
    @Test
    public void registerChecksEachItemInTurnAndTheCode() {
        RegisterActivity register = open(openLogin(), R.id.btn_register, RegisterActivity.class);
        View submit = register.findViewById(R.id.tv_function);
        TextView code = register.findViewById(R.id.tv_code);
        click(submit);
        assertEquals("请拍摄用户头像", ShadowToast.getTextOfLatestToast());
        click(register.findViewById(R.id.iv_user_photo));
        returnPicture(register, "me.jpg");
        // The phone has 10 digits, one short of PHONE, so the phone check fails even though the
        // name is empty. This shows the phone is checked before the name.
        fill(register, "", "1370000000", "", "", "", "");
        click(submit);
        assertEquals("请填写电话号码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_phone, PHONE);
        click(submit);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_name, "王新司机");
        // Differs from ID_NUMBER only in the two digits after the year, and the form refuses it.
        type(register, R.id.et_identity_number, "320504199213051230");
        click(submit);
        assertEquals("请填写身份证号码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_identity_number, ID_NUMBER);
        click(submit);
        assertEquals("请拍摄身份证正面", ShadowToast.getTextOfLatestToast());
        View identity = register.findViewById(R.id.ll_id_num_pic);
        View license = register.findViewById(R.id.ll_license_pic);
        click(identity.findViewById(R.id.iv_front));
        returnPicture(register, "拍照");
        click(submit);
        assertEquals("请拍摄身份证反面", ShadowToast.getTextOfLatestToast());
        click(identity.findViewById(R.id.iv_back));
        returnPicture(register, "拍照");
        click(submit);
        assertEquals("请填写驾照等级", ShadowToast.getTextOfLatestToast());
        click(register.findViewById(R.id.et_license_rank));
        click(inDialog("C1"));
        click(submit);
        assertEquals("请拍摄驾驶证正面", ShadowToast.getTextOfLatestToast());
        click(license.findViewById(R.id.iv_front));
        returnPicture(register, "拍照");
        click(submit);
        assertEquals("请拍摄驾驶证反面", ShadowToast.getTextOfLatestToast());
        click(license.findViewById(R.id.iv_back));
        returnPicture(register, "拍照");
        click(submit);
        assertEquals("请填写紧急联系电话", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_urgent_phone, "13900000099");
        type(register, R.id.et_password, "abc123");
        // The two passwords differ by the last character.
        type(register, R.id.et_repassword, "abc124");
        click(submit);
        assertEquals("密码/确认密码不能为空，或两者不同", ShadowToast.getTextOfLatestToast());
        // the code button checks the same form and asks nothing while it fails
        click(code);
        assertEquals("密码/确认密码不能为空，或两者不同", ShadowToast.getTextOfLatestToast());
        // Null proves the code button sent no request, because the server never generated a code
        // for PHONE.
        assertNull(backend.getSmsCode(PHONE));
        type(register, R.id.et_repassword, "abc123");
        click(submit);
        assertEquals("请填写验证码！", ShadowToast.getTextOfLatestToast());

        // a registered phone gets no code and no countdown
        type(register, R.id.et_phone, "13800000002");
        click(code);
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // The button stays enabled, so the countdown starts only on a successful request.
        assertTrue(code.isEnabled());
        // the countdown blocks the button for 60 s, then gives it back
        type(register, R.id.et_phone, PHONE);
        click(code);
        waitFor(() -> "60秒".equals(code.getText().toString()));
        String first = backend.getSmsCode(PHONE);
        // idleMainLooper advances Robolectric's virtual clock, so the 60 s countdown runs without
        // real waiting. After 30 s the text reads the 30-second value.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("30秒", code.getText().toString());
        assertFalse(code.isEnabled());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(code.isEnabled());
        assertEquals("获取验证码", code.getText().toString());

        // a wrong code is refused with the server's message, and nothing is registered
        type(register, R.id.et_code, first.equals("000000") ? "111111" : "000000");
        click(submit);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after the refusal, so the user can correct the code.
        assertFalse(register.isFinishing());
    }

    /**
     * Opens the logged-in driver's own profile from the drawer header. It checks the fields, a
     * pull to refresh, and an update that changes one picture.
     */
    @Test
    public void profileShowsRefreshesAndUpdates() {
        HomeActivity home = login(FULL_TIME, PASSWORD, HomeActivity.class);
        waitFor(() -> ((TextView) home.HeadView.findViewById(R.id.tv_name)).length() > 0);
        click(home.HeadView);
        RegisterActivity profile = start(shadowOf(home).getNextStartedActivity(), RegisterActivity.class);
        View root = profile.getWindow().getDecorView();
        assertTrue(texts(root).contains("个人信息"));
        assertTrue(texts(root).contains("提交修改"));
        // In profile mode the password fields and the code row are hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.et_password).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.ll_code).getVisibility());
        assertEquals("李师傅", text(profile, R.id.et_name));
        assertEquals("13800000002", text(profile, R.id.et_phone));
        assertEquals(FULL_TIME, text(profile, R.id.et_identity_number));
        assertEquals("C1", text(profile, R.id.et_license_rank));
        assertEquals("13900000002", text(profile, R.id.et_urgent_phone));

        // pull to refresh refills the form from the server
        type(profile, R.id.et_name, "");
        HomeTest.pull(profile);
        waitFor(() -> text(profile, R.id.et_name).equals("李师傅"));

        // change the name and retake the ID front: only that picture is uploaded
        type(profile, R.id.et_name, "李师傅二");
        click(profile.findViewById(R.id.ll_id_num_pic).findViewById(R.id.iv_front));
        returnPicture(profile, "拍照");
        click(profile.findViewById(R.id.tv_function));
        // The profile screen finishes before the drawer header shows the new name. The header
        // update therefore has to be awaited separately.
        waitFor(profile::isFinishing);
        waitFor(() -> "李师傅二".equals(((TextView) home.HeadView.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        UserEntity me = storedUser();
        // Only the retaken ID front gets an upload_ name. The other four keep the server's
        // existing names, asserted below.
        assertTrue(me.getIdentity_front(), me.getIdentity_front().startsWith("upload_"));
        assertEquals("avatar_2.png", me.getIcon_url());
        assertEquals("id_back_2.png", me.getIdentity_back());
        assertEquals("license_front_2.png", me.getLicense_front());
        assertEquals("license_back_2.png", me.getLicense_back());
    }

    @Test
    public void profileUpdateChecksAndKeepsPicturesNotRetaken() {
        HomeActivity home = login(FULL_TIME, PASSWORD, HomeActivity.class);
        waitFor(() -> ((TextView) home.HeadView.findViewById(R.id.tv_name)).length() > 0);
        click(home.HeadView);
        RegisterActivity profile = start(shadowOf(home).getNextStartedActivity(), RegisterActivity.class);
        View submit = profile.findViewById(R.id.tv_function);
        // unlike registration, the emergency phone must be a mobile number
        type(profile, R.id.et_urgent_phone, "110");
        click(submit);
        assertEquals("请填写紧急联系电话", ShadowToast.getTextOfLatestToast());
        // This ID number has 17 characters, one short of the 18 in ID_NUMBER.
        type(profile, R.id.et_identity_number, "32050119850202002");
        click(submit);
        assertEquals("请填写身份证号码", ShadowToast.getTextOfLatestToast());
        // another driver's phone is refused by the server
        type(profile, R.id.et_identity_number, FULL_TIME);
        type(profile, R.id.et_urgent_phone, "13900000012");
        // The server refuses the update when the phone belongs to another driver, and the screen
        // stays open.
        type(profile, R.id.et_phone, "13800000003");
        click(submit);
        waitFor(() -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.isFinishing());
        // no picture retaken: the stored names are sent back as they are
        type(profile, R.id.et_phone, "13800000002");
        click(submit);
        waitFor(profile::isFinishing);
        // The stored profile is written after the server answers, which can be later than the
        // screen finishing, so the test waits on the stored emergency phone.
        waitFor(() -> "13900000012".equals(storedUser().getUrgent_phone()));
        UserEntity me = storedUser();
        assertEquals("avatar_2.png", me.getIcon_url());
        assertEquals("id_front_2.png", me.getIdentity_front());
        assertEquals("license_back_2.png", me.getLicense_back());
    }

    /**
     * Resets a password through the SMS code on the forgotten-password screen, then proves it by
     * logging in with the new password.
     */
    @Test
    public void forgotPasswordResetsWithSmsCode() {
        MainActivity main = openLogin();
        PasswordActivity forgot = open(main, R.id.btn_password, PasswordActivity.class);
        assertTrue(texts(forgot.getWindow().getDecorView()).contains("忘记密码"));
        TextView code = forgot.findViewById(R.id.tv_code);
        click(code);
        // Without a phone number the code button refuses at once. No request is made and no
        // countdown starts.
        assertEquals("请填写手机号！", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_phone, "13800000003");
        click(code);
        waitFor(() -> "60秒".equals(code.getText().toString()));
        type(forgot, R.id.et_password, "654321");
        type(forgot, R.id.et_repassword, "654321");
        type(forgot, R.id.et_code, backend.getSmsCode("13800000003"));
        click(forgot.findViewById(R.id.btn_confirm));
        waitFor(forgot::isFinishing);
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
        // This login uses PART_TIME with the new password. loginOn only returns once the login
        // screen starts HomeActivity, so a failed reset would make this step fail.
        loginOn(main, PART_TIME, "654321");
    }

    @Test
    public void forgotPasswordChecks() {
        PasswordActivity forgot = open(openLogin(), R.id.btn_password, PasswordActivity.class);
        View confirm = forgot.findViewById(R.id.btn_confirm);
        click(confirm);
        assertEquals("请填写手机号！", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_phone, "13800000003");
        type(forgot, R.id.et_password, "654321");
        type(forgot, R.id.et_repassword, "654322");
        click(confirm);
        assertEquals("密码为空或两次输入密码不相同，请稍后重试！", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_repassword, "654321");
        click(confirm);
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        // No code has been requested for this phone in this test, so the server refuses this one.
        type(forgot, R.id.et_code, "123456");
        click(confirm);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // an unknown phone gets no code and the button stays usable
        type(forgot, R.id.et_phone, "13700000001");
        click(forgot.findViewById(R.id.tv_code));
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(forgot.findViewById(R.id.tv_code).isEnabled());
        assertFalse(forgot.isFinishing());
    }

    /**
     * Reached from the drawer, the password screen changes the password without a phone number or
     * code. Its back arrow closes it, and after logging out the new password works.
     */
    @Test
    public void changePasswordFromDrawerAndBackArrow() {
        HomeActivity home = login(FULL_TIME, PASSWORD, HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_password, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        PasswordActivity change = start(intent, PasswordActivity.class);
        assertTrue(texts(change.getWindow().getDecorView()).contains("修改密码"));
        assertEquals(View.GONE, change.findViewById(R.id.et_phone).getVisibility());
        assertEquals(View.GONE, change.findViewById(R.id.ll_code).getVisibility());
        type(change, R.id.et_password, "777777");
        type(change, R.id.et_repassword, "777778");
        click(change.findViewById(R.id.btn_confirm));
        assertEquals("密码为空或两次输入密码不相同，请稍后重试！", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_repassword, "777777");
        click(change.findViewById(R.id.btn_confirm));
        waitFor(change::isFinishing);
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());

        // The same Intent is reused to open a second change screen and test its back arrow.
        PasswordActivity again = start(intent, PasswordActivity.class);
        click(again.findViewById(R.id.badge_navigation));
        assertTrue(again.isFinishing());

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_exit, 0);
        MainActivity main = start(shadowOf(home).getNextStartedActivity(), MainActivity.class);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree));
        loginOn(main, FULL_TIME, "777777");
    }

    /**
     * setup runs the create, start and resume steps. The agreement dialog shown at start must be
     * accepted before the login form can be used.
     */
    private static MainActivity openLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree));
        return main;
    }

    /**
     * The button starts the target screen through an Intent. open builds that screen from the
     * Intent MainActivity recorded.
     */
    private static <T extends Activity> T open(MainActivity main, int button, Class<T> cls) {
        click(main.findViewById(button));
        return start(shadowOf(main).getNextStartedActivity(), cls);
    }

    /** Logs in on the login screen the user came back to. */
    private static HomeActivity loginOn(MainActivity main, String id, String password) {
        type(main, R.id.et_id, id);
        type(main, R.id.et_password, password);
        // Drains every Intent that earlier screens recorded on this MainActivity. Without this,
        // the Intent started after the login could be one of those earlier ones.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the earlier screens started
        }
        click(main.findViewById(R.id.btn_confirm));
        // peek leaves the Intent in place, so the next line can take it and build HomeActivity
        // from it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return start(shadowOf(main).getNextStartedActivity(), HomeActivity.class);
    }

    /**
     * Takes all five pictures in the order the form checks them: avatar, ID front and back, then
     * licence front and back. Each tap opens a page for a result, which returnPicture completes.
     */
    private static void takeAllPictures(RegisterActivity register) {
        click(register.findViewById(R.id.iv_user_photo));
        returnPicture(register, "me.jpg");
        for (int group : new int[]{R.id.ll_id_num_pic, R.id.ll_license_pic}) {
            for (int side : new int[]{R.id.iv_front, R.id.iv_back}) {
                click(register.findViewById(group).findViewById(side));
                returnPicture(register, "拍照");
            }
        }
    }

    /** Starts the page the screen opened for a result, taps {@code button} there and hands the result back. */
    @SuppressWarnings("unchecked")
    private static void returnPicture(Activity screen, String button) {
        // The Intent recorded by startActivityForResult names the page class. The page is built
        // from that same Intent, so it receives the extras the screen sent.
        IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        try {
            Class<Activity> cls = (Class<Activity>) Class.forName(request.intent.getComponent().getClassName());
            Activity page = Robolectric.buildActivity(cls, request.intent).setup().get();
            click(byText(page.getWindow().getDecorView(), button));
            // Only a page that finished itself has its final result code and data. Those are then
            // delivered back to the screen as its onActivityResult.
            assertTrue(page.isFinishing());
            shadowOf(screen).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        } catch (ClassNotFoundException e) {
            // A page class that cannot be loaded fails the test as an assertion instead of a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * An empty string clears a field. The validation test relies on this to leave items unfilled.
     */
    private static void fill(Activity a, String name, String phone, String id, String urgent, String pw, String pw2) {
        type(a, R.id.et_name, name);
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_identity_number, id);
        type(a, R.id.et_urgent_phone, urgent);
        type(a, R.id.et_password, pw);
        type(a, R.id.et_repassword, pw2);
    }

    /**
     * setText changes the field directly without key events. The screens read the fields when a
     * button is tapped.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The profile as the server last sent it to the app. */
    private static UserEntity storedUser() {
        // Reads the JSON stored under user_info, parses it as UserInfoEntity and returns the inner
        // user. This reflects only what the app saved after its last server answer.
        return new Gson().fromJson(SPUtils.getInstance().getString("user_info"), UserInfoEntity.class).getInfo();
    }

    /**
     * The screen finishes on submit and is destroyed while the server's answer is still pending.
     */
    @Test
    public void profileUpdatedThenClosedBeforeTheRefreshAnswers() {
        HomeActivity home = login(FULL_TIME, PASSWORD, HomeActivity.class);
        waitFor(() -> ((TextView) home.HeadView.findViewById(R.id.tv_name)).length() > 0);
        click(home.HeadView);
        ActivityController<RegisterActivity> c =
                Robolectric.buildActivity(RegisterActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        RegisterActivity profile = c.get();
        type(profile, R.id.et_name, "李师傅三");
        click(profile.findViewById(R.id.tv_function));
        waitFor(profile::isFinishing);
        // the system destroys the finished screen before the profile it asked for arrives
        c.pause().stop().destroy();
        waitFor(() -> "李师傅三".equals(storedUser().getName()));
        // Runs whatever the late answer posted to the main thread after the screen is gone, so
        // that work happens inside the test.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The screen opens with no profile in memory while the server is stopped. Its load fails, and
     * submit then asks for the avatar, because no stored picture names were loaded.
     */
    @Test
    public void profileNotLoadedAsksForThePictures() {
        HomeActivity home = login(FULL_TIME, PASSWORD, HomeActivity.class);
        waitFor(() -> ((TextView) home.HeadView.findViewById(R.id.tv_name)).length() > 0);
        // offline, and the profile is not in memory: the screen cannot load it
        CacheMemoryUtils.getInstance().put("user_info_cache", null);
        backend.stop();
        click(home.HeadView);
        // The toast count taken before the screen starts lets the wait below detect the
        // load-failure toast and no older one.
        int toasts = ShadowToast.shownToastCount();
        RegisterActivity profile = start(shadowOf(home).getNextStartedActivity(), RegisterActivity.class);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        fill(profile, "李师傅", "13800000002", FULL_TIME, "13900000002", "", "");
        // The licence rank is typed directly instead of picked from the dialog, since only the
        // pictures are being tested here.
        type(profile, R.id.et_license_rank, "C1");
        click(profile.findViewById(R.id.tv_function));
        assertEquals("请拍摄用户头像", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
    }
}
