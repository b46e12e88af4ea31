/*
 * Checks that ExampleHost.start registers a client tick handler. One ExampleHost.clientTick adds
 * one to ClientTickTracker's global tick count, and a tick while the client is paused adds
 * nothing.
 */
package io.github.alviria.tlcountdown;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.alviria.tlcountdown.client.ClientTickTracker;
import io.github.alviria.tlcountdown.example.ExampleHost;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void theEntryPointRegistersAClientTickHandlerThatSkipsPausedTicks() throws Exception {
        ExampleHost.start();
        long before = ClientTickTracker.getGlobalTicks();
        ExampleHost.clientTick();
        assertEquals(before + 1, ClientTickTracker.getGlobalTicks());

        class_310.method_1551().setPaused(true);
        try {
            ExampleHost.clientTick();
            // The count stays at before + 1, so the paused tick was skipped.
            assertEquals(before + 1, ClientTickTracker.getGlobalTicks());
        } finally {
            // Unpausing in finally keeps the shared client from staying paused for other tests.
            class_310.method_1551().setPaused(false);
        }
    }
}
