/*
 * Mutable holder for the logged-in courier's profile. Every value, counts and verification status
 * included, is kept as a String, and the setters store whatever they are given without checks.
 */
package app.dkd.com.dikuaidi.uti;

/**
 * 派件员对象：登录或注册成功后保存在AppLht中，未赋值的字段为null
 */
public class Courier {
    private String company; //快递公司
    private String sex; //性别
    private String name; //真实姓名
    private String lattioc_point; //网点
    /**
     * This is a string even though it holds a count, so callers must parse it before doing
     * arithmetic.
     */
    private String count; //已发短信数
    private String area; //派送范围
    /**
     * Stored as text, so comparisons must use equals on the strings "0" to "3", not numbers.
     */
    private String isChecked; //认证状态 "0"未认证 "1"认证中 "2"未通过 "3"已认证
    private String headphoto; //头像地址
    /**
     * The phone doubles as the account, and FreePhone reads it as the caller number for cloud
     * calls.
     */
    private String phone; //手机号（账号）
    private String pwd; //密码

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLattioc_point() {
        return lattioc_point;
    }

    public void setLattioc_point(String lattioc_point) {
        this.lattioc_point = lattioc_point;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    //日志输出用，不含密码
    @Override
    public String toString() {
        // Fields are joined by hand, so a new field appears here only if added to this
        // concatenation; null values print as null.
        return "Courier{company=" + company + ", sex=" + sex + ", name=" + name
                + ", lattioc_point=" + lattioc_point + ", count=" + count + ", area=" + area
                + ", isChecked=" + isChecked + ", headphoto=" + headphoto + ", phone=" + phone + "}";
    }
}
