/*
 * Factory called by ComponentProvider the first time an instance is needed.
 */
package com.google.firebase.components;

/**
 * Creates a component's instance; the container gives access to its declared dependencies.
 */
public interface ComponentFactory<T> {
    T create(AbstractComponentContainer container);
}
