package com.brinozo.vnCommon;

import android.os.Looper;

import com.brinozo.vnCommon.db.Xdb;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.builder.HeadBuilder;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dkd.com.dikuaidi.TestSupport;
import app.dkd.com.dikuaidi.configurations.Config;
import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LibraryTest extends TestSupport {

    /** A caller's table, as an app would declare one. */
    @Table(name = "parcel")
    public static class Parcel {
        @Column(name = "id", isId = true)
        private int id;
        @Column(name = "code")
        private String code;

        public Parcel() {
        }

        Parcel(String code) {
            this.code = code;
        }
    }

    @Test
    public void xdbSavesListsAndDeletesACallersTable() {
        Xdb.save(new Parcel("YT001"));
        Xdb.save(new Parcel("ST002"));
        List<String> codes = new ArrayList<String>();
        for (Object row : Xdb.selector(Parcel.class)) {
            codes.add(((Parcel) row).code);
        }
        assertEquals(Arrays.asList("YT001", "ST002"), codes);
        Xdb.delete(Parcel.class);
        assertTrue(Xdb.selector(Parcel.class).isEmpty());
    }

    @Test
    public void postedFormIsAnsweredOnTheMainThreadAndAFailedReplyIsAnError() throws Exception {
        String mobile = newMobile();
        server.addCourier(mobile, "pw1", "张三", "圆通", "松江站", "松江");
        String login = "{\"Login\":{\"Mobile\":\"" + mobile + "\",\"Password\":\"pw1\"}}";
        final Recorder ok = new Recorder();
        OkHttpUtils.post().url(Config.HOST).addParams("Login", login).build().execute(ok);
        waitFor(() -> ok.reply != null);
        assertTrue(ok.onMain);
        assertEquals("张三", new JSONObject(ok.reply).getJSONObject("LoginInfo").getString("RealName"));

        final Recorder missing = new Recorder();
        OkHttpUtils.post().url(Config.HOST + "Nowhere").addParams("Login", login).build().execute(missing);
        waitFor(() -> missing.error != null);
        assertTrue(missing.onMain);
        assertNull(missing.reply);
    }

    @Test
    public void headBuilderSendsAHeadRequestWithItsParamsInTheQuery() throws Exception {
        final List<String> seen = new ArrayList<String>();
        HttpServer target = HttpServer.create(new InetSocketAddress(Config.Id, 0), 0);
        target.createContext("/", exchange -> {
            synchronized (seen) {
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        target.start();
        try {
            final Recorder head = new Recorder();
            new HeadBuilder().url("http://" + Config.Id + ":" + target.getAddress().getPort() + "/check")
                    .addParams("Mobile", "13800001111").addParams("Label", "查询")
                    .build().execute(head);
            waitFor(() -> head.reply != null);
            assertTrue(head.onMain);
            assertEquals("", head.reply);
            synchronized (seen) {
                assertEquals(Arrays.asList("HEAD /check?Mobile=13800001111&Label=查询"), seen);
            }
        } finally {
            target.stop(0);
        }
    }

    private static class Recorder extends StringCallback {
        volatile String reply;
        volatile Exception error;
        volatile boolean onMain;

        @Override
        public void onError(Call call, Exception e) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            error = e;
        }

        @Override
        public void onResponse(String response) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            reply = response;
        }
    }
}
