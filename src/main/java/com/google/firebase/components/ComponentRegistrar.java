/*
 * Source of components, read once by ComponentRuntime's constructor.
 */
package com.google.firebase.components;

import java.util.List;

/**
 * Supplies the components a library contributes to the runtime (ComponentRuntime).
 */
public interface ComponentRegistrar {
    List<Component<?>> getComponents();
}
