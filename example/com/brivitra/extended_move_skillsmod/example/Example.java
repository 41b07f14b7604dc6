/*
 * Loads the mod, builds a world, then reports what Haywire and Dowse do to it. main hands a fresh
 * event bus to the mod, posts the common setup event on that bus, places two clusters of blocks 40
 * apart, starts the server and ticks it once. It then calls use once per skill. use looks the
 * skill up in the MoveSkill.moveSkills registry and clears the level's effects list. It takes
 * three blocksAround snapshots of the same cube and prints each position that is not air in all
 * three, followed by the recorded effects. HAYWIRE_DURATION is read only after setup, so its value
 * comes from the loaded config.
 */
package com.brivitra.extended_move_skillsmod.example;

import com.brivitra.extended_move_skillsmod.ExtendedMoveSkillsMod;
import com.brivitra.extended_move_skillsmod.config.EMSConfig;
import com.pixelmonmod.pixelmon.api.moveskills.MoveSkill;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Tuple;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Does the host's part: loads the mod with the working folder as the game folder (so it reads
 * config/extendedpixelmonmoveskills-common.toml there), runs setup, starts a stand-in server and has a
 * Pixelmon use Haywire and Dowse on blocks placed for them.
 */
public final class Example {
    private Example() {}

    public static void main(String[] args) {
        IEventBus modBus = BusBuilder.builder().build();
        // Path.of("") is an empty relative path, so the game folder resolves to the process's
        // working directory.
        new ExtendedMoveSkillsMod(modBus, new ModContainer(ExtendedMoveSkillsMod.MODID, Path.of("")));
        // Setup is posted after the mod is constructed and on the same bus it received, so
        // anything the mod attached to that bus while being built receives it.
        modBus.post(new FMLCommonSetupEvent());

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        // The same entity is used for both skills, although the Dowse cluster is about 40 blocks
        // from it.
        LivingEntity pixelmon = new LivingEntity(level, new BlockPos(0, 64, -4));

        // Haywire's blocks, around (0, 64, 0)
        BlockState door = Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER);
        // A door takes two blocks, so each door is placed as a LOWER half with its UPPER half set
        // on the block above.
        BlockState ironDoor = Blocks.IRON_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER);
        // This stone is the Haywire target; the skill is used on its top face, so the blocks
        // around (0, 64, 0) are the ones affected.
        level.setBlock(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(1, 64, 0), door, Block.UPDATE_ALL);
        level.setBlock(new BlockPos(1, 65, 0), door.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(-1, 64, 0), ironDoor, Block.UPDATE_ALL);
        level.setBlock(new BlockPos(-1, 65, 0), ironDoor.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(0, 64, 1), Blocks.OAK_TRAPDOOR.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(0, 64, -1), Blocks.IRON_TRAPDOOR.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(2, 64, 0), Blocks.OAK_FENCE_GATE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(-2, 64, 0), Blocks.LEVER.defaultBlockState(), Block.UPDATE_ALL);
        // Two wires side by side, so a change in one can be seen next to the other.
        level.setBlock(new BlockPos(0, 64, 2), Blocks.REDSTONE_WIRE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(1, 64, 2), Blocks.REDSTONE_WIRE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(0, 64, -2), Blocks.POWERED_RAIL.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(2, 64, 2), Blocks.PISTON.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(-2, 64, 2), Blocks.BELL.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(2, 64, -2), Blocks.COPPER_BULB.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(-2, 64, -2), Blocks.DISPENSER.defaultBlockState(), Block.UPDATE_ALL);

        // Dowse's blocks, around (40, 64, 0); the last fire is beyond the default radius of 6
        level.setBlock(new BlockPos(40, 63, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(41, 64, 0), Blocks.FIRE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(39, 64, 1), Blocks.FIRE.defaultBlockState(), Block.UPDATE_ALL);
        // Campfires and candles are placed already lit, because Dowse only turns off those whose
        // LIT value is true.
        level.setBlock(new BlockPos(40, 64, 2), Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, true), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(38, 64, 0), Blocks.CANDLE.defaultBlockState().setValue(CandleBlock.LIT, true), Block.UPDATE_ALL);
        // Soul fire is 3 blocks from the centre; with volatileSoulfire on it is left burning and
        // may spread, otherwise it is put out like plain fire.
        level.setBlock(new BlockPos(40, 64, -3), Blocks.SOUL_FIRE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(43, 64, -3), Blocks.SOUL_CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, true), Block.UPDATE_ALL);
        // Powered wire at offset (2, 0, 3), 13 squared distance, so about 3.6 from the centre and
        // inside the sphere; it can start fires only when volatileRedstone is on.
        level.setBlock(new BlockPos(42, 64, 3), Blocks.REDSTONE_WIRE.defaultBlockState().setValue(RedStoneWireBlock.POWER, 15), Block.UPDATE_ALL);
        // At offset (7, 0, 0), 7² = 49 exceeds 6² = 36, so this fire stays lit.
        level.setBlock(new BlockPos(47, 64, 0), Blocks.FIRE.defaultBlockState(), Block.UPDATE_ALL);

        server.start();
        // Registration on server start is queued for the server's next tick.
        server.tick();

        // Ten ticks more than Haywire's duration, so the last snapshot comes after anything
        // Haywire restores has had time to be put back.
        int ticks = EMSConfig.HAYWIRE_DURATION.get() + 10;
        // Reach 5 covers every Haywire block, which lie at most 2 blocks from the target on any
        // axis; the cube is 11 × 11 × 11 = 1331 positions.
        use(server, pixelmon, "haywire", new BlockPos(0, 63, 0), 5, ticks);
        // Reach 12 around (40, 63, 0) spans x from 28 to 52, so the fire at x = 47 outside the
        // sphere is still printed.
        use(server, pixelmon, "dowse", new BlockPos(40, 63, 0), 12, ticks);
    }

    // Uses the skill on the top face of target, then prints the blocks within reach before, one
    // tick after and `ticks` ticks later, with the sounds and particles sent meanwhile.
    private static void use(MinecraftServer server, LivingEntity pixelmon, String id, BlockPos target, int reach, int ticks) {
        // null when the skill was never registered, for example when it is disabled in config.
        MoveSkill skill = MoveSkill.moveSkills.get(id);
        if (skill == null) {
            System.out.println(id + ": not registered");
            return;
        }
        ServerLevel level = server.overworld();
        // Cleared first, so the list printed at the end holds only effects from this use and the
        // ticks that follow it.
        level.effects.clear();
        Map<BlockPos, BlockState> before = blocksAround(level, target, reach);
        // useOnBlock returns the skill's cooldown on success and -1 when it cannot act.
        System.out.println(id + ": cooldown " + skill.useOnBlock(pixelmon, new Tuple<>(target, Direction.UP)));
        // The "right after" snapshot is taken after one tick, so changes the skill applies on its
        // next tick are included.
        server.tick();
        Map<BlockPos, BlockState> after = blocksAround(level, target, reach);
        for (int i = 0; i < ticks; i++) server.tick();
        Map<BlockPos, BlockState> end = blocksAround(level, target, reach);

        System.out.println(id + ": block: before -> right after -> " + ticks + " ticks later");
        for (BlockPos pos : before.keySet()) {
            // Skips positions that were air in every snapshot; all three maps share the same keys,
            // so none of the get calls returns null.
            if (before.get(pos).isAir() && after.get(pos).isAir() && end.get(pos).isAir()) continue;
            System.out.println("  " + pos + ": " + before.get(pos) + " -> " + after.get(pos) + " -> " + end.get(pos));
        }
        System.out.println(id + ": sounds and particles");
        // Each effect's position is printed to one decimal place, so a particle centred on a block
        // shows as x.5.
        level.effects.forEach(e -> System.out.printf("  %s at (%.1f, %.1f, %.1f)%n", e.name(), e.x(), e.y(), e.z()));
    }

    /**
     * Returns every position in the cube of side 2 * reach + 1 around center. The LinkedHashMap
     * keeps the loop's insertion order, x outermost and z innermost, so the report lists positions
     * in a fixed order.
     */
    private static Map<BlockPos, BlockState> blocksAround(ServerLevel level, BlockPos center, int reach) {
        Map<BlockPos, BlockState> states = new LinkedHashMap<>();
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -reach; dy <= reach; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    states.put(pos, level.getBlockState(pos));
                }
            }
        }
        return states;
    }
}
