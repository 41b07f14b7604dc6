// Stand-in for Minecraft's FenceGateBlock, with its open property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class FenceGateBlock extends Block {
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    public FenceGateBlock(String name) { super(name, OPEN); }
}
