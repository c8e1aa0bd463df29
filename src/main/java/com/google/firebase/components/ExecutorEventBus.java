/*
 * Event bus object registered as a component; it keeps its executor and a flag set once the eager
 * components exist.
 */
package com.google.firebase.components;

import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.concurrent.Executor;

/**
 * The runtime's event bus, registered by ComponentRuntime under Subscriber and Publisher. The
 * runtime tells it when the eager components have been created.
 */
public final class ExecutorEventBus implements Subscriber, Publisher {
    public final Executor defaultExecutor;
    /**
     * False until initializeEagerComponents finishes its loop; nothing here resets it.
     */
    public boolean eagerComponentsInitialized;

    public ExecutorEventBus(Executor defaultExecutor) {
        this.defaultExecutor = defaultExecutor;
    }

    public void onEagerComponentsInitialized() {
        eagerComponentsInitialized = true;
    }
}
