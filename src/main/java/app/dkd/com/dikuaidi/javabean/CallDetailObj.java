/*
 * Plain data holder for one call-detail row. It keeps time, call mode and duration as strings
 * exactly as given, with no parsing or validation.
 */
package app.dkd.com.dikuaidi.javabean;

/**
 * 功能描述：通话详情中的一条记录
 */
public class CallDetailObj {
    private String time; //通话时间
    private String mode; //呼叫方式
    private String totaltime; //通话时长

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }
}
