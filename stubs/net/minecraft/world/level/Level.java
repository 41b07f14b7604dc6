// Stand-in for Minecraft's Level: the side it runs on and its random source.
package net.minecraft.world.level;

import java.util.Random;

public abstract class Level {
    public final boolean isClientSide;
    public final Random random = new Random();

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }
}
