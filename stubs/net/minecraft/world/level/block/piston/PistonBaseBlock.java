// Stand-in for Minecraft's PistonBaseBlock.
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;

public class PistonBaseBlock extends Block {
    /**
     * No extended or facing properties, unlike Minecraft's.
     */
    public PistonBaseBlock(String name) { super(name); }
}
