// Stand-in for Minecraft's Blocks: the blocks the skills act on, and the few the example and tests place.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block OAK_DOOR = new DoorBlock("oak_door");
    public static final Block IRON_DOOR = new DoorBlock("iron_door");
    public static final Block OAK_TRAPDOOR = new TrapDoorBlock("oak_trapdoor");
    public static final Block IRON_TRAPDOOR = new TrapDoorBlock("iron_trapdoor");
    public static final Block OAK_FENCE_GATE = new FenceGateBlock("oak_fence_gate");
    public static final Block LEVER = new LeverBlock("lever");
    public static final Block POWERED_RAIL = new PoweredRailBlock("powered_rail");
    public static final Block REDSTONE_WIRE = new RedStoneWireBlock("redstone_wire");
    public static final Block PISTON = new PistonBaseBlock("piston");
    public static final Block BELL = new BellBlock("bell");
    /**
     * A plain Block here, not Minecraft's CopperBulbBlock; its default state is unlit and
     * unpowered.
     */
    public static final Block COPPER_BULB = new Block("copper_bulb", BooleanProperty.create("lit"), BooleanProperty.create("powered"));
    /**
     * A plain Block without the facing and triggered properties of Minecraft's DispenserBlock.
     */
    public static final Block DISPENSER = new Block("dispenser");
    public static final Block FIRE = new BaseFireBlock("fire");
    public static final Block SOUL_FIRE = new BaseFireBlock("soul_fire");
    public static final Block CAMPFIRE = new CampfireBlock("campfire");
    public static final Block SOUL_CAMPFIRE = new CampfireBlock("soul_campfire");
    public static final Block CANDLE = new CandleBlock("candle");
}
