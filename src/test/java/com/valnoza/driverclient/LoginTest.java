/*
 * Robolectric tests for the launch screen. They cover the privacy dialog that shows until the user
 * agrees, how the login form answers an empty, a wrong and a correct password, the skip to the
 * home screen when a token is stored, and leaving the app with a double back press on the home
 * screen. Each test builds MainActivity directly and then reads dialogs, toasts, recorded activity
 * starts, the stored token and log lines; the clicking, waiting and starting helpers come from the
 * shared base class.
 */
package com.valnoza.driverclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valnoza.driverclient.activity.HomeActivity;
import com.valnoza.driverclient.activity.MainActivity;
import com.valnoza.driverclient.activity.WebViewActivity;
import com.valnoza.driverclient.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

public class LoginTest extends AppTest {

    @Test
    public void privacyDialogLinkCancelAndAgree() throws Exception {
        // A fresh launch shows the privacy dialog at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // the agreement link opens the page from the asset
        TextView content = dialog.findViewById(R.id.tv_content);
        // The dialog text is a Spanned whose first ClickableSpan covers the agreement title;
        // onClick is called directly in place of a touch on the span, and the recorded start is
        // opened as WebViewActivity.
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户协议与隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(content);
        WebViewActivity web = start(shadowOf(main).getNextStartedActivity(), WebViewActivity.class);
        assertEquals("用户协议与隐私政策", ((TextView) web.findViewById(R.id.tv_bar_title)).getText().toString());
        assertEquals("file:///android_asset/driver_index.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // The "\\A" delimiter makes Scanner return the whole asset at once, so the page's title
        // tag is searched in the full file.
        try (InputStream page = web.getAssets().open("driver_index.html")) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("<title>用户协议与隐私政策</title>"));
        }

        // 取消 closes the app, and the dialog comes again on the next launch
        click(dialog.findViewById(R.id.tv_cancel));
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
        // Cancel finishes the activity without recording consent, so the next launch shows a new
        // dialog instance.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != dialog && second.isShowing());

        // 同意 keeps the login form, and later launches skip the dialog
        click(second.findViewById(R.id.tv_agree));
        assertFalse(second.isShowing());
        assertFalse(again.isFinishing());
        assertNotNull(again.findViewById(R.id.btn_confirm));
        // After agreeing, a further launch adds no dialog: the latest dialog is still the one
        // agreed to.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() == second);
    }

    @Test
    public void logInEmptyWrongAndRight() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree));
        EditText id = main.findViewById(R.id.et_id);
        EditText password = main.findViewById(R.id.et_password);

        // With only the id filled in, the tap shows nothing: after waiting half a second there is
        // still no toast and no recorded start.
        id.setText(FULL_TIME);
        click(main.findViewById(R.id.btn_confirm));
        long later = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > later);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A wrong password gives the error toast and starts nothing.
        password.setText("654321");
        click(main.findViewById(R.id.btn_confirm));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The right password stores a non-empty token, finishes the login screen and starts
        // HomeActivity, whose drawer header then loads the user's name.
        password.setText(PASSWORD);
        click(main.findViewById(R.id.btn_confirm));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(main.isFinishing());
        assertFalse(SPUtils.getInstance().getString("user_token").isEmpty());
        HomeActivity home = start(shadowOf(main).getNextStartedActivity(), HomeActivity.class);
        TextView name = home.HeadView.findViewById(R.id.tv_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("李师傅", name.getText().toString());
    }

    @Test
    public void savedTokenSkipsLoginAndUpdateCheckFindsNone() {
        login(PART_TIME, PASSWORD, HomeActivity.class);
        // The login runs the update check, and its log tag records that no newer version exists.
        assertTrue(ShadowLog.getLogsForTag("pgyer").stream().anyMatch(l -> l.msg.equals("there is no new version")));
        Dialog privacy = ShadowDialog.getLatestDialog();
        // With the token stored, a new launch shows no privacy dialog, finishes at once and starts
        // HomeActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() == privacy);
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        HomeActivity home = login(FULL_TIME, PASSWORD, HomeActivity.class);
        // The first back press only shows the exit hint and leaves home running.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The second press within two seconds calls System.exit; the temporary SecurityManager
        // turns the exit into an exception carrying the status, permits every other check, and is
        // put back in finally so later tests run as before.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reached only when the second press did not exit.
            throw new AssertionError("did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // home is already finishing even though the exit threw, so finish ran before System.exit
        // was called.
        assertTrue(home.isFinishing());
    }
}
