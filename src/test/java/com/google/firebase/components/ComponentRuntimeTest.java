/*
 * Tests the component runtime with two small components: a Clock, and a Greeter that needs a
 * Clock. Their factories write their names to the shared created list, so each test can see when
 * instances are made and in what order. The first test covers eager start-up, reuse of single
 * instances, and the event bus the runtime provides. The second covers how dependencies and
 * instantiation modes are enforced.
 */
package com.google.firebase.components;

import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ComponentRuntimeTest {

    interface Clock { long now(); }

    interface Greeter { String greet(); }

    /**
     * Static and shared across tests, so each test clears it before counting creations.
     */
    static final List<String> created = new ArrayList<>();

    /**
     * Builds a component that provides exactly one interface, with the given dependencies and
     * instantiation mode.
     */
    static <T> Component<T> component(Class<T> type, int instantiation, ComponentFactory<T> factory, Dependency... deps) {
        return new Component<>(Collections.<Class<? super T>>singleton(type), new HashSet<>(Arrays.asList(deps)), factory, instantiation);
    }

    static Component<Clock> clock(int instantiation) {
        // The clock always reports 42, which the greeting then embeds.
        return component(Clock.class, instantiation, c -> { created.add("clock"); return () -> 42L; });
    }

    static Component<Greeter> greeter(int instantiation) {
        return component(Greeter.class, instantiation, c -> {
            created.add("greeter");
            // Asking for Clock inside this factory works because the Dependency below declares it
            // as required.
            Clock clock = c.get(Clock.class);
            return () -> "hello at " + clock.now();
        }, new Dependency(Clock.class, true));
    }

    @Test
    public void registersProvidesAndInitialisesEagerComponents() {
        created.clear();
        ComponentRegistrar registrar = () -> Arrays.<Component<?>>asList(greeter(Component.ALWAYS_EAGER), clock(Component.LAZY));
        // Runnable::run makes the executor run each task on the calling thread, so event delivery
        // in the test is synchronous.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.singletonList(registrar));
        // Building the runtime makes no instances; they appear only at eager initialization or on
        // the first get.
        assertTrue(created.isEmpty());

        runtime.initializeEagerComponents(false);
        // The eager greeter is created first and pulls in the lazy clock through its factory,
        // which gives this order.
        assertEquals(Arrays.asList("greeter", "clock"), created);
        assertEquals("hello at 42", runtime.get(Greeter.class).greet());
        assertSame(runtime.get(Greeter.class), runtime.get(Greeter.class));
        // Still two, because the repeated gets reused the instances made during initialization.
        assertEquals(2, created.size());
        ExecutorEventBus bus = runtime.get(ExecutorEventBus.class);
        // initializeEagerComponents sets this flag, and the test can read the field because it
        // shares the package.
        assertTrue(bus.eagerComponentsInitialized);
        // One bus instance answers for all three interfaces.
        assertSame(bus, runtime.get(Subscriber.class));
        assertSame(bus, runtime.get(Publisher.class));
    }

    @Test
    public void dependencyRulesAndInstantiationModes() {
        // A required dependency nobody provides stops the runtime from being built.
        try {
            new ComponentRuntime(Runnable::run, Collections.<ComponentRegistrar>emptyList(), greeter(Component.LAZY));
            fail();
        } catch (MissingDependencyException expected) {
            assertTrue(expected.getMessage().contains(Clock.class.getName()));
        }

        // An optional one may be missing; the factory then gets null, and nothing unknown is provided.
        ComponentRuntime optional = new ComponentRuntime(Runnable::run, Collections.<ComponentRegistrar>emptyList(),
                component(Greeter.class, Component.LAZY, c -> () -> "clock " + c.get(Clock.class), new Dependency(Clock.class, false)));
        assertEquals("clock null", optional.get(Greeter.class).greet());
        assertNull(optional.getProvider(Clock.class));

        // A factory may reach only what its component declared.
        ComponentRuntime undeclared = new ComponentRuntime(Runnable::run, Collections.<ComponentRegistrar>emptyList(), clock(Component.LAZY),
                component(Greeter.class, Component.LAZY, c -> { Clock clock = c.get(Clock.class); return () -> "" + clock.now(); }));
        try {
            // The undeclared access fails when get runs the factory; building the runtime
            // succeeded.
            undeclared.get(Greeter.class);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // EAGER_IN_TESTS components are created only in test mode.
        created.clear();
        // The boolean passed to initializeEagerComponents selects test mode: false leaves the
        // clock uncreated, and true creates it.
        new ComponentRuntime(Runnable::run, Collections.<ComponentRegistrar>emptyList(), clock(Component.EAGER_IN_TESTS)).initializeEagerComponents(false);
        assertTrue(created.isEmpty());
        new ComponentRuntime(Runnable::run, Collections.<ComponentRegistrar>emptyList(), clock(Component.EAGER_IN_TESTS)).initializeEagerComponents(true);
        assertEquals(Collections.singletonList("clock"), created);

        // Components depending on each other cannot be ordered.
        try {
            // Clock requires Greeter and Greeter requires Clock; the constructor rejects this
            // cycle, so no runtime is built.
            new ComponentRuntime(Runnable::run, Collections.<ComponentRegistrar>emptyList(),
                    component(Clock.class, Component.LAZY, c -> null, new Dependency(Greeter.class, true)),
                    greeter(Component.LAZY));
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
