/*
 * Plain data holder for one sent-message row. It keeps the recipient number and send time as
 * strings without checks.
 */
package app.dkd.com.dikuaidi.javabean;

/**
 * 功能描述：派件清单中的一条短信记录
 */
public class MessageData {
    private String messphone; //收件人号码
    private String time; //发送时间

    public String getMessphone() {
        return messphone;
    }

    public void setMessphone(String messphone) {
        this.messphone = messphone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
