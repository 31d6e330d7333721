/*
 * Holds the single status string Passstatic, null until set, through a getter and setter.
 */
package app.dkd.com.dikuaidi.javabean;

/**
 * 功能描述：SubmitStateBean应用类
 */
public class SubmitStateBean {
    private String Passstatic; //认证状态

    public String getPassstatic() {
        return Passstatic;
    }

    public void setPassstatic(String passstatic) {
        Passstatic = passstatic;
    }
}
