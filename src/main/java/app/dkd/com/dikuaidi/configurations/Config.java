/*
 * Holds every server endpoint as a URL built from the host Id, port 8088 and the qd_test1 path. Id
 * is read from the system property dikuaidi.host, with a built-in fallback, so the host can be
 * chosen at launch without changing code. The URL constants are computed once, during class
 * initialization, so assigning Id later does not change any of them.
 */
package app.dkd.com.dikuaidi.configurations;

public class Config {
    public static String Id=System.getProperty("dikuaidi.host","203.0.113.10");
    public static final String HOST="http://"+Id+":8088/qd_test1/Login";
    public final static  String Send="http://" + Id + ":8088/qd_test1/Send";
	public static final String Latt="http://"+Id+":8088/qd_test1/Regist_Latt";
    public static final String Register="http://"+Id+":8088/qd_test1/Regist_Fill";
    public static final String Vertify="http://"+Id+":8088/qd_test1/RanCode_Regist";
    public static final String NetPhone="http://"+Id+":8088/qd_test1/NetPhone";
    public static final String Messagerecord="http://"+Id+":8088/qd_test1/MobileRecord";
    public static final String GetLimit="http://"+Id+":8088/qd_test1/GetLimit";
    public static final String IdentifityHOST="http://"+Id+":8088/qd_test1/GetCard";
    public static final String CalltimeHOST="http://"+Id+":8088/qd_test1/Limit";
    public static final String Addmodel="http://"+Id+":8088/qd_test1/MessageModel";
    public static final String Getmodel="http://"+Id+":8088/qd_test1/GetModel";
    public static final String Deletemodel="http://"+Id+":8088/qd_test1/DeleteMessageModel";
    public static final String GetCallrecord="http://"+Id+":8088/qd_test1/GetPhoneRecord";
    public static final String CallrecordDetail="http://"+Id+":8088/qd_test1/GetPhoneRecordDetail";
    public static final String SetArea="http://"+Id+":8088/qd_test1/SetArea";
    public static final String ForgetVertify="http://"+Id+":8088/qd_test1/RanCode";
    public static final String ChangePassword="http://"+Id+":8088/qd_test1/ChangePassword";
    public static final String ModifityName="http://"+Id+":8088/qd_test1/ChangeRealName";
    public static final String ChangeCompany="http://"+Id+":8088/qd_test1/ChangeStation";
    public  static  final  String  Test="http://www.baidu.com";
    public static final String PictureHOST="http://"+Id+":8088/qd_test1/GetPicture";
    /**
     * Plain mutable static ints shared by the whole app. Any class can overwrite them, and a value
     * lasts only as long as the process.
     */
    public static int Resultc=21;
    public static int Request=10;
    public static int ModelCode=1000;
    public static int number=1;
    /**
     * Read from its own property, dikuaidi.versionhost, so it does not depend on Id.
     */
    public final static  String VersionHOST=System.getProperty("dikuaidi.versionhost","http://www.appvendor.example/miaoji/index.php/home/interface/version");
}
