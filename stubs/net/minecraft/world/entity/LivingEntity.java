// Stand-in for Minecraft's LivingEntity, such as a Pixelmon.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public LivingEntity(Level level, BlockPos position) { super(level, position); }
}
