/*
 * init must run before daoConfig is read, because it starts xUtils with the application and builds
 * the database configuration. Until then daoConfig stays null.
 */
package com.brinozo.vnCommon.db;

import android.app.Application;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * Sets up xUtils for the app, and the database settings that Xdb opens its DbManager with.
 */
public class VnX {

    public static DbManager.DaoConfig daoConfig;

    public static void init(Application application) {
        x.Ext.init(application);
        daoConfig = new DbManager.DaoConfig()
                .setDbName("vncommon.db")
                .setDbVersion(1);
    }
}
