/*
 * Robolectric tests of the order detail screen and the screen that finishes a delivery. Each test
 * logs in against a fresh test backend and checks both the UI and the order the backend stored
 * afterwards. The helpers chain into one path: openOrder logs in, loaded waits until the home
 * list's first fetch has reached the local database, open finds the order's row in a RecyclerView
 * and taps it, and next and started take the resulting intent from the application's
 * started-activity queue and launch it. started drains that queue, so any intent it skips is gone
 * for later calls. The photo tests write real JPEGs into the Pictures folder and drive the image
 * picker through returnPhoto.
 */
package com.valnoza.driverclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.valnoza.driverclient.activity.DetailActivity;
import com.valnoza.driverclient.activity.FinishOrderActivity;
import com.valnoza.driverclient.activity.HistoryHomeActivity;
import com.valnoza.driverclient.activity.HomeActivity;
import com.valnoza.driverclient.entity.OrderEntity;
import com.valnoza.driverclient.gen.GreenDaoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** Issue 4: order detail, pickup (also multi-address), departure, cancel notice, finishing a delivery. */
public class DetailTest extends AppTest {

    /** The list row showing order {@code id} (scrolled into view), or null. */
    static View row(Activity a, long id) {
        // Starts from the window's decor view, so a list anywhere in the activity's layout is
        // searched.
        return row(a.getWindow().getDecorView(), id);
    }

