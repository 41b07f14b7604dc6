// Stand-in for Minecraft's server: one level, a tick counter and a queue of tick tasks. No world
// simulation; each tick runs the tasks that are due and posts NeoForge's server tick event.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final List<TickTask> pending = new ArrayList<>();
    private int tickCount;

    public ServerLevel overworld() { return overworld; }

    public int getTickCount() { return tickCount; }

    public void execute(Runnable runnable) { tell(new TickTask(tickCount, runnable)); }

    public void tell(TickTask task) { pending.add(task); }

    public void start() { ServerLifecycleHooks.handleServerStarted(this); }

    public void tick() {
        tickCount++;
        // Tasks queued while this loop runs are appended, so those already due run in this tick too.
        for (int i = 0; i < pending.size(); ) {
            TickTask task = pending.get(i);
            if (task.getTick() > tickCount) {
                i++;
                continue;
            }
            pending.remove(i);
            task.run();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
