/*
 * Carries an int tag with a payload of type T. The tag-only constructor leaves data null, and the
 * no-arg constructor also leaves tag at 0.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class EventMessage<T> implements Serializable {
    public int tag;
    public T data;

    public EventMessage() {}
    public EventMessage(int tag,T t) {
        this.tag = tag;
        this.data=t;
    }

    public EventMessage(int tag) {
        this.tag = tag;
    }


    public T getData() {
        return data;
    }

    public int getTag() {
        return tag;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
