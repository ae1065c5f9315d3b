/*
 * Holds one untyped object in a lazily created shared instance, so one screen can store it with
 * setModel and another read it back with getModel until clear resets it to null.
 */
package com.talriren.aircoach_coach.model;

public class ModelSingle {
    private static ModelSingle instance = null;

    private Object model;

    public static synchronized ModelSingle getInstance() {
        if (instance == null) instance = new ModelSingle();
        return instance;
    }

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public void clear() {
        model = null;
    }
}
