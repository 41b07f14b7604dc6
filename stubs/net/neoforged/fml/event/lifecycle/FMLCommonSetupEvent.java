// Stand-in for NeoForge's common setup event, posted on the mod bus by the host.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    /** There is no parallel setup phase here, so the work runs at once. */
    public void enqueueWork(Runnable work) { work.run(); }
}
