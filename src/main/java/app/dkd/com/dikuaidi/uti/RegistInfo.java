/*
 * Mutable holder for what the user types during registration, with one string field and a getter
 * and setter for each. Every field starts as an empty string, so a field that was never set reads
 * as "" rather than null. Only passing null to a setter makes its getter return null. The setters
 * do no checking and keep any value exactly as given.
 */
package app.dkd.com.dikuaidi.uti;

/**
 * 注册（及修改公司网点）过程中填写的信息，切换选择页面时暂存，所有字段初始为空串
 */
public class RegistInfo {
    /**
     * Kept next to rpwd without any comparison here, so the two only agree if the caller checks
     * them.
     */
    private String pwd = ""; //密码
    private String rpwd = ""; //重复密码
    private String compstr = ""; //公司
    /**
     * Kept apart from provincestr, citystr and distvictstr below, and setting one never updates
     * the others. Code that changes the area must set every one of these fields it reads later.
     */
    private String addrstr = ""; //地址（省市区）
    private String lattstr = ""; //网点
    private String namestr = ""; //姓名
    private String sexstr = ""; //性别
    private String identystr = ""; //身份证号
    private String provincestr = ""; //省
    private String citystr = ""; //市
    private String distvictstr = ""; //区
    private String vertify = ""; //验证码

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getRpwd() {
        return rpwd;
    }

    public void setRpwd(String rpwd) {
        this.rpwd = rpwd;
    }

    public String getCompstr() {
        return compstr;
    }

    public void setCompstr(String compstr) {
        this.compstr = compstr;
    }

    public String getAddrstr() {
        return addrstr;
    }

    public void setAddrstr(String addrstr) {
        this.addrstr = addrstr;
    }

    public String getLattstr() {
        return lattstr;
    }

    public void setLattstr(String lattstr) {
        this.lattstr = lattstr;
    }

    public String getNamestr() {
        return namestr;
    }

    public void setNamestr(String namestr) {
        this.namestr = namestr;
    }

    public String getSexstr() {
        return sexstr;
    }

    public void setSexstr(String sexstr) {
        this.sexstr = sexstr;
    }

    public String getIdentystr() {
        return identystr;
    }

    public void setIdentystr(String identystr) {
        this.identystr = identystr;
    }

    public String getProvincestr() {
        return provincestr;
    }

    public void setProvincestr(String provincestr) {
        this.provincestr = provincestr;
    }

    public String getCitystr() {
        return citystr;
    }

    public void setCitystr(String citystr) {
        this.citystr = citystr;
    }

    public String getDistvictstr() {
        return distvictstr;
    }

    public void setDistvictstr(String distvictstr) {
        this.distvictstr = distvictstr;
    }

    public String getVertify() {
        return vertify;
    }

    public void setVertify(String vertify) {
        this.vertify = vertify;
    }
}
