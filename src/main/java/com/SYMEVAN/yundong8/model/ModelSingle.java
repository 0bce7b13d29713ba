/*
 * Process-wide holder for one untyped object: getInstance lazily builds one shared instance under
 * a lock, and callers cast getModel's result and call clear to drop it.
 */
package com.SYMEVAN.yundong8.model;

public class ModelSingle {
    private static ModelSingle instance = null;
    private Object model;

    public synchronized static ModelSingle getInstance() {
        if (instance == null) {
            instance = new ModelSingle();
        }
        return instance;
    }

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public void clear() {
        this.model = null;
    }
}
