/*
 * Application subclass that holds process-wide static state. It keeps fixed arrays of province,
 * city, district and courier company names. It also keeps shared RegistInfo, Courier, Addres,
 * SubmitStateBean and MouldBean instances, which screens read and replace through static getters
 * and setters. At startup it creates the iFlytek SpeechUtility before the base class onCreate
 * runs.
 */
package app.dkd.com.dikuaidi.baseapplication;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.javabean.MouldBean;
import app.dkd.com.dikuaidi.javabean.SubmitStateBean;
import app.dkd.com.dikuaidi.uti.Addres;
import app.dkd.com.dikuaidi.uti.Courier;
import app.dkd.com.dikuaidi.uti.RegistInfo;

import com.iflytek.cloud.SpeechUtility;
import com.brinozo.vnCommon.appBase.ApplicationBase;

/**
 * Application的类
 */
public class AppLht extends ApplicationBase {


    /**
     * 上海地址库
     */
    public static final String[] Province_arr = {"上海"};

    /**
     * Has one row per Province_arr entry; with a single province there is a single row.
     */
    public static final String[][] City_arr = {
            {"上海"}
    };


    /**
     * Public and mutable. It starts as null, and nothing in this class assigns it.
     */
    public static String callto;


    /**
     * A single row holding the district names.
     */
    public static final String[][] District_arr = {
            {"松江","闵行","闸北","徐汇","虹口","静安","浦东新区","宝山","崇明岛","青浦","杨浦","普驼","长宁","黄浦","金山","奉贤","嘉定"}

    };
    public static final String[] company_arr = {
            "圆通","申通","韵达","中通","天天","百世汇通","全峰","快捷","速尔","龙邦","优速","德邦"
    };

    /**
     * The holders below are created eagerly, so each getter returns a non-null object unless a
     * setter was given null.
     */
    private static Addres addres=new Addres();//地址对象


    public static RegistInfo getRegistInfo() {
        return registInfo;
    }

    public static void setRegistInfo(RegistInfo registInfo) {
        AppLht.registInfo = registInfo;
    }

    /**
     * The setters replace the shared instance for every reader, because all readers go through the
     * same static field.
     */
    private static RegistInfo registInfo=new RegistInfo(); //用户对象

    public static Courier getCourier() {
        return courier;
    }

    public static void setCourier(Courier courier) {
        AppLht.courier = courier;
    }

    private static Courier courier=new Courier();//派件员对象


    public static Addres getAddres() {
        return addres;
    }

    public static void setAddres(Addres addres) {
        AppLht.addres = addres;
    }

    public static SubmitStateBean getSubmitStateBean() {
        return submitStateBean;
    }

    public static void setSubmitStateBean(SubmitStateBean submitStateBean) {
        AppLht.submitStateBean = submitStateBean;
    }

    private static SubmitStateBean submitStateBean = new SubmitStateBean();//提交状态对象

    public static MouldBean getMouldBean() {
        return mouldBean;
    }

    public static void setMouldBean(MouldBean mouldBean) {
        AppLht.mouldBean = mouldBean;
    }

    /**
     * Holds the current template object.
     */
    private static MouldBean mouldBean=new MouldBean();//模板对象

    /**
     * The speech utility gets the app id from the app_id string resource in the form
     * "appid=<value>". It is created before the base onCreate.
     */
    @Override
    public void onCreate(){
        // 设置你申请的应用appid
        SpeechUtility.createUtility(AppLht.this, "appid=" + getString(R.string.app_id));
        super.onCreate();
    }
}
