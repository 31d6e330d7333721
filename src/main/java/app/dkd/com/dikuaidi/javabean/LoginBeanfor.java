/*
 * Write-only request holder for sending pickup texts. It carries a list of LoginBean entries plus
 * the courier's mobile and template Id, and the field names serve as JSON keys.
 */
package app.dkd.com.dikuaidi.javabean;

import java.util.List;

/**
 * 功能描述：发送短信的bean，序列化为{"Info":[{"Numcoder","Phonenum"}],"Mobile","Id"}
 */
public class LoginBeanfor {
    private List<LoginBean> Info; //取件码和收件人号码
    private String Mobile; //派件员手机号
    private String Id; //所用模板的Id

    public void setInfo(List<LoginBean> info) {
        Info = info;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setId(String id) {
        Id = id;
    }
}
