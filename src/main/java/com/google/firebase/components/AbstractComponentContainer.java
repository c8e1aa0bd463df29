/*
 * Base for component containers: a subclass supplies getProvider, and get builds on it by asking
 * the provider it finds for an instance.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/**
 * A container of components: getProvider finds the provider for an interface, get asks it for
 * the instance.
 */
public abstract class AbstractComponentContainer {

    public abstract <T> Provider<T> getProvider(Class<T> anInterface);

    // Returns null when no component provides the interface.
    public <T> T get(Class<T> anInterface) {
        Provider<T> provider = getProvider(anInterface);
        // Every call goes through the provider, so with a ComponentProvider the factory runs once
        // and later calls return the same object.
        return provider == null ? null : provider.get();
    }
}
