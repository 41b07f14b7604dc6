// Stand-in for Minecraft's LeverBlock, with its powered property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LeverBlock extends Block {
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");

    public LeverBlock(String name) { super(name, POWERED); }
}
