/*
 * Write-only holder pairing the courier's mobile with a new real name. The field names become JSON
 * keys.
 */
package app.dkd.com.dikuaidi.javabean;

/**
 * 功能描述：修改真实姓名的bean，序列化为{"Mobile","RealName"}
 */
public class MotynameBean {
    private String Mobile; //派件员手机号
    private String RealName; //新的真实姓名

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }
}
