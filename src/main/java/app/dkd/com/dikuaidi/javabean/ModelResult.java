/*
 * Wraps the Models list of MessageNewmodel entries, stored and returned as given and null until
 * set.
 */
package app.dkd.com.dikuaidi.javabean;

import java.util.List;

/**
 * 功能描述：ModelResult应用类
 */
public class ModelResult {

    private List<MessageNewmodel> Models;
    public List<MessageNewmodel> getModels() {
        return Models;
    }
    public void setModels(List<MessageNewmodel> models) {
        Models = models;
    }

}
