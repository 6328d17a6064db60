package com.nortatra.business;

import backend.BackendServer;

import java.io.IOException;

import org.junit.rules.ExternalResource;

/** Runs the backend stand-in around each test; a test may stop it, or start another. */
public class Backend extends ExternalResource {

    /**
     * Public so a test can read what the server received, or stop it early.
     */
    public BackendServer server;

    @Override
    protected void before() throws IOException {
        server = BackendServer.start();
    }

    @Override
    protected void after() {
        // Stops whichever server the field holds when the test ends.
        server.stop();
    }
}
