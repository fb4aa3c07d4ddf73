/*
 * Plain data holders for a device list: the outer list holds device records, and each record can
 * nest one product record. Every field is public and mutable, and no code here checks, fills or
 * converts any value. Numeric fields use Long and Integer rather than primitives, so a value that
 * was never set stays null instead of reading as 0. Callers must null-check both the list and each
 * boxed field before unboxing.
 */
package com.galnetia.duer.bean;

import java.util.List;

public class BaiduDeviceList {
    public List<BaiduDeviceInfo> list;

    public static class BaiduDeviceInfo {
        public String client_id;
        public String device_id;
        public String name;
        public String sn;
        public String ssid;
        public String mac;
        public String type;
        public String sys_version;
        public String software_version;
        public String device_version;
        public String appkey;
        public String appid;
        public String userid;
        public Long ctime;
        public Long mtime;
        /**
         * Boxed, so unboxing a missing status throws a NullPointerException.
         */
        public Integer status;
        public String cuid;
        public String duerfamily_product_id;
        public String ip;
        public String device_from;
        public String owner_userid;
        public Long id;
        /**
         * Null when the record carries no product; only then may product fields be read.
         */
        public Product duerfamily_product;
        public String capability;
        public String tone;
        public String protocol_version;
        public String server_host;
    }

    public static class Product {
        public Long id;
        public String sequence;
        public String appid;
        public String name;
        public String brand;
        public String model;
        public String type;
        public String client_id;
        public Integer status;
        /**
         * Kept as raw strings; nothing here parses them into times.
         */
        public String md_time;
        public String ct_time;
        public Integer is_debug;
        public String from_version;
        public String pic;
        public String config_network_readme;
        public String config_network_type;
        public String main_ui_url;

    }
}
