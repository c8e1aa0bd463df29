package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public final class zzf extends AbstractComponentContainer {
    public final Map<Class<?>, ComponentProvider<?>> b = new HashMap();
    public final ExecutorEventBus c;
    public final List<Component<?>> a;

    /**
     * Builds the full component list, registers a provider for every exposed interface, then
     * checks dependencies. Registration must finish before a() runs, or a dependency on a later
     * component would be reported missing.
     */
    public zzf(Executor defaultExecutor, Iterable<ComponentRegistrar> componentRegistrars, Component<?>... additionalComponents) {
        this.c = new ExecutorEventBus(defaultExecutor);
        List<Component<?>> allComponents = new ArrayList();
        // The event bus is registered as a component, so other components can depend on Subscriber
        // or Publisher.
        allComponents.add(Component.of(this.c, ExecutorEventBus.class, new Class[]{Subscriber.class, Publisher.class}));

        Iterator registrar;

        for(registrar = componentRegistrars.iterator(); registrar.hasNext(); allComponents.addAll(((ComponentRegistrar)registrar.next()).getComponents())) {


        }

        Collections.addAll((Collection)allComponents, (Component[])additionalComponents);
        this.a = Collections.unmodifiableList(Component$1.a(allComponents));
        registrar = this.a.iterator();

        while(registrar.hasNext()) {
            Component<?> component = (Component)registrar.next();
            // Runs in the order of this.a. If two components expose the same interface, the later
            // one replaces the earlier provider in b without any error.
            this.a(component);
        }

        this.a();
    }

    // Registers one shared provider for every interface the component exposes.
    public final <T> void a(Component<T> component) {
        ComponentProvider<T> componentFactory = new ComponentProvider(component.zzc(), new ComponentDependencyContainer(component, this));
        Iterator interfaceIterator = component.zza().iterator();

        while(interfaceIterator.hasNext()) {
            Class<? super T> anInterface = (Class)interfaceIterator.next();
            // The same provider object is stored under each interface of the component.
            this.b.put(anInterface, componentFactory);
        }

    }

    @Override
    public final <T> Provider<T> getProvider(Class<T> anInterface) {
        Preconditions.checkNotNull(anInterface, "Null interface requested.");
        // Returns null for an interface no component exposes.
        return (Provider)this.b.get(anInterface);
    }

    // Instantiates components flagged by zze(), and those flagged by zzf() when requested, then notifies the event bus.
    public final void zza(boolean runsInTestMode) {
        Iterator componentIterator = this.a.iterator();

        while(componentIterator.hasNext()) {
            Component<?> component = (Component)componentIterator.next();
            if (component.zze() || component.zzf() && runsInTestMode) {
                // Uses only the first interface from zza(). An empty interface set makes next()
                // throw NoSuchElementException.
                this.get((Class)component.zza().iterator().next());
            }
        }

        // Fires once, after every selected component has been requested.
        this.c.onEagerComponentsInitialized();
    }

    // Ensures every dependency marked by zzb() has a registered provider.
    public final void a() {
        Iterator componentIterator = this.a.iterator();

        while(true) {
            label56:
            while(componentIterator.hasNext()) {
                Component<?> component = (Component)componentIterator.next();
                Iterator dependencyIterator = component.zzb().iterator();

                while(true) {
                    while(true) {
                        if (!dependencyIterator.hasNext()) {
                            continue label56;
                        }

                        Dependency dependency = (Dependency)dependencyIterator.next();
                        // Only dependencies with zzb() true must be registered, and the first
                        // unsatisfied one aborts construction.
                        if (dependency.zzb() && !this.b.containsKey(dependency.zza())) {
                            throw new MissingDependencyException(String.format("Unsatisfied dependency for component %s: %s", component, dependency.zza()));
                        }
                    }
                }
            }

            return;
        }
    }
}
