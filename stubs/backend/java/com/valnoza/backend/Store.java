// Backend replacement (stands in for the delivery firm's server, which cannot be had): the data kept in
// memory from seed.json (drivers, tokens, orders, hand-overs, SMS codes) and the rules of every endpoint.
package com.valnoza.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;

final class Store {

    static class Driver {
        String id, name, identity_number, password, phone, job_number, type, position;
        int status;
        String icon_url, socket_id, urgent_phone, identity_front, identity_back, license_number,
                license_rank, license_front, license_back, car_license, brand;
    }

    static class Image {
        String image_url;

        Image(String name) {
            image_url = name;
        }
    }

    static class Address {
        String id, issuie_id, is_main, is_get, province, city, country, place;
    }

    /** The OrderEntity fields, then the detail fields, then what only the server keeps. */
    static class Order {
        long issuie_id;
        String receiver_name, receiver_company, receiver_phone, receiver_province, receiver_city,
                receiver_district, receiver_area, receiver_address, receiver_latitude, receiver_longitude;
        String supplier_name, supplier_company, supplier_phone, supplier_province, supplier_city,
                supplier_district, supplier_area, supplier_address, supplier_latitude, supplier_longitude;
        long start_time;
        List<Image> goods_image = new ArrayList<>();
        int status;
        String shift_name;
        int is_info;
        String add_place, deadline, send_type;
        int address_count;

        String order_status, receipt, place_id, size_id, cate, score, order_remarks, goods_info, car_name, pay;
        List<Address> address_list = new ArrayList<>();

        String driver_id, true_image, receipt_reason, place_reason;
        List<String> receipt_img = new ArrayList<>(), place_img = new ArrayList<>();
        List<Long> cancel_notices = new ArrayList<>();
    }

    static class HandOver {
        String from, to, change_car, address, join_address;
        List<Long> orders = new ArrayList<>();
        boolean done;
    }

    /** A refused request: re "0" with a message, or "-1" for a token the server did not issue. */
    static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String re;

