/*
 * Immutable pair of a name and a company, set once in the constructor and then only read back
 * through its two getters.
 */
package app.dkd.com.dikuaidi.uti;

/**
 * 姓名或公司修改后通过EventBus发出的事件，MimeFragment收到后刷新显示
 */
public class NameEvent {
    private String name; //姓名
    private String company; //公司

    public NameEvent(String name, String company) {
        this.name = name;
        this.company = company;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }
}
