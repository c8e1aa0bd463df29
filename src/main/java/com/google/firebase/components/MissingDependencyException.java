/*
 * Unchecked exception that makes the ComponentRuntime constructor fail; its message names the
 * component and the unmet interface.
 */
package com.google.firebase.components;

/**
 * Thrown by ComponentRuntime when a required dependency has no registered provider.
 */
public class MissingDependencyException extends RuntimeException {
    public MissingDependencyException(String msg) {
        super(msg);
    }
}
