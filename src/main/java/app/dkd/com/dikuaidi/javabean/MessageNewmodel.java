/*
 * Data holder for one server-side SMS template. Unlike the request beans it has getters, so
 * callers can read the text, numeric Id and review status after parsing.
 */
package app.dkd.com.dikuaidi.javabean;

/**
 * 功能描述：服务器返回的短信模板（GetModel的Models数组中的一项）
 */
public class MessageNewmodel {
    private String Model; //模板内容
    private int Id; //模板Id
    private int IsChecked; //审核状态，3为审核通过

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getIsChecked() {
        return IsChecked;
    }

    public void setIsChecked(int isChecked) {
        IsChecked = isChecked;
    }
}
