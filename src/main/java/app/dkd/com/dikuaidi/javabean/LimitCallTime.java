/*
 * Pairs a job id with the IMG value, both strings written and read through accessors.
 */
package app.dkd.com.dikuaidi.javabean;

/**
 * 功能描述：   打电话限制时间Bean
 */
public class LimitCallTime {
    private String jobID; //业务Id
    /**
     * No conversion happens here: the getter returns exactly what was set, or null.
     */
    private String IMG; //时间限制

    public String getIMG() {
        return IMG;
    }

    public void setIMG(String IMG) {
        this.IMG = IMG;
    }

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }


}
