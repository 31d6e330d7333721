/*
 * Write-only request holder for changing the courier's company and outlet. Besides the courier's
 * mobile it carries brand, outlet name, district and the verification code, and each field name
 * doubles as its JSON key.
 */
package app.dkd.com.dikuaidi.javabean;

/**
 * 功能描述：修改公司和网点的bean，序列化为{"Mobile","Brand","Name","District","Code"}
 */
public class ModifityBean {
    private String Mobile; //派件员手机号
    private String Brand; //快递公司
    private String Name; //网点名称
    private String District; //所在区
    private String Code; //用户输入的验证码

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public void setCode(String code) {
        Code = code;
    }
}
