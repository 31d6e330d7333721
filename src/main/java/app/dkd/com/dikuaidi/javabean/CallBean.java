/*
 * Holds the sender and recipient phone numbers for a call as two strings with plain getters and
 * setters.
 */
package app.dkd.com.dikuaidi.javabean;

/**
 * 功能描述：打电话业务的bean
 */
public class CallBean {
    private String Started_mobile; //发件人号码

    public String getStarted_mobile() {
        return Started_mobile;
    }

    public void setStarted_mobile(String started_mobile) {
        Started_mobile = started_mobile;
    }

    public String getRecipients_mobile() {
        return Recipients_mobile;
    }

    public void setRecipients_mobile(String recipients_mobile) {
        Recipients_mobile = recipients_mobile;
    }

    /**
     * Declared after the accessors, but still an ordinary instance field like Started_mobile.
     */
    private String Recipients_mobile;  //收件人号码
}
