/*
 * Base Application that sets up shared libraries before the platform's own onCreate runs.
 * Subclasses can extend either hook, with UI setup always running after the shared components are
 * set up.
 */
package com.brinozo.vnCommon.appBase;

import android.app.Application;
import android.content.Context;

import com.brinozo.vnCommon.db.VnX;
import com.brinozo.vnCommon.limageLoader.VnImageLoader;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtilsInit;

public abstract class ApplicationBase extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // Libraries are set up before super.onCreate.
        onInitComponents();
        onInitUIComponents();
        super.onCreate();
    }

    /**
     * One catch covers all three steps, so if one fails, the error is only printed and the later
     * ones are skipped.
     */
    protected  void onInitComponents(){
        try {
            VnImageLoader.init(this);
            OkHttpUtilsInit.init(this);
            VnX.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onInitUIComponents(){
    }

}