    /**
     * Searches depth first, and the first BaseQuickAdapter list that holds an OrderEntity with
     * this issue id decides the result. If that list has the order but no bound holder, the method
     * returns null without trying other lists.
     */
    private static View row(View v, long id) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof BaseQuickAdapter) {
            RecyclerView rv = (RecyclerView) v;
            List<?> data = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
            for (int p = 0; p < data.size(); p++) {
                if (data.get(p) instanceof OrderEntity && ((OrderEntity) data.get(p)).getIssuie_id() == id) {
                    // Scrolling alone does not bind views. The explicit measure and layout at
                    // 480x800 make the RecyclerView lay out position p, so
                    // findViewHolderForAdapterPosition can return its holder.
                    rv.scrollToPosition(p);
                    rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                    rv.layout(0, 0, 480, 800);
                    RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(p);
                    return h == null ? null : h.itemView;
                }
            }
        }
        // Not a matching list, so the method recurses into the children, including any nested
        // lists.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String title(Activity a) {
        // Tests read the shown status from the toolbar title, and take an empty title to mean that
        // the detail data has not arrived yet.
        return ((TextView) a.findViewById(R.id.tv_bar_title)).getText().toString();
    }

    /** Logs in as the full-time driver and opens the order from the home list. */
    DetailActivity openOrder(long id) {
        return open(loaded(login(FULL_TIME, PASSWORD, HomeActivity.class)), id);
    }

    /** Waits for the home list's first fetch. */
    static HomeActivity loaded(HomeActivity home) {
        // The local order table stays empty until the first list response is stored, so a non-zero
        // count marks the end of the fetch. settle then waits for the remaining calls and their
        // effect on the screen.
        waitFor(() -> GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().count() > 0);
        settle();
        return home;
    }

    /** Taps the order's row in a list screen and waits for its detail page. */
    static DetailActivity open(Activity list, long id) {
        // Rows appear asynchronously, so the method polls. row is called again for the click
        // because each call lays the list out afresh.
        waitFor(() -> row(list, id) != null);
        click(row(list, id));
        DetailActivity d = next(DetailActivity.class);
        // Waits until the detail response has set the title before the caller starts asserting.
        waitFor(() -> title(d).length() > 0);
        return d;
    }

    /**
     * Presses the positive button of the newest dialog, which must be an androidx AlertDialog or
     * the cast fails. It then runs the pending main-thread work the press posted.
     */
    static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String clipboard() {
        Context app = RuntimeEnvironment.getApplication();
        // Reads the first item of the primary clip. The call throws if nothing has been copied
        // yet.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Starts, as the system would, the next activity of that class the app asked for. */
    static <T extends Activity> T next(Class<T> cls) {
        // Joins started with AppTest.start, which also asserts that the intent names cls.
        return start(started(cls), cls);
    }

    /** Waits for the app to start the activity and returns its intent (others started meanwhile are skipped). */
    static Intent started(Class<? extends Activity> cls) {
        // Matches on the component class name. Implicit intents, such as dial intents, have no
        // component and are skipped.
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
    }

    static Intent started(Predicate<Intent> wanted) {
        // A one-element array so the polling lambda can hand the match back out.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll drains the whole started-activity queue and keeps the last matching intent
            // of that pass. Intents that do not match are consumed and cannot be found by later
            // calls.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (wanted.test(i)) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Returns the first ImageView found depth first. The banner check uses it to see whether an
     * image has loaded.
     */
    static ImageView firstImage(View v) {
        if (v instanceof ImageView) return (ImageView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView found = firstImage(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static int localStatus(long id) {
        // Loads the order using the issue id as the row key. The result is -1 when there is no
        // local record, which finishDelivery expects once the order is completed.
        OrderEntity o = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().loadByRowId(id);
        return o == null ? -1 : o.getStatus();
    }

    @Test
    public void showsOrderDetail() {
        // Order 1001 is one of the backend's preset orders, opened here by the full-time driver.
        DetailActivity d = openOrder(1001);
        View supplier = d.findViewById(R.id.ll_receipt_shop_info), receiver = d.findViewById(R.id.ll_send_shop_info);
        assertEquals("待揽件", title(d));
        assertTrue(texts(supplier).containsAll(Arrays.asList("北郊粮油批发行", "北郊批发市场", "江苏省苏州市相城区", "阳澄湖西路88号", "2.5")));
        assertTrue(texts(receiver).containsAll(Arrays.asList("收货方", "东区精密机械有限公司", "王强", "星湖街218号")));
        assertEquals(Arrays.asList("依维柯", "是", "门卫", "未支付"), Arrays.asList(text(d, R.id.tv_car_type),
                text(d, R.id.tv_receipt), text(d, R.id.tv_place), text(d, R.id.tv_payment)));
        assertTrue(text(d, R.id.tv_payment_detail).contains("120.00"));
        // the card folds and unfolds
        click(supplier.findViewById(R.id.iv_retail_detail_switch));
        assertEquals(View.GONE, supplier.findViewById(R.id.cl_receipt_detail).getVisibility());
        click(supplier.findViewById(R.id.iv_retail_detail_switch));
        assertEquals(View.VISIBLE, supplier.findViewById(R.id.cl_receipt_detail).getVisibility());
        // copy the supplier's name and the receiver's address
        click(supplier.findViewById(R.id.cl_receipt_detail));
        click(inDialog("复制公司名称"));
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("北郊粮油批发行", clipboard());
        click(receiver.findViewById(R.id.cl_receipt_detail));
        click(inDialog("复制公司地址"));
        assertEquals("星湖街218号", clipboard());
        // call either side
        click(supplier.findViewById(R.id.iv_retail_phone));
        // Dial intents carry no component, so the predicate form of started is used, matching on
        // both the action and the tel: URI.
        started(i -> Intent.ACTION_DIAL.equals(i.getAction()) && "tel:13911110001".equals(i.getDataString()));
        click(receiver.findViewById(R.id.iv_retail_phone));
        started(i -> Intent.ACTION_DIAL.equals(i.getAction()) && "tel:13922220001".equals(i.getDataString()));
        // the goods list switch
        View goods = d.findViewById(R.id.tv_goods_info);
        // Goods are shown one per line, each as name, x and the count, then the unit.
        assertEquals("大米 x10 袋\n食用油 x6 桶", ((TextView) goods).getText().toString());
        click(d.findViewById(R.id.switch_goods_info));
        assertEquals(View.GONE, goods.getVisibility());
        click(d.findViewById(R.id.switch_goods_info));
        assertEquals(View.VISIBLE, goods.getVisibility());
        // the banner shows the order's images as the backend serves them
        View banner = d.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner loads images asynchronously, so the test polls until its first ImageView has
        // a drawable.
        waitFor(() -> firstImage(banner) != null && firstImage(banner).getDrawable() != null);
    }

    @Test
    public void pickUp() {
        DetailActivity d = openOrder(1001);
        // On an order awaiting pickup, the main button leads through a receipt warning and then a
        // payment reminder before the size and place sheet appears.
        click(d.findViewById(R.id.tv_float));
        waitFor(() -> inDialog("客户有回单，请和客户确认是否确定送门卫。一般情况下，有回单的订单必须送仓库签收。") != null);
        click(inDialog("确定"));
        assertTrue(inDialog("提醒用户揽件后付款！") != null);
        click(inDialog("确定"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(texts(sheet.getWindow().getDecorView()).containsAll(Arrays.asList("标准包", "小包", "半车", "整车", "门卫", "仓库")));
        // Confirming with no size chosen still shows the confirm dialog. The missing-size toast
        // appears only after its positive button is pressed.
        click(sheet.findViewById(R.id.btn_confirm));
        positive();
        assertEquals("请选择货物规格！", ShadowToast.getTextOfLatestToast());
        // Picks the second size row. Here and in pickUpChecksAndGoodsList the stored size_id is
        // the row index plus one: index 1 gives "2" and index 3 gives "4".
        click(((LinearLayout) sheet.findViewById(R.id.ll_goods_size)).getChildAt(1));
        click(sheet.findViewById(R.id.btn_confirm));
        positive();
        waitFor(() -> title(d).equals("已揽件"));
        assertEquals(2, backend.getOrderStatus(1001));
        // The backend returns fields JSON-encoded, hence the quotes. true_image is "1" for this
        // order with a receipt, while the order without one in pickUpChecksAndGoodsList sends "0".
        assertEquals("\"2\"", backend.getOrderField(1001, "size_id"));
        assertEquals("\"1\"", backend.getOrderField(1001, "true_image"));
        assertEquals(2, localStatus(1001));
        // A successful pickup closes the sheet and moves the main button on to the departure step.
        assertFalse(sheet.isShowing());
        assertEquals("发车", text(d, R.id.tv_float));
    }

    @Test
    public void multiAddressPickUp() {
        DetailActivity d = openOrder(1002);
        // Order 1002 has three pickup addresses. Each round opens the address list from the main
        // button, picks a different place and confirms it.
        for (String place : new String[]{"太阳路208号冷库", "太阳路156号", "春申湖路18号"}) {
            click(d.findViewById(R.id.tv_float));
            waitFor(() -> inDialog("选择揽件地址") != null);
            // Row text is province, city and country, then a newline and the place, as
            // MultiAddressPopList builds it.
            click(inDialog("江苏省苏州市相城区\n" + place));
            click(inDialog("确定"));
            waitFor(() -> "该地址揽件成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            // The toast is reset so the next round waits for a new success toast and not this one.
            ShadowToast.reset();
            // The stored address_list JSON must have is_get "2" followed by this place within the
            // same object, with no closing brace between the two.
            assertTrue(backend.getOrderField(1002, "address_list").matches(".*\"is_get\":\"2\"[^}]*\"" + place + "\".*"));
            if (place.equals("太阳路208号冷库")) {
                // its slot on the pickup card turns grey
                View card = d.findViewById(R.id.ll_receipt_shop_info);
                // After the first address, only iv_ort2 carries a colour filter and iv_ort3 stays
                // plain.
                assertTrue(((ImageView) card.findViewById(R.id.iv_ort2)).getColorFilter() != null);
                assertNull(((ImageView) card.findViewById(R.id.iv_ort3)).getColorFilter());
            }
        }
        // none left: the normal pickup follows
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_goods_size) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(((LinearLayout) sheet.findViewById(R.id.ll_goods_size)).getChildAt(0));
        click(sheet.findViewById(R.id.btn_confirm));
        positive();
        waitFor(() -> title(d).equals("已揽件"));
        assertEquals(2, backend.getOrderStatus(1002));
    }

    @Test
    public void depart() {
        // Order 1004 has already been picked up, so departing needs only the yes/no dialog, which
        // moves the order to status 3 on both sides.
        DetailActivity d = openOrder(1004);
        assertEquals("已揽件", title(d));
        click(d.findViewById(R.id.tv_float));
        assertTrue(inDialog("是否发车？") != null);
        positive();
        waitFor(() -> title(d).equals("配送中"));
        assertEquals(3, backend.getOrderStatus(1004));
        assertEquals(3, localStatus(1004));
        assertEquals("送达", text(d, R.id.tv_float));
    }

    @Test
    public void noticeCancel() {
        DetailActivity d = openOrder(1001);
        // The secondary button on an order awaiting pickup sends a cancel notice. The backend
        // records it in cancel_notices but leaves the status at 1.
        click(d.findViewById(R.id.tv_float_sub));
        assertTrue(inDialog("是否通知后台取消订单？") != null);
        positive();
        waitFor(() -> "通知成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(backend.getOrderField(1001, "cancel_notices").equals("[]"));
        assertEquals(1, backend.getOrderStatus(1001));
    }

    @Test
    public void finishDelivery() throws Exception {
        // Order 1006 is in delivery. The finish screen checks its inputs in this order: receipt
        // photos, then the reason for a changed receipt state, then goods photos.
        FinishOrderActivity f = openFinish(1006).get();
        View receipt = f.findViewById(R.id.ll_report_receipt), place = f.findViewById(R.id.ll_report_place);
        // The receipt bytes are kept so the upload can be compared later. goods.jpg is written
        // only so the picker can offer it.
        byte[] jpeg = picture("receipt.jpg");
        picture("goods.jpg");
        confirmFinish(f);
        assertEquals("没有回单图片！", ShadowToast.getTextOfLatestToast());
        addPhoto(f, receipt, R.id.iv_post1, "receipt.jpg");
        addPhoto(f, receipt, R.id.iv_post2, "goods.jpg");
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.iv_post2_del).getVisibility());
        // Deleting asks for confirmation. Afterwards the slot's delete icon hides again and one
        // receipt photo remains.
        click(receipt.findViewById(R.id.iv_post2_del));
        click(inDialog("是"));
        assertEquals(View.GONE, receipt.findViewById(R.id.iv_post2_del).getVisibility());
        // a changed receipt state needs a reason
        click(receipt.findViewById(R.id.switch_report));
        confirmFinish(f);
        assertEquals("未填写更改回单原因！", ShadowToast.getTextOfLatestToast());
        // Switching back restores the original receipt state, so no reason is asked for any more.
        click(receipt.findViewById(R.id.switch_report));
        // the guard place is fixed and needs goods photos
        assertFalse(place.findViewById(R.id.switch_report).isEnabled());
        confirmFinish(f);
        assertEquals("没有货物图片！", ShadowToast.getTextOfLatestToast());
        addPhoto(f, place, R.id.iv_post1, "goods.jpg");
        confirmFinish(f);
        // After the payment reminder comes a final yes/no dialog. Yes uploads the photos, posts
        // the arrival and starts the home screen.
        click(inDialog("是"));
        Intent next = started(HomeActivity.class);
        assertEquals(4, backend.getOrderStatus(1006));
        assertEquals("订单完成", ShadowToast.getTextOfLatestToast());
        // Finishing also removes the order from the local table.
        assertEquals(-1, localStatus(1006));
        assertEquals("\"回单已正常签收\"", backend.getOrderField(1006, "receipt_reason"));
        assertEquals("\"按客户要求放门卫\"", backend.getOrderField(1006, "place_reason"));
        // Only one receipt photo was left after the deletion, and the uploaded bytes must equal
        // the JPEG written earlier.
        String[] receipts = new Gson().fromJson(backend.getOrderField(1006, "receipt_img"), String[].class);
        assertEquals(1, receipts.length);
        assertArrayEquals(jpeg, backend.getUpload(receipts[0]));
        assertEquals(1, new Gson().fromJson(backend.getOrderField(1006, "place_img"), String[].class).length);
        // The home screen started after finishing still lists other orders, but no longer 1006.
        HomeActivity home = start(next, HomeActivity.class);
        waitFor(() -> row(home, 1001) != null);
        assertNull(row(home, 1006));
    }

    @Test
    public void finishWithChangedPlace() throws Exception {
        // Order 1007 has no receipt. The controller is kept so that the screen can be recreated
        // mid-flow.
        ActivityController<FinishOrderActivity> screen = openFinish(1007);
        FinishOrderActivity f = screen.get();
        View receipt = f.findViewById(R.id.ll_report_receipt);
        // no receipt: its switch is locked off and its photos are not asked for
        assertFalse(receipt.findViewById(R.id.switch_report).isEnabled());
        assertEquals(View.GONE, receipt.findViewById(R.id.ll_img_post).getVisibility());
        click(f.findViewById(R.id.ll_report_place).findViewById(R.id.switch_report));
        confirmFinish(f);
        assertEquals("没有货物图片！", ShadowToast.getTextOfLatestToast());
        // the screen is rebuilt (turned) while the picker is open: the photo still fills the tapped slot
        picture("goods.jpg");
        // Slot three, rather than slot one, is tapped so the test can see that the chosen slot
        // survives the recreation.
        click(f.findViewById(R.id.ll_report_place).findViewById(R.id.iv_post3));
        Intent pick = shadowOf(f).getNextStartedActivityForResult().intent;
        // Recreates the screen before the picker answers. The result, sent with the intent taken
        // from the old instance, is delivered to the new one.
        screen.recreate();
        FinishOrderActivity again = screen.get();
        waitFor(() -> title(again).equals("结束物流"));
        View place = again.findViewById(R.id.ll_report_place);
        returnPhoto(again, pick, "goods.jpg");
        assertEquals(View.VISIBLE, place.findViewById(R.id.iv_post3_del).getVisibility());
        // The photo lands in slot three and slot one stays empty.
        assertEquals(View.GONE, place.findViewById(R.id.iv_post1_del).getVisibility());
        click(place.findViewById(R.id.switch_report));
        confirmFinish(again);
        assertEquals("未填写更改放置地点原因！", ShadowToast.getTextOfLatestToast());
        // Tapping the reason field opens a list of preset reasons. Choosing one writes it into the
        // field, which satisfies the reason check.
        click(place.findViewById(R.id.tv_pop_reason));
        assertTrue(inDialog("门卫不代收，送至仓库") != null);
        click(inDialog("仓库已下班，放门卫"));
        assertEquals("仓库已下班，放门卫", text(place, R.id.tv_pop_reason));
        confirmFinish(again);
        click(inDialog("是"));
        waitFor(() -> backend.getOrderStatus(1007) == 4);
        assertEquals("\"仓库已下班，放门卫\"", backend.getOrderField(1007, "place_reason"));
        // With no receipt, the backend receives a fixed receipt reason and an empty image list.
        assertEquals("\"无回单\"", backend.getOrderField(1007, "receipt_reason"));
        assertEquals("[]", backend.getOrderField(1007, "receipt_img"));
    }

    @Test
    public void buttonsFollowStatus() {
        HomeActivity home = loaded(login(FULL_TIME, PASSWORD, HomeActivity.class));
        // Each row holds the order id, the expected title, and the main and secondary button texts
        // for one of the three active statuses.
        String[][] cases = {{"1001", "待揽件", "揽货", "取消"}, {"1004", "已揽件", "发车", "交接"}, {"1006", "配送中", "送达", "交接"}};
        for (String[] c : cases) {
            DetailActivity d = open(home, Long.parseLong(c[0]));
            assertEquals(Arrays.asList(c[1], c[2], c[3]), Arrays.asList(title(d), text(d, R.id.tv_float), text(d, R.id.tv_float_sub)));
        }
        // opened from the history, no actions
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_history, 0);
        HistoryHomeActivity history = next(HistoryHomeActivity.class);
        for (String[] c : new String[][]{{"1001", "待揽件"}, {"1008", "已完成"}}) {
            DetailActivity d = open(history, Long.parseLong(c[0]));
            // Waits for the detail fields as well as the title before the buttons are checked.
            waitFor(() -> d.findViewById(R.id.tv_car_type) != null && text(d, R.id.tv_car_type).length() > 0);
            assertEquals(c[1], title(d));
            assertEquals(View.GONE, d.findViewById(R.id.tv_float).getVisibility());
            assertEquals(View.GONE, d.findViewById(R.id.tv_float_sub).getVisibility());
        }
    }

    @Test
    public void pickUpChecksAndGoodsList() {
        // A new order with no receipt and cate 2. Its goods info arrives HTML-escaped, and its
        // remarks hold a goods list in double braces after plain text.
        Map<String, String> order = new HashMap<>();
        order.put("supplier_company", "测试供应商");
        order.put("receiver_company", "测试收货方");
        order.put("receipt", "0");
        order.put("cate", "2");
        order.put("order_remarks", "备注{{[{\"gn\":\"纸箱\",\"gc\":2,\"gu\":\"捆\"}]}}");
        order.put("goods_info", "{{[{&quot;gn&quot;:&quot;大米&quot;,&quot;gc&quot;:10,&quot;gu&quot;:&quot;袋&quot;},"
                + "{&quot;gn&quot;:&quot;食用油&quot;,&quot;gc&quot;:6,&quot;gu&quot;:&quot;桶&quot;}]}}");
        long id = backend.addOrder("2", order);
        DetailActivity d = openOrder(id);
        // Both encodings render as name x count unit lines, and the plain text in front of the
        // remark's list is not shown.
        assertEquals("大米 x10 袋\n食用油 x6 桶", text(d, R.id.tv_goods_info));
        assertEquals("纸箱 x2 捆", text(d, R.id.tv_order_remarks));
        // no receipt warning, no score reminder: the sheet opens at once, without the real-image choice
        click(d.findViewById(R.id.tv_float));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_goods_size) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Without a receipt the real-image option stays hidden, and the order later sends
        // true_image "0".
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_true_image).getVisibility());
        LinearLayout sizes = sheet.findViewById(R.id.ll_goods_size);
        // Picks the fourth size row, whose description then shows beneath the sizes.
        click(sizes.getChildAt(3));
        assertEquals("占满整个车厢", text(sheet.getWindow().getDecorView(), R.id.tv_size_des));
        click(sheet.findViewById(R.id.btn_confirm));
        positive();
        assertEquals("请选择收件地点！", ShadowToast.getTextOfLatestToast());
        // The places are radio buttons, so picking the second one unchecks the first.
        click(byText(sheet.getWindow().getDecorView(), "门卫"));
        click(byText(sheet.getWindow().getDecorView(), "仓库"));
        assertFalse(((RadioButton) byText(sheet.getWindow().getDecorView(), "门卫")).isChecked());
        // The sheet's switch flips the receipt flag, which the backend then stores as "1" although
        // the order was created with "0".
        click(sheet.findViewById(R.id.switch_report));
        click(sheet.findViewById(R.id.btn_confirm));
        positive();
        waitFor(() -> backend.getOrderStatus(id) == 2);
        assertEquals(Arrays.asList("\"4\"", "\"2\"", "\"1\"", "\"0\""), Arrays.asList(backend.getOrderField(id, "size_id"),
                backend.getOrderField(id, "place_id"), backend.getOrderField(id, "receipt"), backend.getOrderField(id, "true_image")));
    }

    ActivityController<FinishOrderActivity> openFinish(long id) {
        // Only an order in delivery reaches the finish screen. Its intent is built into a
        // controller directly so callers can recreate the screen.
        DetailActivity d = openOrder(id);
        assertEquals("配送中", title(d));
        click(d.findViewById(R.id.tv_float));
        ActivityController<FinishOrderActivity> screen = Robolectric.buildActivity(FinishOrderActivity.class,
                started(FinishOrderActivity.class)).setup();
        // The toolbar title appears once the screen has loaded the order.
        waitFor(() -> title(screen.get()).equals("结束物流"));
        return screen;
    }

    /** Taps the toolbar 确定, and 确定 on the payment reminder when it shows. */
    static void confirmFinish(FinishOrderActivity f) {
        ShadowToast.reset();
        click(f.findViewById(R.id.tv_function));
        // The payment reminder does not always appear, so it is answered only when it is found in
        // the latest dialog.
        if (inDialog("提醒厂方用户收件后付款！") != null) click(inDialog("确定"));
    }

    /** Writes a small real JPEG into the device's Pictures folder; returns its bytes. */
    static byte[] picture(String name) throws Exception {
        // Robolectric's public Pictures folder. The picker then shows the file under its name,
        // which byText matches.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        // Sets one pixel from the name's hash, so files with different names usually differ in
        // content.
        img.setRGB(3, 3, name.hashCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        Files.write(new File(dir, name).toPath(), out.toByteArray());
        return out.toByteArray();
    }

    /** Taps a photo slot, picks the file in the image picker the screen started and hands the result back. */
    static void addPhoto(Activity a, View report, int slot, String file) {
        click(report.findViewById(slot));
        returnPhoto(a, shadowOf(a).getNextStartedActivityForResult().intent, file);
        // Maps each photo slot to its delete icon. A visible icon shows that the screen took the
        // photo in.
        assertEquals(View.VISIBLE, report.findViewById(slot == R.id.iv_post1 ? R.id.iv_post1_del
                : slot == R.id.iv_post2 ? R.id.iv_post2_del : R.id.iv_post3_del).getVisibility());
    }

    /** Starts the image picker from the intent the screen started, taps the file and hands the result back. */
    static void returnPhoto(Activity a, Intent pick, String file) {
        ImageGridActivity picker = start(pick, ImageGridActivity.class);
        click(byText(picker.getWindow().getDecorView(), file));
        // Hands the picker's result code and intent to the screen, as the system does when
        // startActivityForResult returns.
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The screen shows a dialog while it handles the photo, and its closing marks the handling
        // as done.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pickUpAgainAfterClosedSheet() {
        // A new order with no saved size or place. The first sheet is cancelled without a choice,
        // to check that a second sheet still completes the pickup.
        Map<String, String> order = new HashMap<>();
        order.put("supplier_company", "测试供应商");
        order.put("receipt", "0");
        order.put("cate", "2");
        long id = backend.addOrder("2", order);
        DetailActivity d = openOrder(id);
        // no size or place saved: the sheet is closed without a choice, then opened again
        click(d.findViewById(R.id.tv_float));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_goods_size) != null);
        Dialog first = ShadowDialog.getLatestDialog();
        first.cancel();
        click(d.findViewById(R.id.tv_float));
        // Has to be a new dialog, not the cancelled one still reported by ShadowDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().findViewById(R.id.ll_goods_size) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(((LinearLayout) sheet.findViewById(R.id.ll_goods_size)).getChildAt(0));
        click(byText(sheet.getWindow().getDecorView(), "仓库"));
        click(sheet.findViewById(R.id.btn_confirm));
        positive();
        waitFor(() -> backend.getOrderStatus(id) == 2);
    }

    @Test
    public void finishScreenClosesWithoutOrder() {
        DetailActivity d = openOrder(1006);
        click(d.findViewById(R.id.tv_float));
        Intent intent = started(FinishOrderActivity.class);
        // The backend is stopped after the intent is issued, so the finish screen's order request
        // fails and the screen finishes itself.
        backend.stop();
        FinishOrderActivity f = Robolectric.buildActivity(FinishOrderActivity.class, intent).setup().get();
        waitFor(f::isFinishing);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void finishFailuresCloseLoading() throws Exception {
        FinishOrderActivity f = openFinish(1007).get();
        View place = f.findViewById(R.id.ll_report_place);
        picture("goods.jpg");
        Files.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "broken.jpg").toPath(), new byte[200 * 1024]);
        // With the backend down, both the compression failure and the failed upload must close the
        // loading popup.
        backend.stop();
        // a picture that cannot be compressed, then an upload that fails: the loading popup closes each time
        click(place.findViewById(R.id.iv_post1));
        returnPhoto(f, shadowOf(f).getNextStartedActivityForResult().intent, "broken.jpg");
        click(place.findViewById(R.id.iv_post2));
        returnPhoto(f, shadowOf(f).getNextStartedActivityForResult().intent, "goods.jpg");
        // the arrival post fails: the popup closes too
        Dialog loading = ShadowDialog.getLatestDialog();
        confirmFinish(f);
        click(inDialog("是"));
        waitFor(() -> !loading.isShowing());
        assertFalse(f.isFinishing());
    }
}
