/*
 * Lazy, create-once holder that ComponentRuntime stores for every interface of a component.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/**
 * Creates a component's instance on the first get() and returns that same instance afterwards.
 */
public final class ComponentProvider<T> implements Provider<T> {
    public final ComponentFactory<T> factory;
    public final AbstractComponentContainer container;
    public T instance;
    /**
     * A separate flag rather than a null check, so a factory that returns null is still called
     * only once.
     */
    public boolean created;

    public ComponentProvider(ComponentFactory<T> factory, AbstractComponentContainer container) {
        this.factory = factory;
        this.container = container;
    }

    @Override
    public synchronized T get() {
        // Synchronized, so two threads making the first call do not both run the factory.
        if (!created) {
            instance = factory.create(container);
            created = true;
        }
        return instance;
    }
}
