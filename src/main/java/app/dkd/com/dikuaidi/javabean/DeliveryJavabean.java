/*
 * Write-only holder whose capitalised field names become the JSON keys when serialised by field,
 * as Gson does.
 */
package app.dkd.com.dikuaidi.javabean;

/**
 * 功能描述：派送范围提交的bean，序列化为{"Mobile","Area"}
 */
public class DeliveryJavabean {
    private String Mobile; //派件员手机号
    private String Area; //派送范围

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setArea(String area) {
        Area = area;
    }
}
