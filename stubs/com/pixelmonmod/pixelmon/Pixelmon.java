// Stand-in for Pixelmon's main class: its event bus, a real one from NeoForge's bus library.
package com.pixelmonmod.pixelmon;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class Pixelmon {
    private Pixelmon() {}

    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
