// Stand-in for Minecraft's PistonHeadBlock.
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;

public class PistonHeadBlock extends Block {
    /**
     * No facing, type or short properties, unlike Minecraft's.
     */
    public PistonHeadBlock(String name) { super(name); }
}
