package com.brivitra.extended_move_skillsmod.moves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivitra.extended_move_skillsmod.TestHost;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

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
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the registered Dowse skill against blocks placed around CENTER. JUnit creates a new
 * instance for each test, so each test gets its own server, level and entity, plus a new temporary
 * folder. Each test loads the mod itself, some of them with config text. dowse passes the
 * direction before the block position, the reverse of the example's order. firesAround both
 * collects plain fires and asserts that each one lies within range of a source.
 */
class DowseMoveSkillTest {
    // The block above the target, where the sphere is centred.
    static final BlockPos CENTER = new BlockPos(0, 64, 0);

    @TempDir
    Path gameDir;

    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();
    final LivingEntity pixelmon = new LivingEntity(level, new BlockPos(0, 64, -8));

    int dowse() {
        // Targets the block below CENTER, so the sphere is centred on CENTER.
        return TestHost.skill("dowse").useOnBlock(pixelmon, new Tuple<>(Direction.UP, CENTER.below()));
    }

    void put(BlockPos pos, BlockState state) {
        level.setBlock(pos, state, Block.UPDATE_ALL);
    }

    /**
     * Scans a cube of side 25 around CENTER, not around the source; only Blocks.FIRE counts, so
     * soul fire is ignored. For example, a fire one block north of a source passes with range 1,
     * since 0 + 0 + 1 ≤ 1.
     */
    Set<BlockPos> firesAround(BlockPos source, int range) {
        Set<BlockPos> fires = new HashSet<>();
        for (int dx = -12; dx <= 12; dx++) {
            for (int dy = -12; dy <= 12; dy++) {
                for (int dz = -12; dz <= 12; dz++) {
                    BlockPos pos = CENTER.offset(dx, dy, dz);
                    if (level.getBlockState(pos).getBlock() != Blocks.FIRE) continue;
                    fires.add(pos);
                    int x = pos.getX() - source.getX(), y = pos.getY() - source.getY(), z = pos.getZ() - source.getZ();
                    assertTrue(x * x + y * y + z * z <= range * range, pos + " is out of range of " + source);
                }
            }
        }
        return fires;
    }

    @Test
    void dowsePutsOutWhatBurnsInsideTheSphereOnly() {
        TestHost.loadMod(gameDir);
        BlockState litCampfire = Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, true);
        BlockState litCandle = Blocks.CANDLE.defaultBlockState().setValue(CandleBlock.LIT, true);
        put(CENTER.offset(2, 0, 0), Blocks.FIRE.defaultBlockState());
        // Offset (4, 4, 2) gives 16 + 16 + 4 = 36, exactly 6 squared, so this fire on the sphere's
        // edge is still put out.
        put(CENTER.offset(4, 4, 2), Blocks.FIRE.defaultBlockState());
        // Under the default config soul fire is not kept, so it is put out like plain fire.
        put(CENTER.offset(-2, 0, 0), Blocks.SOUL_FIRE.defaultBlockState());
        put(CENTER.offset(0, 0, 2), litCampfire);
        put(CENTER.offset(0, 0, -2), litCandle);
        // inside the cube around the centre, but 6.4 blocks from it
        put(CENTER.offset(5, 4, 0), Blocks.FIRE.defaultBlockState());

        // 80 is the cooldown the skill returns on success.
        assertEquals(80, dowse());

