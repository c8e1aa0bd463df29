/*
 * Orders components so that providers come first, using a repeated scan rather than a graph. Each
 * round picks the earliest remaining component whose dependencies no remaining component provides,
 * moves it to the output and repeats until none are left. If no component can be placed, the rest
 * form a cycle and sorting fails.
 */
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders components so that each comes after every component in the list that provides one of
 * its dependencies. Dependencies no component provides are left for ComponentRuntime.validateDependencies() to report.
 */
public final class ComponentSorter {

    /**
     * Each round scans the remaining components and their dependencies, so the cost grows roughly
     * with the square of the list size.
     */
    public static List<Component<?>> sort(List<Component<?>> components) {
        // Works on a copy, so the caller's list is left unchanged.
        List<Component<?>> remaining = new ArrayList<>(components);
        List<Component<?>> sorted = new ArrayList<>(components.size());
        while (!remaining.isEmpty()) {
            Component<?> next = null;
            // The first component, in list order, whose dependencies are all already placed.
            for (Component<?> candidate : remaining) {
                if (ready(candidate, remaining)) {
                    next = candidate;
                    break;
                }
            }
            if (next == null) {
                // Example: A needs Y from B and B needs X from A, so neither is ready. A component
                // that depends on its own interface is never ready either and ends up here too.
                throw new IllegalStateException("Dependency cycle among components: " + remaining);
            }
            // Component does not override equals, so this removes that exact object.
            remaining.remove(next);
            sorted.add(next);
        }
        return sorted;
    }

    // True when no component still unplaced provides one of the candidate's dependencies.
    private static boolean ready(Component<?> candidate, List<Component<?>> remaining) {
        for (Dependency dependency : candidate.getDependencies()) {
            for (Component<?> other : remaining) {
                // A dependency that no component provides never blocks placement.
                if (other.getProvidedInterfaces().contains(dependency.getInterface())) {
                    return false;
                }
            }
        }
        return true;
    }
}
