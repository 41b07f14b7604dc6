// Stand-in for Minecraft's BellBlock, with its facing and attachment properties.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BellBlock extends Block {
    /**
     * All six directions here; Minecraft's bell facing is horizontal only.
     */
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class);
    public static final EnumProperty<BellAttachType> ATTACHMENT = EnumProperty.create("attachment", BellAttachType.class);

    public BellBlock(String name) { super(name, FACING, ATTACHMENT); }
}
