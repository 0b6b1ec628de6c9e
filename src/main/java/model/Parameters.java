package model;

/**
 * Holder for a result handed back through a parameter.
 */
public class Parameters<T> {
    public T value;

    public Parameters() {
    }
}
