/*
 * Holds a phone number and a verification code for login, each with a setter, a no-argument getter
 * and a one-argument overload.
 */
package app.dkd.com.dikuaidi.javabean;

/**
 * 功能描述：LoginBean应用类
 */
public class LoginBean {
    private String Numcoder;  //验证码
    private String Phonenum; //电话号码

    //返回传入的参数，而不是字段
    public String getPhonenum(String Phonenum) {
        return Phonenum;
    }
    /**
     * Reads the stored field; use this form to get back what setPhonenum wrote.
     */
    public String getPhonenum() {
        return Phonenum;
    }



    /**
     * The setters write the fields, but only the no-argument getters read them back.
     */
    public void setPhonenum(String phonenum) {
        Phonenum = phonenum;
    }

    public String getNumcoder() {
        return Numcoder;
    }
    //返回传入的参数，而不是字段
    public String getNumcoder(String Numcoder) {
        return Numcoder;
    }
    public void setNumcoder(String numcoder) {
        Numcoder = numcoder;
    }
}
