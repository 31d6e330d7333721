package app.dkd.com.dikuaidi.javabean;

/**
 * 功能描述：修改公司和网点的bean，序列化为{"Mobile","Brand","Name","District"}
 */
public class ModifityBean {
    private String Mobile; //派件员手机号
    private String Brand; //快递公司
    private String Name; //网点名称
    private String District; //所在区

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
}
