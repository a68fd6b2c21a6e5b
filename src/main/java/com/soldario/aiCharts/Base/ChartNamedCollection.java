package com.soldario.aiCharts.Base;

/**
 * Collection of named chart elements (areas, series, legends). Elements are found by name, and a
 * non-null name may occur only once.
 *
 * @param <T> the element type.
 */
public class ChartNamedCollection<T extends INamedElement> extends ChartCollection<T> {
    private static final long serialVersionUID = -2836207467263118840L;

    /**
     * Initializes a new collection.
     *
     * @param listener told about every added or removed element, may be null.
     */
    public ChartNamedCollection(final IChangeListener<T> listener) {
        super(listener);
    }

    /**
     * Finds an element by name.
     *
     * @param name the name to look for, may be null.
     * @return the first element with that name, or null.
     */
    public T get(final String name) {
        for (int i = 0, size = size(); i < size; i++) {
            final T item = get(i);
            if (MathUtils.areEqual(item.getName(), name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Rejects a non-null name that an element of this collection already has.
     *
     * @param name the name to check.
     */
    final void validateName(final String name) {
        if (null != name && null != get(name)) {
            throw new IllegalArgumentException("Name is already used: " + name);
        }
    }

    @Override
    protected void validate(final T object) {
        if (null == object) {
            throw new IllegalArgumentException("object");
        }
        if (contains(object)) {
            throw new IllegalArgumentException("Element is already in the collection");
        }
        validateName(object.getName());
    }
}
