package com.dorvitor.talmeria.common;

import static org.junit.Assert.assertTrue;

import com.dorvitor.network.lib.ATError;
import com.dorvitor.talmeria.common.config.ATConfigAction;
import com.dorvitor.talmeria.common.session.ATSessionHolder;

import org.junit.Before;

import io.reactivex.observers.TestObserver;
import server.ApiServer;

/**
 * Library calls against the API server running in the test JVM, freshly seeded for each test,
 * with the fetched config in the session as the app has it after its splash screen.
 */
public abstract class ServerTestCase extends LibraryTestCase {

    @Before
    public void freshServer() {
        ApiServer.start(Integer.getInteger("api.port", 8787));
        ApiServer.reset();
        ATSessionHolder.getInstance().setConfig(ATConfigAction.fetchConfig().blockingGet());
    }

    /** The ATError a finished call ended with. */
    protected static ATError errorOf(TestObserver<?> observer) {
        observer.awaitTerminalEvent();
        assertTrue(observer.errors().toString(), observer.errorCount() == 1 && observer.errors().get(0) instanceof ATError);
        return (ATError) observer.errors().get(0);
    }
}
