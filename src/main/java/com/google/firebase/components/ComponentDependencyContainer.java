/*
 * Wraps the runtime for one component, so a factory can reach only what that component listed. The
 * allowed set is fixed when the wrapper is built, and each lookup is checked against it before
 * being passed on to the delegate.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.HashSet;
import java.util.Set;

/**
 * The container a component's factory sees: it reaches only the interfaces the component
 * declared as dependencies.
 */
public final class ComponentDependencyContainer extends AbstractComponentContainer {
    /**
     * Holds the interfaces of both required and optional dependencies.
     */
    public final Set<Class<?>> allowed = new HashSet<>();
    public final AbstractComponentContainer delegate;

    public ComponentDependencyContainer(Component<?> component, AbstractComponentContainer delegate) {
        for (Dependency dependency : component.getDependencies()) {
            allowed.add(dependency.getInterface());
        }
        this.delegate = delegate;
    }

    @Override
    public <T> Provider<T> getProvider(Class<T> anInterface) {
        // The check comes first, so an undeclared request fails even when the runtime has a
        // provider for it.
        if (!allowed.contains(anInterface)) {
            throw new IllegalArgumentException("Attempting to request an undeclared dependency " + anInterface);
        }
        // For an optional dependency that no component provides, the runtime returns null here.
        return delegate.getProvider(anInterface);
    }
}