        Refusal(String re, String info) {
            super(info);
            this.re = re;
        }
    }

    interface Pusher {
        void push(String socketId, String text);
    }

    private static final Set<String> ORDER_KEYS = new HashSet<>(Arrays.asList("issuie_id",
            "receiver_name", "receiver_company", "receiver_phone", "receiver_province", "receiver_city",
            "receiver_district", "receiver_area", "receiver_address", "receiver_latitude", "receiver_longitude",
            "supplier_name", "supplier_company", "supplier_phone", "supplier_province", "supplier_city",
            "supplier_district", "supplier_area", "supplier_address", "supplier_latitude", "supplier_longitude",
            "start_time", "goods_image", "status", "shift_name", "is_info", "add_place", "deadline",
            "send_type", "address_count"));
    private static final int PAGE_SIZE = 50;

    private final Gson gson = new Gson();
    private final Map<String, Driver> drivers = new LinkedHashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<HandOver> handOvers = new ArrayList<>();
    private final Set<String> seedImages = new HashSet<>();
    private final List<String> receiverAreas = new ArrayList<>(), supplierAreas = new ArrayList<>(), shifts = new ArrayList<>();
    private JsonArray sizes, places, reasons;
    private double remindScore;
    private PrivateKey smsKey;
    private final SecureRandom random = new SecureRandom();
    Pusher pusher = (socketId, text) -> { };

    Store() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("receiver_areas")) receiverAreas.add(e.getAsString());
        for (JsonElement e : seed.getAsJsonArray("supplier_areas")) supplierAreas.add(e.getAsString());
        for (JsonElement e : seed.getAsJsonArray("shifts")) shifts.add(e.getAsString());
        sizes = seed.getAsJsonArray("sizes");
        places = seed.getAsJsonArray("places");
        reasons = seed.getAsJsonArray("reasons");
        remindScore = seed.get("remind_score").getAsDouble();
        try {
            smsKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                    Base64.getDecoder().decode(seed.get("rsa_private_key").getAsString())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("drivers")) {
            Driver d = blanks(gson.fromJson(e, Driver.class));
            drivers.put(d.id, d);
            seedImages.addAll(Arrays.asList(d.icon_url, d.identity_front, d.identity_back, d.license_front, d.license_back));
        }
        for (JsonElement e : sizes) seedImages.add(e.getAsJsonObject().get("size_img").getAsString());
        // An order names its two parties by key ("supplier": "S1"); their fields become supplier_* / receiver_*.
        JsonObject parties = seed.getAsJsonObject("parties");
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            for (String side : new String[]{"supplier", "receiver"}) {
                for (Map.Entry<String, JsonElement> f : parties.getAsJsonObject(o.remove(side).getAsString()).entrySet()) {
                    o.add(side + "_" + f.getKey(), f.getValue());
                }
            }
            o.addProperty("start_time", now + Math.round(o.remove("start_offset_hours").getAsDouble() * 3600));
            JsonArray images = o.has("images") ? o.remove("images").getAsJsonArray() : new JsonArray();
            Order order = blanks(gson.fromJson(o, Order.class));
            for (JsonElement i : images) {
                order.goods_image.add(new Image(i.getAsString()));
                seedImages.add(i.getAsString());
            }
            for (Address a : order.address_list) {
                blanks(a).issuie_id = String.valueOf(order.issuie_id);
                if (a.is_get.isEmpty()) a.is_get = "1";
            }
            orders.put(order.issuie_id, order);
        }
    }

    boolean isSeedImage(String name) {
        return seedImages.contains(name);
    }

    /** Runs endpoint {@code name} with the form fields; always answers a JSON object. */
    synchronized JsonObject call(String name, Map<String, String> f) {
        try {
            switch (name) {
                case "Driver_login": return login(f);
                case "Driver_get_userInfo": return ok(user(auth(f)));
                case "Driver_get_carInfo": return carInfo(auth(f));
                case "Driver_order_quantity": return quantity(auth(f), f);
                case "Driver_get_order": return ok(orderList(mine(auth(f)), f));
                case "Driver_manage_order": return manageOrders(auth(f), f);
                case "Driver_order_detail": auth(f); return detail(order(f.get("issuie_id")));
                case "Driver_get_uploadInfo": return uploadInfo(auth(f));
                case "Driver_receive_goods": return receiveGoods(auth(f), f);
                case "Driver_receive_address": return receiveAddress(auth(f), f);
                case "Driver_send_goods": return sendGoods(auth(f), f);
                case "Driver_noti_cancel": return noticeCancel(auth(f), f);
                case "Driver_goods_arrive": return goodsArrive(auth(f), f);
                case "Driver_reason_list": auth(f); return ok(reasons);
                case "Driver_industrial_list": auth(f); return ok(idNames("1".equals(f.get("type")) ? receiverAreas : supplierAreas));
                case "Driver_get_shift": auth(f); return ok(idNames(shifts));
                case "Driver_driver_list": return driverList(auth(f), f);
                case "Driver_start_handover": return startHandOver(auth(f), f);
                case "Driver_handover_driver": return handOverDrivers(auth(f));
                case "Driver_handover_list": return handOverList(auth(f), f);
                case "Driver_finish_car": return finishCar(auth(f), f);
                case "Driver_finish_handover": return finishHandOver(auth(f), f);
                case "Driver_getMessage": return sendSms(f);
                case "Driver_register": return register(f);
                case "Driver_update_userInfo": return updateUser(auth(f), f);
                case "Driver_forget_password": return forgetPassword(f);
                case "Driver_change_password": return changePassword(auth(f), f);
                case "IssuingOrder_issuie_test": return ok(orderList(new ArrayList<>(orders.values()), f));
                case "Office_add_order": return ok(listJson(orders.get(addOrder(f.get("driver_id"), f))));
                case "Office_cancel_order": return ok(listJson(cancelOrder(num(f.get("issuie_id")))));
                default: throw refuse("未知接口 " + name);
            }
        } catch (Refusal r) {
            return answer(r.re, r.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return answer("0", "请求参数错误");
        }
    }

    // ---- accounts ----

    private JsonObject login(Map<String, String> f) {
        String idNumber = decode(f.get("identity_number")), password = decode(f.get("password"));
        for (Driver d : drivers.values()) {
            if (d.identity_number.equals(idNumber) && d.password.equals(password)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, d.id);
                JsonObject o = ok("登录成功");
                o.addProperty("token", token);
                return o;
            }
        }
        throw refuse("账号或密码错误");
    }

    private Driver auth(Map<String, String> f) {
        String id = tokens.get(f.get("token"));
        if (id == null || !drivers.containsKey(id)) throw new Refusal("-1", "登录已过期，请重新登录");
        return drivers.get(id);
    }

    private JsonObject user(Driver d) {
        JsonObject o = gson.toJsonTree(d).getAsJsonObject();
        o.remove("password");
        return o;
    }

    private JsonObject carInfo(Driver d) {
        JsonObject car = new JsonObject();
        car.addProperty("car_license", d.car_license);
        car.addProperty("brand", d.brand);
        return ok(car);
    }

    private JsonObject sendSms(Map<String, String> f) {
        String mobile = f.get("mobile"), verify = f.get("verify"), type = f.get("type");
        TreeMap<String, String> signed = new TreeMap<>();
        signed.put("mobile", mobile);
        signed.put("type", type);
        signed.put("verify", verify);
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        String decrypted;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, smsKey);
            decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(f.get("sign"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw refuse("签名错误");
        }
        if (!decrypted.equals(plain.toString())) throw refuse("签名错误");
        long sent;
        try {
            sent = Long.parseLong(decode(verify));
        } catch (NumberFormatException e) {
            throw refuse("请求已过期");
        }
        if (System.currentTimeMillis() - sent > 10 * 60 * 1000L) throw refuse("请求已过期");
        String phone = decode(mobile);
        boolean known = driverByPhone(phone) != null;
        if ("1".equals(type) && known) throw refuse("该手机号已注册");
        if ("2".equals(type) && !known) throw refuse("该手机号未注册");
        if (!"1".equals(type) && !"2".equals(type)) throw refuse("类型错误");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return ok("验证码已发送");
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) throw refuse("验证码错误");
        smsCodes.remove(phone);
    }

    private JsonObject register(Map<String, String> f) {
        String phone = decode(f.get("phone")), password = decode(f.get("password"));
        String idNumber = value(f, "identity_number");
        if (phone.isEmpty() || idNumber.isEmpty() || value(f, "name").isEmpty()) throw refuse("信息不完整");
        if (password.isEmpty() || !password.equals(decode(f.get("repassword")))) throw refuse("两次密码不一致");
        if (driverByPhone(phone) != null) throw refuse("该手机号已注册");
        for (Driver d : drivers.values()) {
            if (d.identity_number.equals(idNumber)) throw refuse("该身份证号已注册");
        }
        checkCode(phone, f.get("code"));
        int next = 1;
        for (String id : drivers.keySet()) next = Math.max(next, Integer.parseInt(id) + 1);
        Driver d = new Driver();
        d.id = String.valueOf(next);
        d.job_number = String.format("P%03d", next);
        d.socket_id = "socket_" + next;
        d.type = "2";
        d.position = "0";
        d.status = 1;
        d.password = password;
        d.phone = phone;
        setUserFields(d, f);
        drivers.put(d.id, blanks(d));
        return ok("注册成功");
    }

    private void setUserFields(Driver d, Map<String, String> f) {
        for (String key : new String[]{"name", "identity_number", "identity_front", "identity_back", "license_number",
                "license_rank", "license_front", "license_back", "icon_url", "urgent_phone"}) {
            if (!value(f, key).isEmpty()) setField(d, key, f.get(key));
        }
    }

    private JsonObject updateUser(Driver me, Map<String, String> f) {
        String phone = decode(f.get("phone"));
        Driver other = driverByPhone(phone);
        if (other != null && other != me) throw refuse("该手机号已被使用");
        for (Driver d : drivers.values()) {
            if (d != me && d.identity_number.equals(value(f, "identity_number"))) throw refuse("该身份证号已被使用");
        }
        if (!phone.isEmpty()) me.phone = phone;
        setUserFields(me, f);
        return ok("修改成功");
    }

    private JsonObject forgetPassword(Map<String, String> f) {
        String phone = decode(f.get("mobile")), password = decode(f.get("password"));
        Driver d = driverByPhone(phone);
        if (d == null) throw refuse("该手机号未注册");
        if (password.isEmpty() || !password.equals(decode(f.get("repassword")))) throw refuse("两次密码不一致");
        checkCode(phone, f.get("code"));
        d.password = password;
        return ok("密码修改成功");
    }

    private JsonObject changePassword(Driver me, Map<String, String> f) {
        String password = decode(f.get("password"));
        if (password.isEmpty() || !password.equals(decode(f.get("repassword")))) throw refuse("两次密码不一致");
        me.password = password;
        return ok("密码修改成功");
    }

    private Driver driverByPhone(String phone) {
        for (Driver d : drivers.values()) {
            if (d.phone.equals(phone)) return d;
        }
        return null;
    }

    private JsonObject driverList(Driver me, Map<String, String> f) {
        String keyword = value(f, "keyword");
        JsonArray list = new JsonArray();
        for (Driver d : drivers.values()) {
            if (d.id.equals(f.get("driver_id"))) continue;
            if (keyword.isEmpty() || d.name.contains(keyword) || d.job_number.contains(keyword) || d.phone.contains(keyword)) {
                list.add(driverRow(d));
            }
        }
        return ok(list);
    }

    private JsonObject driverRow(Driver d) {
        JsonObject o = new JsonObject();
        o.addProperty("driver_id", d.id);
        o.addProperty("driver_name", d.name);
        o.addProperty("job_number", d.job_number);
        o.addProperty("car_license", d.car_license);
        // driver rows carry the avatar's full download address: the app's DriverAdapter loads it as it is
        o.addProperty("icon_url", "http://203.0.113.10:8091/client/phone/download?filename=" + d.icon_url
                + "&product=android_driver_order");
        return o;
    }

    // ---- orders ----

    private List<Order> mine(Driver me) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (me.id.equals(o.driver_id)) list.add(o);
        }
        return list;
    }

    /** status list, start_time/end_time days, areas, keyword, then pages of 50 when "page" is sent. */
    private JsonArray orderList(List<Order> source, Map<String, String> f) {
        Set<Integer> statuses = new HashSet<>();
        for (String s : value(f, "status").split(",")) {
            if (!s.trim().isEmpty()) statuses.add(Integer.parseInt(s.trim()));
        }
        long[] window = window(f);
        String receiverArea = value(f, "receiver_area"), supplierArea = value(f, "supplier_area"), keyword = value(f, "keyword");
        List<Order> result = new ArrayList<>();
        for (Order o : source) {
            if (!statuses.isEmpty() && !statuses.contains(o.status)) continue;
            if (window != null && (o.start_time < window[0] || o.start_time >= window[1])) continue;
            if (!receiverArea.isEmpty() && !receiverArea.equals(o.receiver_area)) continue;
            if (!supplierArea.isEmpty() && !supplierArea.equals(o.supplier_area)) continue;
            if (!keyword.isEmpty() && !(o.receiver_company.contains(keyword) || o.receiver_name.contains(keyword)
                    || o.supplier_company.contains(keyword) || o.supplier_name.contains(keyword))) continue;
            result.add(o);
        }
        result.sort((a, b) -> a.start_time != b.start_time ? Long.compare(b.start_time, a.start_time)
                : Long.compare(a.issuie_id, b.issuie_id));
        if (!value(f, "page").isEmpty()) {
            int from = Math.min(result.size(), Integer.parseInt(f.get("page")) * PAGE_SIZE);
            result = result.subList(from, Math.min(result.size(), from + PAGE_SIZE));
        }
        JsonArray list = new JsonArray();
        for (Order o : result) list.add(listJson(o));
        return list;
    }

    private JsonObject manageOrders(Driver me, Map<String, String> f) {
        if (!"1".equals(me.position)) throw refuse("无权限查看");
        String driverKey = value(f, "driver_key"), shift = value(f, "shift");
        List<Order> source = new ArrayList<>();
        for (Order o : orders.values()) {
            Driver d = drivers.get(o.driver_id);
            if (!driverKey.isEmpty() && (d == null || !(d.name.contains(driverKey) || d.job_number.contains(driverKey)))) continue;
            if (!shift.isEmpty() && !shift.equals(o.shift_name)) continue;
            source.add(o);
        }
        return ok(orderList(source, f));
    }

    /** [start day 00:00, end day + 1 00:00) in epoch seconds, in this JVM's zone; null when neither is sent. */
    private long[] window(Map<String, String> f) {
        String start = value(f, "start_time"), end = value(f, "end_time");
        if (start.isEmpty() && end.isEmpty()) return null;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long from = start.isEmpty() ? Long.MIN_VALUE : day.parse(start).getTime() / 1000;
            long to = Long.MAX_VALUE;
            if (!end.isEmpty()) {
                Calendar c = Calendar.getInstance();
                c.setTime(day.parse(end));
                c.add(Calendar.DAY_OF_MONTH, 1);
                to = c.getTimeInMillis() / 1000;
            }
            return new long[]{from, to};
        } catch (ParseException e) {
            throw refuse("时间格式错误");
        }
    }

    private JsonObject quantity(Driver me, Map<String, String> f) {
        long[] w = window(f);
        int unfinish = 0, unreceived = 0, allUnfinish = 0, allUnreceived = 0, handover = 0;
        for (Order o : orders.values()) {
            if (w != null && (o.start_time < w[0] || o.start_time >= w[1])) continue;
            boolean open = o.status >= 1 && o.status <= 3, mine = me.id.equals(o.driver_id);
            if (open) allUnfinish++;
            if (o.status == 1) allUnreceived++;
            if (open && mine) unfinish++;
            if (o.status == 1 && mine) unreceived++;
        }
        for (HandOver h : handOvers) {
            if (!h.done && h.to.equals(me.id)) handover++;
        }
        JsonObject o = ok("获取成功");
        o.addProperty("result_unfinish", unfinish);
        o.addProperty("result_unreceived", unreceived);
        o.addProperty("result_handover", handover);
        o.addProperty("all_unfinish", allUnfinish);
        o.addProperty("all_unreceived", allUnreceived);
        return o;
    }

    private JsonObject detail(Order o) {
        JsonObject info = gson.toJsonTree(o).getAsJsonObject();
        for (String key : new String[]{"goods_image", "address_list", "driver_id", "receipt_img", "place_img", "cancel_notices"}) {
            info.remove(key);
        }
        info.addProperty("status", String.valueOf(o.status));
        info.addProperty("size_name", name(sizes, "size_id", o.size_id, "size_name"));
        info.addProperty("place_name", name(places, "place_id", o.place_id, "place_name"));
        JsonObject r = ok(info);
        JsonArray images = new JsonArray();
        for (Image i : o.goods_image) images.add(i.image_url);
        r.add("image", images);
        r.add("address_list", gson.toJsonTree(o.address_list));
        JsonObject score = new JsonObject();
        score.addProperty("remind_score", remindScore);
        r.add("score", score);
        return r;
    }

    private JsonObject uploadInfo(Driver me) {
        JsonObject info = new JsonObject();
        info.add("goods_info", sizes);
        info.add("place_info", places);
        return ok(info);
    }

    private JsonObject receiveGoods(Driver me, Map<String, String> f) {
        Order o = myOrder(me, f.get("issuie_id"), 1);
        for (Address a : o.address_list) {
            if ("1".equals(a.is_get)) throw refuse("还有地址未揽件");
        }
        if (name(sizes, "size_id", value(f, "size_id"), "size_name").isEmpty()) throw refuse("请选择货物规格");
        if (name(places, "place_id", value(f, "place_id"), "place_name").isEmpty()) throw refuse("请选择收件地点");
        o.size_id = f.get("size_id");
        o.place_id = f.get("place_id");
        o.receipt = "1".equals(f.get("receipt")) ? "1" : "0";
        o.true_image = "1".equals(f.get("true_image")) ? "1" : "0";
        o.status = 2;
        return ok("揽件成功");
    }

    private JsonObject receiveAddress(Driver me, Map<String, String> f) {
        Order o = myOrder(me, f.get("issuie_id"), 1);
        for (Address a : o.address_list) {
            if (a.id.equals(f.get("address_id"))) {
                a.is_get = "2";
                return ok("揽件成功");
            }
        }
        throw refuse("地址不存在");
    }

    private JsonObject sendGoods(Driver me, Map<String, String> f) {
        List<Order> list = new ArrayList<>();
        for (String id : value(f, "issuie_id").split(",")) list.add(myOrder(me, id, 2));
        for (Order o : list) o.status = 3;
        return ok("发车成功");
    }

    private JsonObject noticeCancel(Driver me, Map<String, String> f) {
        Order o = order(f.get("issuie_id"));
        if (!me.id.equals(o.driver_id)) throw refuse("不是您的订单");
        o.cancel_notices.add(System.currentTimeMillis() / 1000);
        System.out.println("[backend] driver " + me.id + " asks to cancel order " + o.issuie_id);
        return ok("通知成功");
    }

    private JsonObject goodsArrive(Driver me, Map<String, String> f) {
        Order o = myOrder(me, f.get("issuie_id"), 3);
        o.receipt_reason = value(f, "receipt_reason");
        o.place_reason = value(f, "place_reason");
        o.receipt_img = indexed(f, "receipt_img");
        o.place_img = indexed(f, "place_img");
        o.status = 4;
        return ok("订单完成");
    }

    private List<String> indexed(Map<String, String> f, String key) {
        List<String> list = new ArrayList<>();
        for (int i = 0; f.containsKey(key + "[" + i + "]"); i++) list.add(f.get(key + "[" + i + "]"));
        return list;
    }

    // ---- hand-overs ----

    private JsonObject startHandOver(Driver me, Map<String, String> f) {
        Driver to = drivers.get(f.get("driver_id"));
        if (to == null || to == me) throw refuse("交接司机不存在");
        HandOver h = new HandOver();
        for (String id : value(f, "issuie_id").split(",")) {
            Order o = order(id);
            if (!me.id.equals(o.driver_id) || (o.status != 2 && o.status != 3)) throw refuse("订单" + id + "不可交接");
            if (waitingFor(o.issuie_id) != null) throw refuse("订单" + id + "已在交接中");
            h.orders.add(o.issuie_id);
        }
        h.from = me.id;
        h.to = to.id;
        h.change_car = "1".equals(f.get("change_car")) ? "1" : "2";
        h.address = value(f, "address");
        h.join_address = value(f, "join_address");
        handOvers.add(h);
        push(to, clientMessage("4", h.orders));
        return ok("交接已发起");
    }

    private HandOver waitingFor(long orderId) {
        for (HandOver h : handOvers) {
            if (!h.done && h.orders.contains(orderId)) return h;
        }
        return null;
    }

    private List<HandOver> waiting(String from, String to) {
        List<HandOver> list = new ArrayList<>();
        for (HandOver h : handOvers) {
            if (!h.done && h.to.equals(to) && (from == null || h.from.equals(from))) list.add(h);
        }
        return list;
    }

    private JsonObject handOverDrivers(Driver me) {
        JsonArray list = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (HandOver h : waiting(null, me.id)) {
            if (seen.add(h.from)) list.add(driverRow(drivers.get(h.from)));
        }
        return ok(list);
    }

    private JsonObject handOverList(Driver me, Map<String, String> f) {
        JsonArray list = new JsonArray();
        String changeCar = "2";
        for (HandOver h : waiting(value(f, "driver_id"), me.id)) {
            for (long id : h.orders) list.add(listJson(orders.get(id)));
            if ("1".equals(h.change_car)) changeCar = "1";
        }
        JsonObject r = ok(list);
        r.addProperty("change_car", changeCar);
        return r;
    }

    private JsonObject finishCar(Driver me, Map<String, String> f) {
        Driver from = drivers.get(f.get("driver_id"));
        boolean asked = false;
        for (HandOver h : waiting(value(f, "driver_id"), me.id)) asked |= "1".equals(h.change_car);
        if (from == null || !asked) throw refuse("没有待交接的车辆");
        if (from.car_license.isEmpty()) throw refuse("对方没有车辆");
        me.car_license = from.car_license;
        me.brand = from.brand;
        from.car_license = "";
        from.brand = "";
        return ok("车辆交接成功");
    }

    private JsonObject finishHandOver(Driver me, Map<String, String> f) {
        Map<HandOver, List<Long>> accepted = new LinkedHashMap<>();
        for (String id : value(f, "issuie_id").split(",")) {
            Order o = order(id);
            HandOver h = waitingFor(o.issuie_id);
            if (h == null || !h.to.equals(me.id)) throw refuse("订单" + id + "不在交接中");
            accepted.computeIfAbsent(h, k -> new ArrayList<>()).add(o.issuie_id);
        }
        for (Map.Entry<HandOver, List<Long>> e : accepted.entrySet()) {
            for (long id : e.getValue()) orders.get(id).driver_id = me.id;
            e.getKey().done = true;
            push(drivers.get(e.getKey().from), clientMessage("5", e.getValue()));
        }
        return ok("交接完成");
    }

    // ---- back office ----

    /** Stores a new waiting order for the driver from order fields and pushes it to the driver. */
    synchronized long addOrder(String driverId, Map<String, String> fields) {
        Driver d = drivers.get(driverId);
        if (d == null) throw refuse("司机不存在");
        Order o = new Order();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (!Arrays.asList("issuie_id", "status", "driver_id", "goods_image").contains(e.getKey())) {
                setField(o, e.getKey(), e.getValue());
            }
        }
        if (fields.containsKey("goods_image")) {
            for (String name : fields.get("goods_image").split(",")) o.goods_image.add(new Image(name.trim()));
        }
        if (o.start_time == 0) o.start_time = System.currentTimeMillis() / 1000;
        o.issuie_id = orders.isEmpty() ? 1001 : orders.keySet().stream().mapToLong(Long::longValue).max().getAsLong() + 1;
        o.driver_id = d.id;
        o.status = 1;
        blanks(o);
        for (String key : new String[]{"receiver_latitude", "receiver_longitude", "supplier_latitude", "supplier_longitude"}) {
            if (value(fields, key).isEmpty()) setField(o, key, "0");
        }
        orders.put(o.issuie_id, o);
        push(d, serverMessage("1", o));
        return o.issuie_id;
    }

    /** Removes the order and pushes the cancellation to its driver. */
    synchronized Order cancelOrder(long issuieId) {
        Order o = orders.remove(issuieId);
        if (o == null) throw refuse("订单不存在");
        push(drivers.get(o.driver_id), serverMessage("2", o));
        return o;
    }

    synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    synchronized Order find(long issuieId) {
        return orders.get(issuieId);
    }

    /** The hand-over waiting for this order, or null. */
    synchronized HandOver handOverOf(long issuieId) {
        return waitingFor(issuieId);
    }

    synchronized String car(String driverId) {
        Driver d = drivers.get(driverId);
        return d == null ? null : d.car_license;
    }

    /** Starts a hand-over as if the driver had asked for it in the app. */
    synchronized void startHandOver(String from, String to, String issuieIds, String changeCar) {
        Map<String, String> f = new HashMap<>();
        f.put("driver_id", to);
        f.put("issuie_id", issuieIds);
        f.put("change_car", changeCar);
        startHandOver(drivers.get(from), f);
    }

    // ---- helpers ----

    private String serverMessage(String status, Order o) {
        JsonObject info = new JsonObject();
        info.addProperty("side", "server");
        info.addProperty("status", status);
        info.add("content", listJson(o));
        return message(info);
    }

    private String clientMessage(String status, List<Long> ids) {
        StringBuilder content = new StringBuilder();
        for (long id : ids) content.append(content.length() == 0 ? "" : ",").append(id);
        JsonObject info = new JsonObject();
        info.addProperty("side", "client");
        info.addProperty("status", status);
        info.addProperty("content", content.toString());
        return message(info);
    }

    private String message(JsonObject info) {
        JsonObject m = new JsonObject();
        m.addProperty("type", "order");
        m.add("info", info);
        return m.toString();
    }

    private void push(Driver d, String text) {
        if (d != null) pusher.push(d.socket_id, text);
    }

    JsonObject listJson(Order o) {
        JsonObject all = gson.toJsonTree(o).getAsJsonObject(), row = new JsonObject();
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            if (ORDER_KEYS.contains(e.getKey())) row.add(e.getKey(), e.getValue());
        }
        return row;
    }

    private Order order(String id) {
        Order o = orders.get(num(id));
        if (o == null) throw refuse("订单不存在");
        return o;
    }

    private Order myOrder(Driver me, String id, int status) {
        Order o = order(id);
        if (!me.id.equals(o.driver_id)) throw refuse("不是您的订单");
        if (o.status != status) throw refuse("订单状态已改变，请刷新");
        return o;
    }

    private static long num(String id) {
        try {
            return Long.parseLong(id == null ? "" : id.trim());
        } catch (NumberFormatException e) {
            throw refuse("订单不存在");
        }
    }

    private JsonArray idNames(List<String> names) {
        JsonArray list = new JsonArray();
        for (String n : names) {
            JsonObject o = new JsonObject();
            o.addProperty("id", n);
            o.addProperty("name", n);
            list.add(o);
        }
        return list;
    }

    private static String name(JsonArray list, String idKey, String id, String nameKey) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) return e.getAsJsonObject().get(nameKey).getAsString();
        }
        return "";
    }

    private JsonObject ok(Object info) {
        JsonObject o = new JsonObject();
        o.addProperty("re", "1");
        o.add("info", info instanceof JsonElement ? (JsonElement) info : gson.toJsonTree(info));
        return o;
    }

    private static JsonObject answer(String re, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("re", re);
        o.addProperty("info", info);
        return o;
    }

    private static Refusal refuse(String info) {
        return new Refusal("0", info);
    }

    private static String value(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    /** Base64-decoded text (identity_number, password, repassword, mobile, phone); "" when absent or not Base64. */
    private static String decode(String s) {
        try {
            return s == null ? "" : new String(Base64.getDecoder().decode(s.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** Sets a String/int/long field by its JSON name (back-office forms and profile updates). */
    private static void setField(Object target, String key, String v) {
        try {
            Field field = target.getClass().getDeclaredField(key);
            if (field.getType() == String.class) field.set(target, v);
            else if (field.getType() == int.class) field.setInt(target, Integer.parseInt(v.trim()));
            else if (field.getType() == long.class) field.setLong(target, Long.parseLong(v.trim()));
        } catch (NoSuchFieldException ignored) {
            // not a field of this record
        } catch (IllegalAccessException | NumberFormatException e) {
            throw refuse("字段格式错误: " + key);
        }
    }

    /** Null String fields become "", so the app never reads a missing text. */
    private static <T> T blanks(T record) {
        for (Field field : record.getClass().getDeclaredFields()) {
            try {
                if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers()) && field.get(record) == null) {
                    field.set(record, "");
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return record;
    }
}
