// Stand-in for Minecraft's ServerLevel: a map of positions to block states (air where nothing is
// set), and a list of the sounds and particles sent, with where. No redstone, block entities or
// neighbour updates are simulated: those calls change nothing.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    /** A sound or particle sent at a point. */
    public record Effect(String name, double x, double y, double z) {}

    public final List<Effect> effects = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count,
                             double xDist, double yDist, double zDist, double speed) {
        effects.add(new Effect(type.toString(), x, y, z));
        return count;
    }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        effects.add(new Effect(sound.toString(), x, y, z));
    }

    public void blockEvent(BlockPos pos, Block block, int type, int data) {}

    public void updateNeighborsAt(BlockPos pos, Block block) {}

    public void scheduleTick(BlockPos pos, Block block, int delay) {}

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public Object getBlockEntity(BlockPos pos) { return null; }
}
