// Stand-in for Minecraft's Entity: its level and block position.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class Entity {
    private final Level level;
    private final BlockPos position;

    public Entity(Level level, BlockPos position) {
        this.level = level;
        this.position = position;
    }

    public Level level() { return level; }

    public BlockPos blockPosition() { return position; }
}
