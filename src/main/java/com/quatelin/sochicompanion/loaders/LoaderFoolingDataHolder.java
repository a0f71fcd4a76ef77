package com.quatelin.sochicompanion.loaders;

/**
 * Wraps loader data so that every delivery is a new object, even when the wrapped
 * data is the same instance as before.
 */
public class LoaderFoolingDataHolder<T> {
    public T data;

    /**
     * No copy is made. The holder shares the wrapped instance, so later changes to it show
     * through.
     */
    public LoaderFoolingDataHolder(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LFDH{" +
                "data=" + data +
                '}';
    }
}