        assertTrue(level.getBlockState(CENTER.offset(2, 0, 0)).isAir());
        assertTrue(level.getBlockState(CENTER.offset(4, 4, 2)).isAir());
        assertTrue(level.getBlockState(CENTER.offset(-2, 0, 0)).isAir());
        // A campfire keeps its block and only loses LIT, while fire blocks become air.
        assertEquals(litCampfire.setValue(CampfireBlock.LIT, false), level.getBlockState(CENTER.offset(0, 0, 2)));
        assertEquals(litCandle.setValue(CandleBlock.LIT, false), level.getBlockState(CENTER.offset(0, 0, -2)));
        assertEquals(Blocks.FIRE, level.getBlockState(CENTER.offset(5, 4, 0)).getBlock());
        // One sound and one particle entry per block put out, two fires, a soul fire, a campfire
        // and a candle, gives 5 of each; the 6 smoke particles sent per block count as one entry.
        assertEquals(5, level.effects.stream().filter(e -> e.name().equals("block.fire.extinguish")).count());
        assertEquals(5, level.effects.stream().filter(e -> e.name().equals("smoke")).count());
    }

    @Test
    void volatileRedstoneSetsFireOnlyOnAirWithinRangeOfPoweredRedstone() throws Exception {
        BlockPos wire = CENTER.offset(3, 0, 0);
        put(wire, Blocks.REDSTONE_WIRE.defaultBlockState().setValue(RedStoneWireBlock.POWER, 15));
        // Wire with no power reads POWER 0, so it is never a source.
        put(CENTER.offset(-3, 0, 0), Blocks.REDSTONE_WIRE.defaultBlockState());
        // every neighbour of the powered wire but one is stone
        BlockPos air = wire.relative(Direction.NORTH);
        // Covers all six directions, so with range 1 the sphere around the wire holds exactly one
        // air position.
        for (Direction d : Direction.values()) {
            if (d != Direction.NORTH) put(wire.relative(d), Blocks.STONE.defaultBlockState());
        }

        TestHost.loadMod(gameDir);
        dowse();
        // Under the default config powered wire starts no fire.
        assertTrue(firesAround(wire, 1).isEmpty());

        // Loaded from a separate subfolder with its own config text, replacing the settings of the
        // earlier load.
        TestHost.loadMod(gameDir.resolve("volatile"), """
                ["Dowse Move Skill"]
                volatileRedstone = true
                volatileRedstoneRange = 1
                """);
        dowse();
        // Ignite picks min(1, 1..3) = 1 position, and the only air one is north of the wire.
        assertEquals(Set.of(air), firesAround(wire, 1));
        // Ignition only fills air, so the stone above stays.
        assertEquals(Blocks.STONE, level.getBlockState(wire.above()).getBlock());
    }

    @Test
    void volatileSoulfireKeepsSoulFireBurningAndSpreadsItWithinRange() throws Exception {
        BlockPos soulFire = CENTER.offset(-3, 0, 0);
        put(soulFire, Blocks.SOUL_FIRE.defaultBlockState());
        put(CENTER.offset(3, 0, 0), Blocks.FIRE.defaultBlockState());
        TestHost.loadMod(gameDir, """
                ["Dowse Move Skill"]
                volatileSoulfire = true
                volatileSoulfireRange = 2
                """);

        dowse();

        // With volatileSoulfire on, the soul fire is collected as a source instead of being put
        // out.
        assertEquals(Blocks.SOUL_FIRE, level.getBlockState(soulFire).getBlock());
        assertTrue(level.getBlockState(CENTER.offset(3, 0, 0)).isAir());
        Set<BlockPos> fires = firesAround(soulFire, 2);
        // ignite sets 1 + nextInt(3) fires, so between one and three, unless fewer air positions
        // exist. firesAround also shows the put-out fire 6 blocks away did not come back.
        assertFalse(fires.isEmpty());
        assertTrue(fires.size() <= 3, "a few fires at most per source");
    }

    @Test
    void dowseWithoutABlockPositionOrAServerLevelReturnsMinusOne() {
        TestHost.loadMod(gameDir);
        // A bare direction carries no block position, so the skill returns -1.
        assertEquals(-1, TestHost.skill("dowse").useOnBlock(pixelmon, Direction.UP));
        // A string as the user gives no server level, so the skill returns -1.
        assertEquals(-1, TestHost.skill("dowse").useOnBlock("not an entity", CENTER));
    }
}
