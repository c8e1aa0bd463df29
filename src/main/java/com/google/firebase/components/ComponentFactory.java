package com.google.firebase.components;

import unnamed.AbstractComponentContainer;

/**
 * Creates a component's instance; the container gives access to its declared dependencies.
 */
public interface ComponentFactory<T> {
    T create(AbstractComponentContainer container);
}
