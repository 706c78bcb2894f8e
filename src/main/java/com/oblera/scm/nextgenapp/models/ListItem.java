package com.oblera.scm.nextgenapp.models;

/**
 * One entry of a list as a list shows it: its position and its model.
 */
public class ListItem<T> {

    private int mIndex;
    private T mModel;

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public T getModel() {
        return mModel;
    }

    public void setModel(T model) {
        mModel = model;
    }
}
