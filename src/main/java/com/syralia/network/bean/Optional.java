package com.syralia.network.bean;

import java.util.NoSuchElementException;

/**
 * A reply's data, which may be null (RxJava streams carry no nulls).
 */
public class Optional<T> {
    private final T value;

    public Optional(T value) {
        this.value = value;
    }

    public boolean isEmpty() {
        return value == null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }
}
