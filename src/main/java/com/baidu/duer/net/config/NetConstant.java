/*
 * Holds fixed values for the network layer: a response cache size limit with separate Wi-Fi and
 * non-Wi-Fi lifetimes, and default connect, read and write timeouts in milliseconds.
 */
package com.baidu.duer.net.config;

/**
 * 网络配置文件类
 */
public class NetConstant {
    public static class CACHE {
        //缓存大小,默认为50M
        public static final long CATCHE_MAX_SIZE = 1024 * 1024 * 50;

        //缓存时间,单位ms,默认非wifi网络缓存为1个小时
        public static final int CATCHE_TIME_OTHER = 1 * 60 * 60 * 1000;

        //缓存时间,单位ms,默认wifi网络缓存为5分钟
        public static final int CATCHE_TIME_WIFI = 5 * 60 * 1000;
    }

    public static class CONNECT {
        //链接超时,单位ms,默认为10s
        public static final int TIME_CONNECT = 10 * 1000;

        //读时间,单位ms,默认为10s
        public static final int TIME_READ = 10 * 1000;

        //写入时间,单位ms,默认为15s
        public static final int TIME_WRITE = 15 * 1000;
    }

}
