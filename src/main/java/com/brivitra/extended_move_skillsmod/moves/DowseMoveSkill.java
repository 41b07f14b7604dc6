package com.brivitra.extended_move_skillsmod.moves;

import com.brivitra.extended_move_skillsmod.config.EMSConfig;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Tuple;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Dowse move implementation:
 * - Takes the target block from the behaviourBlockTarget data, as Haywire does.
 * - Puts out every fire, lit campfire and lit candle within a sphere of the configured radius
 *   around it. Nothing is restored later.
 * - With the volatile options on, powered redstone, and soul fire (which is then left burning),
 *   may set fire to air positions near them.
 */
public final class DowseMoveSkill {
    private DowseMoveSkill() {}

    // The most fires one volatile source starts in a single use.
    private static final int MAX_FIRES_PER_SOURCE = 3;

    /**
     * Builds the skill by reflection. Returns null when the skill is disabled in config or any
     * required reflective step fails.
     */
    public static Object create() {
        try {
            if (!EMSConfig.ENABLE_DOWSE.get()) return null;

            Class<?> moveSkillClass = Class.forName("com.pixelmonmod.pixelmon.api.moveskills.MoveSkill");
            Constructor<?> ctor = moveSkillClass.getConstructor(String.class);
            Object moveSkill = ctor.newInstance("dowse");

            moveSkillClass.getMethod("name", String.class).invoke(moveSkill, "pixelmon.moveskill.dowse");
            moveSkillClass.getMethod("descriptions", String[].class).invoke(moveSkill, (Object) new String[]{"pixelmon.moveskill.dowse.description"});
            moveSkillClass.getMethod("sprite", ResourceLocation.class).invoke(moveSkill,
                    ResourceLocation.fromNamespaceAndPath("extendedmoveskillsmod", "textures/gui/overlay/externalmoves/dowse.png"));
            // As with Haywire, the cooldown is also the behaviour's success result, and the
            // registered range is not the radius, which comes from DOWSE_RANGE.
            int defaultCoolDown = 80;
            int defaultRange = 7;
            moveSkillClass.getMethod("cooldown", int.class).invoke(moveSkill, defaultCoolDown);
            moveSkillClass.getMethod("range", int.class).invoke(moveSkill, defaultRange);
            moveSkillClass.getMethod("usePP", boolean.class).invoke(moveSkill, true);
            moveSkillClass.getMethod("addAnyMoves", String[].class).invoke(moveSkill, (Object) new String[]{"Rain Dance"});

            BiFunction<Object, Object, Integer> fn = (pixelmon, data) -> {
                try {
                    Tuple<BlockPos, ServerLevel> target = HaywireMoveSkill.findTarget(pixelmon, data);
                    if (target == null) return -1;
                    douse(target.getB(), target.getA(), new Random());
                    return defaultCoolDown;
                } catch (Throwable ignored) {
                    return -1;
                }
            };

            moveSkillClass.getMethod("behaviourBlockTarget", BiFunction.class).invoke(moveSkill, fn);

            return moveSkill;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Puts out what burns inside the sphere, then lets the volatile sources found there start
     * fires, so those fires are not put out by the same use.
     */
    private static void douse(ServerLevel level, BlockPos center, Random rnd) {
        boolean volatileRedstone = EMSConfig.VOLATILE_REDSTONE.get();
        boolean volatileSoulfire = EMSConfig.VOLATILE_SOULFIRE.get();
        List<BlockPos> redstoneSources = new ArrayList<>();
        List<BlockPos> soulSources = new ArrayList<>();

        for (BlockPos pos : sphere(center, EMSConfig.DOWSE_RANGE.get())) {
            BlockState state = level.getBlockState(pos);
            Block block = state.getBlock();
            if (volatileRedstone && isPowered(state)) redstoneSources.add(pos);

            // Fire burns as long as it stands; campfires and candles burn while lit.
            BooleanProperty lit = block instanceof CampfireBlock ? CampfireBlock.LIT
                    : block instanceof CandleBlock ? CandleBlock.LIT : null;
            boolean burning = block instanceof BaseFireBlock || (lit != null && state.getValue(lit));
            if (!burning) continue;
            if (volatileSoulfire && (block == Blocks.SOUL_FIRE || block == Blocks.SOUL_CAMPFIRE)) {
                soulSources.add(pos);
                continue;
            }

            level.setBlock(pos, lit == null ? Blocks.AIR.defaultBlockState() : state.setValue(lit, false), Block.UPDATE_ALL);
            double x = pos.getX() + 0.5;
            double y = pos.getY() + 0.5;
            double z = pos.getZ() + 0.5;
            level.playSound(null, x, y, z, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.5f, 0.8f + rnd.nextFloat() * 0.4f);
            level.sendParticles(ParticleTypes.SMOKE, x, y, z, 6, 0.2, 0.2, 0.2, 0.0);
        }

        for (BlockPos source : redstoneSources) ignite(level, source, EMSConfig.VOLATILE_REDSTONE_RANGE.get(), rnd);
        for (BlockPos source : soulSources) ignite(level, source, EMSConfig.VOLATILE_SOULFIRE_RANGE.get(), rnd);
    }

    // Powered redstone: wire carrying any power, or a block whose "powered" property is true.
    private static boolean isPowered(BlockState state) {
        if (state.getBlock() instanceof RedStoneWireBlock) return state.getValue(RedStoneWireBlock.POWER) > 0;
        return state.getProperties().stream()
                .anyMatch(p -> p instanceof BooleanProperty && p.getName().equals("powered") && state.getValue((BooleanProperty) p));
    }

    // Sets fire to 1..MAX_FIRES_PER_SOURCE air positions, chosen at random within range of the source.
    private static void ignite(ServerLevel level, BlockPos source, int range, Random rnd) {
        List<BlockPos> air = new ArrayList<>();
        for (BlockPos pos : sphere(source, range)) {
            if (level.getBlockState(pos).isAir()) air.add(pos);
        }
        Collections.shuffle(air, rnd);
        int fires = Math.min(air.size(), 1 + rnd.nextInt(MAX_FIRES_PER_SOURCE));
        for (BlockPos pos : air.subList(0, fires)) level.setBlock(pos, Blocks.FIRE.defaultBlockState(), Block.UPDATE_ALL);
    }

    // The positions within radius of the centre, the centre included.
    private static List<BlockPos> sphere(BlockPos center, int radius) {
        List<BlockPos> positions = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (dx * dx + dy * dy + dz * dz <= radius * radius) positions.add(center.offset(dx, dy, dz));
                }
            }
        }
        return positions;
    }
}
