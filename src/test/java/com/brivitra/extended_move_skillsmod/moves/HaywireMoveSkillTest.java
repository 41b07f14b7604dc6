package com.brivitra.extended_move_skillsmod.moves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivitra.extended_move_skillsmod.TestHost;
import com.brivitra.extended_move_skillsmod.config.EMSConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Tuple;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the registered Haywire skill against rows of placed blocks. The mod is loaded once for
 * the whole class from a static temporary folder, so the registry and config stay the same across
 * tests. Each test builds its own server and level from instance fields. haywire uses the skill on
 * one fixed target. place and anyChanged together detect whether at least one of 18 identical
 * blocks was altered.
 */
class HaywireMoveSkillTest {
    @TempDir
    static Path gameDir;

    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();
    final LivingEntity pixelmon = new LivingEntity(level, new BlockPos(0, 64, -6));

    @BeforeAll
    static void loadMod() {
        TestHost.loadMod(gameDir);
    }

    // Uses Haywire on the top of (0, 63, 0), so the pulse is centred on (0, 64, 0).
    int haywire() {
        return TestHost.skill("haywire").useOnBlock(pixelmon, new Tuple<>(new BlockPos(0, 63, 0), Direction.UP));
    }

    // One block at each x from -4 to 4 in the rows z = first and z = first + 1: 18 blocks, so that
    // the 60% roll leaves none of them alone only by a chance of 0.4^18.
    List<BlockPos> place(Block block, int first) {
        List<BlockPos> placed = new ArrayList<>();
        for (int x = -4; x <= 4; x++) {
            // Nine x values times two z rows gives 18 blocks.
            for (int z = first; z <= first + 1; z++) {
                BlockPos pos = new BlockPos(x, 64, z);
                level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
                placed.add(pos);
            }
        }
        return placed;
    }

    boolean anyChanged(List<BlockPos> positions, Block block) {
        // Compares whole states with the default state, so a lever that changes back to its
        // default counts as unchanged.
        return positions.stream().anyMatch(p -> !level.getBlockState(p).equals(block.defaultBlockState()));
    }

    @Test
    void useTogglesBlocksAndRestoresIronDoorAndWireAfterTheDuration() {
        BlockPos ironDoor = new BlockPos(0, 64, 1);
        BlockState lower = Blocks.IRON_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER);
        BlockState upper = lower.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER);
        level.setBlock(ironDoor, lower, Block.UPDATE_ALL);
        level.setBlock(ironDoor.above(), upper, Block.UPDATE_ALL);
        // Levers fill rows z = -4 and -3, and wires fill rows z = 3 and 4, on either side of the
        // iron door at z = 1.
        List<BlockPos> levers = place(Blocks.LEVER, -4);
        List<BlockPos> wires = place(Blocks.REDSTONE_WIRE, 3);

        assertEquals(80, haywire());
        // Changes are checked after one tick, as the example does.
        server.tick();
        assertTrue(anyChanged(levers, Blocks.LEVER));
        assertTrue(anyChanged(wires, Blocks.REDSTONE_WIRE));

        for (int i = 0; i < EMSConfig.HAYWIRE_DURATION.get() + 10; i++) server.tick();
        // Levers are expected to remain changed after the duration, while the door halves and
        // wires must equal their placed states again.
        assertTrue(anyChanged(levers, Blocks.LEVER), "levers are not restored");
        assertEquals(lower, level.getBlockState(ironDoor));
        assertEquals(upper, level.getBlockState(ironDoor.above()));
        assertFalse(anyChanged(wires, Blocks.REDSTONE_WIRE));
    }

    @Test
    void hitPoweredRailsSparkWhileTheDurationLastsOnly() {
        List<BlockPos> rails = place(Blocks.POWERED_RAIL, -4);

        haywire();
        // Ticks duration + 1 times, as i runs from 0 to the duration inclusive.
        for (int i = 0; i <= EMSConfig.HAYWIRE_DURATION.get(); i++) server.tick();
        assertTrue(level.effects.stream().anyMatch(e -> e.name().equals("electric_spark")
                && rails.contains(new BlockPos((int) Math.floor(e.x()), (int) Math.floor(e.y()), (int) Math.floor(e.z())))));

        // Effects are cleared after the duration has passed, so any spark in the next 20 ticks
        // would mean sparking outlived it.
        level.effects.clear();
        for (int i = 0; i < 20; i++) server.tick();
        assertTrue(level.effects.stream().noneMatch(e -> e.name().equals("electric_spark")));
    }

    @Test
    void useWithoutABlockPositionOrAServerLevelReturnsMinusOne() {
        // Neither slot of the tuple holds a block position, so the skill returns -1.
        assertEquals(-1, TestHost.skill("haywire").useOnBlock(pixelmon, new Tuple<>(Direction.UP, "no position")));
        // An entity in a null level gives no server level, so the skill returns -1 even with a
        // valid position.
        LivingEntity nowhere = new LivingEntity(null, new BlockPos(0, 64, 0));
        assertEquals(-1, TestHost.skill("haywire").useOnBlock(nowhere, new BlockPos(0, 64, 0)));
    }
}
