/*
 * Write-only holder for submitting a new SMS template text together with the courier's mobile
 * number.
 */
package app.dkd.com.dikuaidi.javabean;

/**
 * 功能描述：短信模板提交的bean，序列化为{"Model","Mobile"}
 */
public class MouldBean {
    private String Model; //模板内容，取件码位置写作Number
    private String Mobile; //派件员手机号

    public void setModel(String model) {
        Model = model;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }
}
