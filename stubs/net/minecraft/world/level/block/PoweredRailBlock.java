// Stand-in for Minecraft's PoweredRailBlock.
package net.minecraft.world.level.block;

public class PoweredRailBlock extends Block {
    public PoweredRailBlock(String name) { super(name); }
}
