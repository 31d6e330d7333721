package app.dkd.com.dikuaidi.uti;

/**
 * 地址对象（AppLht中保存一个实例，地址选择的结果目前记在RegistInfo里）
 */
public class Addres {
}
