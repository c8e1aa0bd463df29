/*
 * Value pair of an interface and a required flag, read by the sorter, the runtime check and
 * ComponentDependencyContainer.
 */
package com.google.firebase.components;

/**
 * One interface a component needs; a required one must be provided by some component.
 */
public final class Dependency {
    public final Class<?> anInterface;
    public final boolean required;

    public Dependency(Class<?> anInterface, boolean required) {
        this.anInterface = anInterface;
        this.required = required;
    }

    public final Class<?> getInterface() {
        return anInterface;
    }

    public final boolean isRequired() {
        return required;
    }

    @Override
    public String toString() {
        // Example: new Dependency(Publisher.class, false) prints
        // "com.google.firebase.events.Publisher(optional)".
        return anInterface.getName() + (required ? "(required)" : "(optional)");
    }
}
