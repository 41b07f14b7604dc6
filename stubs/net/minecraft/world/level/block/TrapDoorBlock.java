// Stand-in for Minecraft's TrapDoorBlock, with its open property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class TrapDoorBlock extends Block {
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    public TrapDoorBlock(String name) { super(name, OPEN); }
}
