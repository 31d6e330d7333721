/*
 * Write-only holder for the password-reset request. The capitalised field names are the JSON keys,
 * and unset fields stay null.
 */
package app.dkd.com.dikuaidi.javabean;

/**
 * 功能描述：修改密码的bean，序列化为{"Mobile","Password","Code"}
 */
public class ForgetPwdbean {
    private String Mobile; //手机号
    private String Password; //新密码
    private String Code; //发到该手机的验证码

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setCode(String code) {
        Code = code;
    }
}
