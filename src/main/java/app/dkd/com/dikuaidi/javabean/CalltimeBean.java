/*
 * Carries a job id, the recipient and sender mobile numbers and a limit, all as strings with
 * getters and setters.
 */
package app.dkd.com.dikuaidi.javabean;

/**
 * 功能描述：打电话限制业务的bean
 */
public class CalltimeBean {

    private String jobID;
    /**
     * RMobile, Mobile and Limit are package-private, so other classes in javabean can read them
     * without the accessors.
     */
    String RMobile; //收件人手机号码
    String Mobile; //发件人手机号码
    /**
     * Stored as text; this class does no parsing or range check.
     */
    String Limit;

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    public String getRMobile() {
        return RMobile;
    }

    public void setRMobile(String RMobile) {
        this.RMobile = RMobile;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getLimit() {
        return Limit;
    }

    public void setLimit(String limit) {
        Limit = limit;
    }


}
