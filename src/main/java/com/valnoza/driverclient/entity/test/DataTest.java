/*
 * Provides fixed sample delivery orders, so screens that show orders can be exercised without a
 * server, by parsing embedded JSON strings into OrderEntity objects with Gson. All data lives in
 * one static array of twenty JSON objects. getData parses only the first entry, and getTestList
 * parses every entry in array order. Neither method caches anything: each call runs Gson again and
 * hands back newly built objects, so callers can change the returned entities or list without
 * affecting later calls. Callers need no setup or call order.
 */
package com.valnoza.driverclient.entity.test;

import com.google.gson.Gson;
import com.valnoza.driverclient.entity.OrderEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the sample order strings and two static methods that turn them into entities. The class is
 * never instantiated by its own code, and everything it offers is static. Its only state is the
 * array, which is filled once during class initialization. Because that array is package-visible
 * and not final, code in the same package could replace or edit entries, and both methods would
 * then parse whatever it holds at call time.
 */
public class DataTest  {

    // Sample orders in the server's JSON form, for testing without a backend.
    static String[] location = {
            "{\"status\":\"4\",\"logistics_no\":\"DF20190422173756208\",\"receiver_name\":\"滨海配送测试1\",\"receiver_company\":\"示例收货方1\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"滨海工业园\",\"receiver_address\":\"滨海地址1号\",\"receiver_latitude\":\"30.216065\",\"receiver_longitude\":\"120.703947\",\"supplier_name\":\"机电城店家1\",\"supplier_company\":\"示例供货方1\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"机电城\",\"supplier_address\":\"机电城1号\",\"supplier_latitude\":\"30.037101\",\"supplier_longitude\":\"120.534489\"}",

    "{\"status\":\"4\",\"logistics_no\":\"DF20190422143440543\",\"receiver_name\":\"滨海配送测试2\",\"receiver_company\":\"示例收货方2\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"滨海工业园\",\"receiver_address\":\"滨海地址2号\",\"receiver_latitude\":\"30.166863\",\"receiver_longitude\":\"120.671366\",\"supplier_name\":\"机电城店家2\",\"supplier_company\":\"示例供货方2\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"机电城\",\"supplier_address\":\"机电城2号\",\"supplier_latitude\":\"30.03661\",\"supplier_longitude\":\"120.535571\"}",

    "{\"status\":\"3\",\"logistics_no\":\"DF20190403143649490\",\"receiver_name\":\"滨海配送测试3\",\"receiver_company\":\"示例收货方3\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"滨海工业园\",\"receiver_address\":\"滨海地址3号\",\"receiver_latitude\":\"30.177061\",\"receiver_longitude\":\"120.665406\",\"supplier_name\":\"机电城店家3\",\"supplier_company\":\"示例供货方3\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"机电城\",\"supplier_address\":\"机电城3号\",\"supplier_latitude\":\"30.036901\",\"supplier_longitude\":\"120.536861\"}",

    "{\"status\":\"3\",\"logistics_no\":\"DF20190521161219917\",\"receiver_name\":\"滨海配送测试4\",\"receiver_company\":\"示例收货方4\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"滨海工业园\",\"receiver_address\":\"滨海地址4号\",\"receiver_latitude\":\"30.183659\",\"receiver_longitude\":\"120.640355\",\"supplier_name\":\"机电城店家4\",\"supplier_company\":\"示例供货方4\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"机电城\",\"supplier_address\":\"机电城4号\",\"supplier_latitude\":\"30.035048\",\"supplier_longitude\":\"120.53655\"}",

    "{\"status\":\"3\",\"logistics_no\":\"DF20190515170537114\",\"receiver_name\":\"滨海配送测试5\",\"receiver_company\":\"示例收货方5\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"滨海工业园\",\"receiver_address\":\"滨海地址5号\",\"receiver_latitude\":\"30.21918\",\"receiver_longitude\":\"120.717159\",\"supplier_name\":\"机电城店家5\",\"supplier_company\":\"示例供货方5\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"机电城\",\"supplier_address\":\"机电城5号\",\"supplier_latitude\":\"30.038098\",\"supplier_longitude\":\"120.535558\"}",

    "{\"status\":\"3\",\"logistics_no\":\"DF20190515164512152\",\"receiver_name\":\"滨海配送测试6\",\"receiver_company\":\"示例收货方6\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"滨海工业园\",\"receiver_address\":\"滨海地址6号\",\"receiver_latitude\":\"30.193563\",\"receiver_longitude\":\"120.653201\",\"supplier_name\":\"霞西坊店家1\",\"supplier_company\":\"示例供货方6\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"霞西坊\",\"supplier_address\":\"霞西坊1号\",\"supplier_latitude\":\"30.017955\",\"supplier_longitude\":\"120.553196\"}",

    "{\"status\":\"3\",\"logistics_no\":\"DF20190515161433748\",\"receiver_name\":\"滨海配送测试7\",\"receiver_company\":\"示例收货方7\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"滨海工业园\",\"receiver_address\":\"滨海地址7号\",\"receiver_latitude\":\"30.158751\",\"receiver_longitude\":\"120.649782\",\"supplier_name\":\"霞西坊店家2\",\"supplier_company\":\"示例供货方7\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"霞西坊\",\"supplier_address\":\"霞西坊2号\",\"supplier_latitude\":\"30.01979\",\"supplier_longitude\":\"120.551006\"}",

    "{\"status\":\"4\",\"logistics_no\":\"DF20190515153019125\",\"receiver_name\":\"滨海配送测试8\",\"receiver_company\":\"示例收货方8\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"滨海工业园\",\"receiver_address\":\"滨海地址8号\",\"receiver_latitude\":\"30.193694\",\"receiver_longitude\":\"120.682915\",\"supplier_name\":\"霞西坊店家3\",\"supplier_company\":\"示例供货方8\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"霞西坊\",\"supplier_address\":\"霞西坊3号\",\"supplier_latitude\":\"30.017758\",\"supplier_longitude\":\"120.558896\"}",

    "{\"status\":\"4\",\"logistics_no\":\"DF20190515152548228\",\"receiver_name\":\"滨海配送测试9\",\"receiver_company\":\"示例收货方9\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"滨海工业园\",\"receiver_address\":\"滨海地址9号\",\"receiver_latitude\":\"30.185299\",\"receiver_longitude\":\"120.671284\",\"supplier_name\":\"霞西坊店家4\",\"supplier_company\":\"示例供货方9\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"霞西坊\",\"supplier_address\":\"霞西坊4号\",\"supplier_latitude\":\"30.017853\",\"supplier_longitude\":\"120.557935\"}",

    "{\"status\":\"4\",\"logistics_no\":\"DF20190515151642333\",\"receiver_name\":\"滨海配送测试10\",\"receiver_company\":\"示例收货方3\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"滨海工业园\",\"receiver_address\":\"滨海地址10号\",\"receiver_latitude\":\"30.177061\",\"receiver_longitude\":\"120.665406\",\"supplier_name\":\"霞西坊店家5\",\"supplier_company\":\"示例供货方10\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"霞西坊\",\"supplier_address\":\"霞西坊5号\",\"supplier_latitude\":\"30.019246\",\"supplier_longitude\":\"120.552602\"}",

    "{\"status\":\"3\",\"logistics_no\":\"DF20190515135441909\",\"receiver_name\":\"袍江配送测试1\",\"receiver_company\":\"示例收货方10\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"袍江工业园\",\"receiver_address\":\"袍江地址1号\",\"receiver_latitude\":\"30.127396\",\"receiver_longitude\":\"120.759017\",\"supplier_name\":\"机电城店家6\",\"supplier_company\":\"示例供货方11\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"机电城\",\"supplier_address\":\"机电城6号\",\"supplier_latitude\":\"30.03457\",\"supplier_longitude\":\"120.53476\"}",

    "{\"status\":\"3\",\"logistics_no\":\"DF20190515133708273\",\"receiver_name\":\"袍江配送测试2\",\"receiver_company\":\"示例收货方11\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"袍江工业园\",\"receiver_address\":\"袍江地址2号\",\"receiver_latitude\":\"30.127748\",\"receiver_longitude\":\"120.765909\",\"supplier_name\":\"机电城店家7\",\"supplier_company\":\"示例供货方12\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"机电城\",\"supplier_address\":\"机电城7号\",\"supplier_latitude\":\"30.03875\",\"supplier_longitude\":\"120.5349\"}",

    "{\"status\":\"4\",\"logistics_no\":\"DF20190515153442813\",\"receiver_name\":\"袍江配送测试3\",\"receiver_company\":\"示例收货方12\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"袍江工业园\",\"receiver_address\":\"袍江地址3号\",\"receiver_latitude\":\"30.125256\",\"receiver_longitude\":\"120.777104\",\"supplier_name\":\"机电城店家8\",\"supplier_company\":\"示例供货方13\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"机电城\",\"supplier_address\":\"机电城8号\",\"supplier_latitude\":\"30.037176\",\"supplier_longitude\":\"120.536028\"}",

    "{\"status\":\"4\",\"logistics_no\":\"DF20190507085914905\",\"receiver_name\":\"袍江配送测试4\",\"receiver_company\":\"示例收货方13\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"袍江工业园\",\"receiver_address\":\"袍江地址4号\",\"receiver_latitude\":\"30.125576\",\"receiver_longitude\":\"120.764827\",\"supplier_name\":\"机电城店家9\",\"supplier_company\":\"示例供货方14\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"机电城\",\"supplier_address\":\"机电城9号\",\"supplier_latitude\":\"30.03632\",\"supplier_longitude\":\"120.535731\"}",

    "{\"status\":\"4\",\"logistics_no\":\"DF20190506173803340\",\"receiver_name\":\"袍江配送测试5\",\"receiver_company\":\"示例收货方14\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"袍江工业园\",\"receiver_address\":\"袍江地址5号\",\"receiver_latitude\":\"30.135775\",\"receiver_longitude\":\"120.716992\",\"supplier_name\":\"机电城店家10\",\"supplier_company\":\"示例供货方15\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"机电城\",\"supplier_address\":\"机电城10号\",\"supplier_latitude\":\"30.037077\",\"supplier_longitude\":\"120.534913\"}",

    "{\"status\":\"4\",\"logistics_no\":\"DF20190506173303808\",\"receiver_name\":\"袍江配送测试6\",\"receiver_company\":\"示例收货方15\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"袍江工业园\",\"receiver_address\":\"袍江地址6号\",\"receiver_latitude\":\"30.113151\",\"receiver_longitude\":\"120.761024\",\"supplier_name\":\"霞西坊店家6\",\"supplier_company\":\"示例供货方16\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"霞西坊\",\"supplier_address\":\"霞西坊6号\",\"supplier_latitude\":\"30.020595\",\"supplier_longitude\":\"120.554395\"}",

    "{\"status\":\"4\",\"logistics_no\":\"DF20190506172852197\",\"receiver_name\":\"袍江配送测试7\",\"receiver_company\":\"示例收货方16\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"袍江工业园\",\"receiver_address\":\"袍江地址7号\",\"receiver_latitude\":\"30.111301\",\"receiver_longitude\":\"120.763831\",\"supplier_name\":\"霞西坊店家7\",\"supplier_company\":\"示例供货方17\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"霞西坊\",\"supplier_address\":\"霞西坊7号\",\"supplier_latitude\":\"30.018404\",\"supplier_longitude\":\"120.555478\"}",

    "{\"status\":\"3\",\"logistics_no\":\"DF20190506171012289\",\"receiver_name\":\"袍江配送测试8\",\"receiver_company\":\"示例收货方17\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"袍江工业园\",\"receiver_address\":\"袍江地址8号\",\"receiver_latitude\":\"30.121629\",\"receiver_longitude\":\"120.793729\",\"supplier_name\":\"霞西坊店家8\",\"supplier_company\":\"示例供货方18\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"霞西坊\",\"supplier_address\":\"霞西坊8号\",\"supplier_latitude\":\"30.017394\",\"supplier_longitude\":\"120.559582\"}",

    "{\"status\":\"3\",\"logistics_no\":\"DF20190506172207444\",\"receiver_name\":\"袍江配送测试9\",\"receiver_company\":\"示例收货方18\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"袍江工业园\",\"receiver_address\":\"袍江地址9号\",\"receiver_latitude\":\"30.121915\",\"receiver_longitude\":\"120.789925\",\"supplier_name\":\"霞西坊店家9\",\"supplier_company\":\"示例供货方19\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"霞西坊\",\"supplier_address\":\"霞西坊9号\",\"supplier_latitude\":\"30.020193\",\"supplier_longitude\":\"120.55542\"}",

    "{\"status\":\"3\",\"logistics_no\":\"DF20190506170216948\",\"receiver_name\":\"袍江配送测试10\",\"receiver_company\":\"示例收货方19\",\"receiver_phone\":\"13800000000\",\"receiver_phonetype\":\"1\",\"receiver_province\":\"浙江省\",\"receiver_city\":\"绍兴市\",\"receiver_district\":\"柯桥区\",\"receiver_area\":\"袍江工业园\",\"receiver_address\":\"袍江地址10号\",\"receiver_latitude\":\"30.121769\",\"receiver_longitude\":\"120.787399\",\"supplier_name\":\"霞西坊店家10\",\"supplier_company\":\"示例供货方20\",\"supplier_phone\":\"13800000000\",\"supplier_phonetype\":\"1\",\"supplier_province\":\"浙江省\",\"supplier_city\":\"绍兴市\",\"supplier_district\":\"柯桥区\",\"supplier_area\":\"霞西坊\",\"supplier_address\":\"霞西坊10号\",\"supplier_latitude\":\"30.018408\",\"supplier_longitude\":\"120.557963\"}",



    };

