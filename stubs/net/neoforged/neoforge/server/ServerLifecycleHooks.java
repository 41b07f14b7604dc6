// Stand-in for NeoForge's ServerLifecycleHooks: the running server, and the started event.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

public final class ServerLifecycleHooks {
    private ServerLifecycleHooks() {}

    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    public static void handleServerStarted(MinecraftServer server) {
        // NeoForge sets this earlier, in handleServerAboutToStart.
        currentServer = server;
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }
}
