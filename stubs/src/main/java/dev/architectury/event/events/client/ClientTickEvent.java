package dev.architectury.event.events.client;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/** Stand-in for Architectury API's client tick event: CLIENT_POST's listeners run after each client tick. */
@FunctionalInterface
public interface ClientTickEvent {
    Event<ClientTickEvent> CLIENT_POST = new Event<>(listeners -> client -> listeners.forEach(l -> l.tick(client)));

    void tick(class_310 client);
}
