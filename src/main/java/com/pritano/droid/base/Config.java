/*
 * Fixes the backend host, port and log level when the class loads, based on the enviroment
 * constant. That constant is PRODUCTION, so only the first branch runs. System properties can then
 * override the host and port. Clog reads LOG_LEVEL when it loads.
 */
package com.pritano.droid.base;

import android.util.Log;

import com.nostra13.universalimageloader.utils.L;

public class Config {

    public static String DEFAULT_HOST;
    public static int DEFAULT_PORT;
    public static int LOG_LEVEL;
    public static int logLevel; // the level Logger logs from, set to LOG_LEVEL
    public static String host;
    public static int port;

    public enum ENVIROMENT {
        PRODUCTION,
        STAGING,
        TESTING
    }
    public static final ENVIROMENT enviroment = ENVIROMENT.PRODUCTION;

    static {
        // Only the production branch also turns off the image loader library's own logging.
        if (enviroment == ENVIROMENT.PRODUCTION) {
            /* Disable the logger */
            L.disableLogging();

            DEFAULT_HOST = "www.app.example";
            DEFAULT_PORT = 8192;
            Cache.ON = true;
            LOG_LEVEL = Log.ERROR;
        }
        else if (enviroment == ENVIROMENT.STAGING) {
            DEFAULT_HOST = "staging.app.example";
            DEFAULT_PORT = 8192;
            Cache.ON = true;
            LOG_LEVEL = Log.DEBUG;
        }
        else if (enviroment == ENVIROMENT.TESTING) {
            DEFAULT_HOST = "test.app.example";
            DEFAULT_PORT = 8193;
            Cache.ON = true;
            LOG_LEVEL = Log.DEBUG;
        }
        // -Dpritano.host=... -Dpritano.port=... point the app at another backend, e.g. a local
        // stub server, whatever the enviroment.
        host = DEFAULT_HOST = System.getProperty("pritano.host", DEFAULT_HOST);
        // Integer.getInteger falls back to DEFAULT_PORT when the property is missing or is not a
        // valid integer. host and port always end up equal to DEFAULT_HOST and DEFAULT_PORT.
        port = DEFAULT_PORT = Integer.getInteger("pritano.port", DEFAULT_PORT);
        logLevel = LOG_LEVEL;
    }

    public static class Cache {
        public static final long EXPIRED = 1471228928L;
        public static final long HIT_BUT_REFRESHED = 500L;
        /**
         * Each branch of the static block above sets this to true, the same value as this
         * initializer.
         */
        public static boolean ON = true;
    }

}
