/*
 * Holds the choices offered when collecting goods: sizes, each with an id, name, image file and
 * description, and drop-off places, each with an id and name. Both lists sit one level down, under
 * info. No field has an initial value, so any list or object missing from the response stays null,
 * and each level needs a null check before use.
 */
package com.valnoza.driverclient.entity;

import java.util.List;

/**
 * 揽货可选的货物规格与收件地点
 */
public class UploadInfoEntity {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<GoodsInfoBean> goods_info;
        private List<PlaceInfoBean> place_info;

        public List<GoodsInfoBean> getGoods_info() {
            return goods_info;
        }

        public List<PlaceInfoBean> getPlace_info() {
            return place_info;
        }

        public static class GoodsInfoBean {
            private String size_id;
            private String size_name;
            /** 规格图片文件名 */
            private String size_img;
            private String size_describe;

            public String getSize_id() {
                return size_id;
            }

            public String getSize_name() {
                return size_name;
            }

            public String getSize_img() {
                return size_img;
            }

            public String getSize_describe() {
                return size_describe;
            }
        }

        public static class PlaceInfoBean {
            private String place_id;
            private String place_name;

            public String getPlace_id() {
                return place_id;
            }

            public String getPlace_name() {
                return place_name;
            }
        }
    }
}
