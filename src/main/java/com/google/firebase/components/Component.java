/*
 * Immutable description of one component, read by ComponentSorter for ordering, by
 * ComponentRuntime for registration and eager start, and by ComponentDependencyContainer for the
 * allowed interfaces. The constructor copies both sets, so later changes to the caller's sets do
 * not reach a built component. The interface set keeps insertion order because the runtime uses
 * its first element to fetch eager components.
 */
package com.google.firebase.components;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Describes one component: the interfaces it is provided under, what it depends on, how its
 * instance is made and when ComponentRuntime instantiates it.
 */
public final class Component<T> {
    // Created on first request.
    public static final int LAZY = 0;
    // Created by ComponentRuntime.initializeEagerComponents in every mode.
    public static final int ALWAYS_EAGER = 1;
    // Created by ComponentRuntime.initializeEagerComponents only when running in test mode.
    public static final int EAGER_IN_TESTS = 2;

    public final Set<Class<? super T>> interfaces;
    public final Set<Dependency> dependencies;
    public final ComponentFactory<T> factory;
    /**
     * Holds one of LAZY, ALWAYS_EAGER or EAGER_IN_TESTS; any other value matches neither eager
     * check, so such a component is only created on request.
     */
    public final int instantiation;

    public Component(Set<Class<? super T>> interfaces, Set<Dependency> dependencies,
                     ComponentFactory<T> factory, int instantiation) {
        // A LinkedHashSet keeps the caller's order, so the first interface given stays first.
        this.interfaces = Collections.unmodifiableSet(new LinkedHashSet<>(interfaces));
        // Order is not kept here, and Dependency does not override equals, so two Dependency
        // objects for the same interface are both kept.
        this.dependencies = Collections.unmodifiableSet(new HashSet<>(dependencies));
        this.factory = factory;
        this.instantiation = instantiation;
    }

    /**
     * A lazy component with no dependencies that always provides the given instance.
     */
    @SafeVarargs
    public static <T> Component<T> of(T instance, Class<T> anInterface, Class<? super T>... additionalInterfaces) {
        // The main interface goes in first, and repeats among the additional ones collapse into
        // one entry.
        Set<Class<? super T>> all = new LinkedHashSet<>();
        all.add(anInterface);
        all.addAll(Arrays.asList(additionalInterfaces));
        // The factory ignores the container and returns the object the caller already built.
        return new Component<>(all, Collections.<Dependency>emptySet(), container -> instance, LAZY);
    }

    public final Set<Class<? super T>> getProvidedInterfaces() {
        return interfaces;
    }

    public final Set<Dependency> getDependencies() {
        return dependencies;
    }

    public final ComponentFactory<T> getFactory() {
        return factory;
    }

    public final boolean isAlwaysEager() {
        return instantiation == ALWAYS_EAGER;
    }

    public final boolean isEagerInTests() {
        return instantiation == EAGER_IN_TESTS;
    }

    @Override
    public String toString() {
        // Example: Component.of(bus, ExecutorEventBus.class) prints "Component[class
        // com.google.firebase.components.ExecutorEventBus]{0, deps=[]}".
        return "Component" + interfaces + "{" + instantiation + ", deps=" + dependencies + "}";
    }
}
