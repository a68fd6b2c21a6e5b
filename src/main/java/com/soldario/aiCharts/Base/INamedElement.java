package com.soldario.aiCharts.Base;

/**
 * Element with a name, kept in a {@link ChartNamedCollection} and looked up by that name.
 */
public interface INamedElement {
    /**
     * Gets the name.
     *
     * @return the name, may be null.
     */
    String getName();

    /**
     * Sets the name.
     *
     * @param name the new name.
     */
    void setName(String name);
}
