// Stand-in for Minecraft's CampfireBlock, with its lit property: campfire and soul campfire.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public CampfireBlock(String name) { super(name, LIT); }
}