    /**
     * Returns one sample order, built from the first array entry, for screens or checks that need
     * a single item rather than a list. Each call makes a new Gson instance and parses the string
     * again, so two calls give two distinct objects with equal content. The chosen entry carries
     * status "4" and a receiver in the Binhai industrial park, with the pickup at the
     * electromechanical market. Callers that need a different status or area should pick from
     * getTestList instead of changing this index.
     */
    public static OrderEntity getData() {
        // Index zero is always valid here because the array literal above is non-empty. If the
        // array were ever emptied, this line would throw ArrayIndexOutOfBoundsException instead of
        // returning null. Gson fills the entity's fields by matching its field names, or their
        // serialized-name annotations, against the JSON keys such as "logistics_no" and
        // "receiver_latitude". By default it ignores keys that have no matching field, and fields
        // with no matching key keep their default values. So renaming an entity field without a
        // matching annotation silently leaves that value empty.
        return new Gson().fromJson(location[0], OrderEntity.class);
    }

    /**
     * Builds the full sample list, with one OrderEntity per array entry, for list and map screens
     * that need many orders at once. With the current data it returns twenty orders. The first ten
     * have receivers in the Binhai industrial park and the last ten in the Paojiang industrial
     * park. In each half, pickups come from the electromechanical market or Xiaxifang. Statuses
     * are a mix of "3" and "4", so the list can exercise status-dependent display.
     */
    public static List<OrderEntity> getTestList() {
        // A single Gson instance is created once and reused for every entry in the loop. This
        // avoids building a new parser per string and gives the same result as creating one each
        // time. Gson instances keep no state between fromJson calls, so sharing one across
        // iterations does not let one entry affect another.
        Gson gson=new Gson();
        // A fresh ArrayList is built on every call, so the caller owns the result and may sort,
        // filter or add to it without touching the source array or other callers' lists. The
        // result is never null. With the array as shown it is never empty either: an empty array
        // would simply give an empty list.
        List<OrderEntity> list=new ArrayList<>();
        // Walks the array from first to last, so the element at list position i always comes from
        // location[i]. For example, position 10 is the first Paojiang order, with status "3". Code
        // that looks up a sample by index relies on this ordering. The loop does not skip or merge
        // entries, so two strings with the same content would become two separate, equal entities
        // in the list.
        for (String s : location) {
            // Each string is parsed independently into a new entity, and the parse is not wrapped
            // in any error handling. If one entry held malformed JSON, Gson would throw a
            // JsonSyntaxException that escapes this method, and the caller would get no list at
            // all. Bad entries are not dropped one by one. Coordinates and status arrive as quoted
            // strings, so how they map depends on the types of the entity's fields.
            list.add(gson.fromJson(s,OrderEntity.class));
        }
        // Hands back the filled list, whose size equals the number of array entries at the time of
        // the call.
        return list;
    }


}
