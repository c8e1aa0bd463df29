/*
 * JUnit rule that, before each test, starts a fresh backend through TestBackend.start and signs in
 * the given account when a loginId was given; after the test it stops that backend, rethrowing an
 * IOException unchecked. backend is assigned only in before.
 */
package com.raltero.astrology;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.rules.ExternalResource;

import backend.Backend;

/** Test support: the backend replacement started for each test, with a seeded account signed in (see TestBackend), or nobody. */
public class SignedIn extends ExternalResource {
    private final String loginType;
    private final String loginId;
    private final int isAstrologer;
    public Backend backend;

    /** Nobody signed in, as on a new install. */
    public SignedIn() {
        this(null, null, 0);
    }

    public SignedIn(String loginType, String loginId, int isAstrologer) {
        this.loginType = loginType;
        this.loginId = loginId;
        this.isAstrologer = isAstrologer;
    }

    @Override
    protected void before() throws Throwable {
        backend = TestBackend.start();
        // A null loginId, as from the no-argument constructor, skips sign-in.
        if (loginId != null) TestBackend.signIn(loginType, loginId, isAstrologer);
    }

    @Override
    protected void after() {
        try {
            backend.stop();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
