// Stand-in for Minecraft's RedStoneWireBlock, with its power property (0 to 15).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class RedStoneWireBlock extends Block {
    public static final IntegerProperty POWER = IntegerProperty.create("power", 0, 15);

    public RedStoneWireBlock(String name) { super(name, POWER); }
}
