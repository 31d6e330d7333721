/*
 * Static wrapper around a single xUtils DbManager for saving, listing and deleting entities, with
 * every DbException printed rather than thrown.
 */
package com.brinozo.vnCommon.db;

import android.util.Log;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class Xdb {
    /**
     * Opened once, from VnX.daoConfig, the first time Xdb is used; if opening fails, the error is
     * printed and db stays null.
     */
    private static DbManager db;
    static {
    try {
        db = x.getDb(VnX.daoConfig);
    } catch (DbException e) {
        e.printStackTrace();
    }
    }

    public static DbManager getDbInstance(){
        return db;
    }
    public static void save(Object object){
        try {
            db.save(object);
            Log.d("Xdb","saved"+object.toString());
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns every stored row of the class, or null when the query throws.
     */
    public static List<Object> selector(Class cl){
        List<Object> objectList = null;
        try {
            objectList = db.selector(cl).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return objectList;
    }

    public static void delete(Class<?> cl){
        try {

            // Passes the class to DbManager.delete.
            db.delete(cl);

            Log.d("Xdb","delete as"+cl.toString());
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

}
