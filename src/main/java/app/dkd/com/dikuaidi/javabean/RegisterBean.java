package app.dkd.com.dikuaidi.javabean;

/**
 * 功能描述：RegisterBean应用类
 */
public class RegisterBean {

}
