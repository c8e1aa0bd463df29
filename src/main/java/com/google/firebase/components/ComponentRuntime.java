/*
 * Dependency-injection runtime: it gathers components from the registrars and extra arguments,
 * sorts them so providers come before their dependents, maps each exposed interface to a shared
 * lazy provider, then checks required dependencies. Construction fails with IllegalStateException
 * on a cycle or MissingDependencyException on an unmet requirement. Afterwards getProvider and get
 * serve lookups, and initializeEagerComponents is meant to be called once to create the eager
 * components and mark the event bus. Factories reach the runtime only through a per-component
 * ComponentDependencyContainer.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public final class ComponentRuntime extends AbstractComponentContainer {
    /**
     * Maps each exposed interface to the provider of the component that exposes it; several keys
     * can share one provider.
     */
    public final Map<Class<?>, ComponentProvider<?>> providers = new HashMap();
    public final ExecutorEventBus eventBus;
    /**
     * Kept in sorted order and read-only, so the registration, validation and eager start loops
     * all see the same sequence.
     */
    public final List<Component<?>> components;

    /**
     * Builds the full component list, registers a provider for every exposed interface, then
     * checks dependencies. Registration must finish before validateDependencies() runs, or a
     * dependency on a later component would be reported missing.
     */
    public ComponentRuntime(Executor defaultExecutor, Iterable<ComponentRegistrar> componentRegistrars, Component<?>... additionalComponents) {
        // The bus is built before any registrar is read, so it can be the first component in the
        // list.
        this.eventBus = new ExecutorEventBus(defaultExecutor);
        List<Component<?>> allComponents = new ArrayList();
        // The event bus is registered as a component, so other components can depend on Subscriber
        // or Publisher.
        allComponents.add(Component.of(this.eventBus, ExecutorEventBus.class, new Class[]{Subscriber.class, Publisher.class}));

        Iterator registrar;

        // The loop body is empty: the update clause adds each registrar's components, calling
        // getComponents once per registrar in iteration order.
        for(registrar = componentRegistrars.iterator(); registrar.hasNext(); allComponents.addAll(((ComponentRegistrar)registrar.next()).getComponents())) {


        }

        // Extra components are added after all registrar components.
        Collections.addAll(allComponents, additionalComponents);
        // Sorting happens before any registration, so a cycle throws before providers has any
        // entry.
        this.components = Collections.unmodifiableList(ComponentSorter.sort(allComponents));
        registrar = this.components.iterator();

        while(registrar.hasNext()) {
            Component<?> component = (Component)registrar.next();
            // Runs in the order of this.components. If two components expose the same interface,
            // the later one replaces the earlier provider in providers without any error.
            this.register(component);
        }

        this.validateDependencies();
    }

    // Registers one shared provider for every interface the component exposes.
    public final <T> void register(Component<T> component) {
        // Each component gets its own restricted container over this runtime, and no instance is
        // created here.
        ComponentProvider<T> provider = new ComponentProvider(component.getFactory(), new ComponentDependencyContainer(component, this));
        Iterator interfaceIterator = component.getProvidedInterfaces().iterator();

        while(interfaceIterator.hasNext()) {
            Class<? super T> anInterface = (Class)interfaceIterator.next();
            // The same provider object is stored under each interface of the component.
            this.providers.put(anInterface, provider);
        }

    }

    @Override
    public final <T> Provider<T> getProvider(Class<T> anInterface) {
        // Fails at once with a NullPointerException carrying this message, instead of letting a
        // null key reach the map.
        Preconditions.checkNotNull(anInterface, "Null interface requested.");
        // Returns null for an interface no component exposes.
        return (Provider)this.providers.get(anInterface);
    }

    // Instantiates components flagged by isAlwaysEager(), and those flagged by isEagerInTests() when
    // requested, then notifies the event bus.
    public final void initializeEagerComponents(boolean runsInTestMode) {
        Iterator componentIterator = this.components.iterator();

        while(componentIterator.hasNext()) {
            Component<?> component = (Component)componentIterator.next();
            // && binds tighter than ||, so EAGER_IN_TESTS counts only in test mode: instantiation
            // 2 with runsInTestMode false is skipped, while 1 is always created.
            if (component.isAlwaysEager() || component.isEagerInTests() && runsInTestMode) {
                // Uses only the first interface from getProvidedInterfaces(). An empty interface set
                // makes next() throw NoSuchElementException.
                this.get(component.getProvidedInterfaces().iterator().next());
            }
        }

        // Fires once, after every selected component has been requested.
        this.eventBus.onEagerComponentsInitialized();
    }

    // Ensures every dependency marked by isRequired() has a registered provider.
    public final void validateDependencies() {
        // Runs over the sorted list, so the first component reported is the earliest one in sorted
        // order that has a missing requirement.
        Iterator componentIterator = this.components.iterator();

        while(true) {
            nextComponent:
            while(componentIterator.hasNext()) {
                Component<?> component = (Component)componentIterator.next();
                Iterator dependencyIterator = component.getDependencies().iterator();

                while(true) {
                    while(true) {
                        if (!dependencyIterator.hasNext()) {
                            // Once a component's dependencies are used up, the labelled continue
                            // moves to the next component.
                            continue nextComponent;
                        }

                        Dependency dependency = (Dependency)dependencyIterator.next();
                        // Only dependencies with isRequired() true must be registered, and the
                        // first unsatisfied one aborts construction.
                        if (dependency.isRequired() && !this.providers.containsKey(dependency.getInterface())) {
                            throw new MissingDependencyException(String.format("Unsatisfied dependency for component %s: %s", component, dependency.getInterface()));
                        }
                    }
                }
            }

            // Reached only after every component passed, so construction goes on normally.
            return;
        }
    }
}
