package com.sysaza.standin;

import org.junit.rules.ExternalResource;

/**
 * Starts the backend stand-in (stubs/server) on 127.0.0.1:443 with a fresh state before each test
 * and stops it after. The app reaches it through the surefire settings in app/pom.xml
 * (jdk.net.hosts.file and the trust store); use it as {@code @Rule public StandInRule server = new StandInRule();}.
 */
public class StandInRule extends ExternalResource {

    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start(443);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public Backend backend() {
        return server.backend();
    }
}
