package com.brivitra.extended_move_skillsmod.moves;

import com.brivitra.extended_move_skillsmod.config.EMSConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Tuple;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.PoweredRailBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Simple Haywire move implementation:
 * - No raycast/raytrace touching centers
 * - Directly takes the primary target block from the behaviourBlockTarget data
 *   and performs a randomized haywire special effect centered at that block
 *   for the configured duration.
 * - Each block-evaluation has a 60% chance to do something.
 */
public final class HaywireMoveSkill {
    private HaywireMoveSkill() {}

    /**
     * Builds the skill by reflection. Returns null when the skill is disabled in config or any
     * required reflective step fails.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object create() {
        try {
            // The config is checked before any class lookup, so a disabled skill loads nothing.
            if (!EMSConfig.ENABLE_HAYWIRE.get()) return null;

            Class<?> moveSkillClass = Class.forName("com.pixelmonmod.pixelmon.api.moveskills.MoveSkill");
            Constructor<?> ctor = moveSkillClass.getConstructor(String.class);
            Object moveSkill = ctor.newInstance("haywire");

            moveSkillClass.getMethod("name", String.class).invoke(moveSkill, "pixelmon.moveskill.haywire");
            moveSkillClass.getMethod("descriptions", String[].class).invoke(moveSkill, (Object) new String[]{"pixelmon.moveskill.haywire.description"});
            Method sprite = moveSkillClass.getMethod("sprite", Class.forName("net.minecraft.resources.ResourceLocation"));
            // attempt to register a panel sprite ResourceLocation if available
            try {
                Class<?> resourceLocationClass = Class.forName("net.minecraft.resources.ResourceLocation");
                java.lang.reflect.Method fromLoc = resourceLocationClass.getMethod("fromNamespaceAndPath", String.class, String.class);
                Object rl = fromLoc.invoke(null, "extendedmoveskillsmod", "textures/gui/overlay/externalmoves/haywire.png");
                sprite.invoke(moveSkill, rl);
            } catch (Throwable t) {
                // not fatal
            }
            // This value is both the registered cooldown and the behaviour's success result, so
            // changing it changes both.
            int defaultCoolDown = 80;
            // This is only the registered range. The pulse radius comes from HAYWIRE_RANGE.
            int defaultRange = 7;
            moveSkillClass.getMethod("cooldown", int.class).invoke(moveSkill, defaultCoolDown);
            moveSkillClass.getMethod("range", int.class).invoke(moveSkill, defaultRange);
           
            moveSkillClass.getMethod("usePP", boolean.class).invoke(moveSkill, true);
            moveSkillClass.getMethod("addAnyMoves", String[].class).invoke(moveSkill, (Object) new String[]{"Electric Terrain"});

            // simplified behaviour: the behaviourBlockTarget data is treated as the
            // primary block the player was facing (centre). We do not raytrace or
            // inspect cursor position; we read data only to find a block position
            // (the LivingEntity hit case is also supported by using its current block position).
            BiFunction<Object, Object, Integer> fn = (pixelmon, data) -> {
                try {
                    Tuple<BlockPos, ServerLevel> target = findTarget(pixelmon, data);
                    if (target == null) return -1;
                    ServerLevel level = target.getB();
                    final BlockPos center = target.getA();

                    int range = EMSConfig.HAYWIRE_RANGE.get();
                    int durationTicks = EMSConfig.HAYWIRE_DURATION.get();

                    // Maps each position to its state before the first change. Handlers use
                    // putIfAbsent, so a block hit again in a later pulse keeps its original state.
                    // The same map is later handed to restoreModifiedBlocks, which undoes those
                    // changes.
                    Map<BlockPos, BlockState> modified = new ConcurrentHashMap<>();

                    // quick audio chain
                    playChainedFaultSounds(level, center);

                    // run the pulse on the server thread and restore at the end
                    level.getServer().execute(() -> schedulePulses(level, center, range, durationTicks, modified));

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
     * Reads the centre block and the server level of a block-target use, as the behaviour gets them.
     * Returns null when there is no block position or the pixelmon is in no server level.
     */
    static Tuple<BlockPos, ServerLevel> findTarget(Object pixelmon, Object data) {
        BlockPos blockPos = null;
        Direction facing = null;
        // The position and the face may sit in either slot of the tuple. Slot A is
        // checked first.
        if (data instanceof Tuple) {
            Tuple<?, ?> t = (Tuple<?, ?>) data;
            Object a = t.getA();
            Object b = t.getB();
            // attempt to extract BlockPos & Direction if present in the tuple
            if (a instanceof BlockPos) blockPos = (BlockPos) a;
            else if (b instanceof BlockPos) blockPos = (BlockPos) b;
            if (a instanceof Direction) facing = (Direction) a;
            else if (b instanceof Direction) facing = (Direction) b;

        } else if (data instanceof BlockPos) {
            blockPos = (BlockPos) data;
        } else if (data instanceof LivingEntity) {
            blockPos = ((LivingEntity) data).blockPosition();
        }

        if (blockPos == null) return null;

        Level l = null;
        if (pixelmon instanceof Entity) {
            l = ((Entity) pixelmon).level();
        } else if (pixelmon != null) {
            // Any object with a no-argument level() method is accepted. Any failure
            // leaves l null, and then null is returned.
            try {
                var getLevel = pixelmon.getClass().getMethod("level");
                Object lvl = getLevel.invoke(pixelmon);
                if (lvl instanceof Level) l = (Level) lvl;
            } catch (Throwable ig) { }
        }
        // Block changes happen only on a server level, so client-side or unresolved
        // calls are rejected.
        if (!(l instanceof ServerLevel)) return null;
        ServerLevel level = (ServerLevel) l;

        // If a face (Direction) was provided, target the neighbouring block on that face;
        // otherwise use the provided block position.
        final BlockPos center = facing != null ? blockPos.relative(facing) : blockPos;
        return new Tuple<>(center, level);
    }

    // --- sparking for powered rails ---
    // map: rail BlockPos -> per-rail spark timing
    private static final Map<BlockPos, RailSparkData> RAIL_SPARK_DATA = new ConcurrentHashMap<>();
    /**
     * nextInt(8) gives 0..7, so the first spark comes 3..10 ticks after registration.
     */
    private static class RailSparkData {
        int ticksUntilNext;
        // the level the rail was hit in, where its sparks go
        ServerLevel level;
        RailSparkData() {
            // initial delay so sparks don't all start at the same tick
            this.ticksUntilNext = 3 + new Random().nextInt(8);
        }
    }

    /**
     * Each tick, every registered rail counts down one tick of its remaining duration. It sparks
     * whenever its own countdown reaches zero. Entries whose remaining time is zero or less are
     * dropped before they spark.
     */
    public static void onServerTick(net.neoforged.neoforge.event.tick.ServerTickEvent.Post event) {
        var server = event.getServer();
        if (POWERED_RAIL_SPARKERS.isEmpty()) return;

        // increment global tick counter
        sparkTickCounter++;

        for (var it = POWERED_RAIL_SPARKERS.entrySet().iterator(); it.hasNext(); ) {
            var e = it.next();
            BlockPos pos = e.getKey();
            int remaining = e.getValue();
            // A rail registered with a duration of 0 is removed on the first tick without
            // sparking.
            if (remaining <= 0) {
                it.remove();
                continue;
            }

            // ensure data exists
            RailSparkData data = RAIL_SPARK_DATA.computeIfAbsent(pos, p -> new RailSparkData());

            // decrement until next spark
            data.ticksUntilNext--;
            if (data.ticksUntilNext > 0) {
                // not time to spark yet, still decrement duration
                e.setValue(remaining - 1);
                continue;
            }

            // do a spark now
            ServerLevel level = data.level;
            if (level != null) {
                // nextInt(5) gives 0..4, so each spark burst has 2..6 particles.
                int sparkCount = 2 + level.random.nextInt(5); // 2..6 sparks
                double x = pos.getX() + 0.5;
                double y = pos.getY() + 0.1;
                double z = pos.getZ() + 0.5;
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y, z, sparkCount, 0.05, 0.02, 0.05, 0.0);

                // The spark pitch ranges over 0.8..1.2.
                float pitch = 0.8f + (level.random.nextFloat() * 0.4f);
                level.playSound(null, x, y, z, SoundEvents.CANDLE_EXTINGUISH, SoundSource.BLOCKS, 0.8f, pitch);
            }

            // next spark after 3..10 ticks
            data.ticksUntilNext = 3 + server.overworld().random.nextInt(8);
            e.setValue(remaining - 1);
        }

        // cleanup any RAIL_SPARK_DATA for positions no longer in POWERED_RAIL_SPARKERS
        RAIL_SPARK_DATA.keySet().removeIf(p -> !POWERED_RAIL_SPARKERS.containsKey(p));
    }
    // Map of powered-rail positions to sparking tick counters (remaining ticks)
    private static final Map<BlockPos, Integer> POWERED_RAIL_SPARKERS = new ConcurrentHashMap<>();
    // global spark tick counter
    private static int sparkTickCounter = 0;
    private static final int SPARK_INTERVAL = 10;
    /**
     * Runs one pulse immediately, then checks every 10 ticks and restores on the first check at or
     * past endTick. Restore therefore lands on the next multiple of 10 ticks after the start. For
     * example, a duration of 25 restores at start+30, and any duration up to 10 restores at
     * start+10.
     */
    private static void schedulePulses(ServerLevel sLevel, BlockPos center, int radius, int durationTicks, Map<BlockPos, BlockState> modified) {
        MinecraftServer server = sLevel.getServer();
        if (server == null) return;
        final Random rnd = new Random();

        // Single immediate pulse
        runPulse(sLevel, center, radius, rnd, modified);

        // Check every 10 ticks (~0.5s) until durationTicks elapsed, then restore
        final int startTick = server.getTickCount();
        final int endTick = startTick + durationTicks;
        
        class PulseRunner implements Runnable {
            @Override
            public void run() {
                int now = server.getTickCount();
                if (now >= endTick) {
                    // restore modified blocks
                    restoreModifiedBlocks(sLevel, modified);
                    return;
                }
                // check again after 10 ticks
                server.tell(new net.minecraft.server.TickTask(now + 10, this));
            }
        }

        PulseRunner runner = new PulseRunner();
        server.tell(new net.minecraft.server.TickTask(startTick + 10, runner));
    }

    /**
     * Covers a cube of (2r+1)^3 positions; for example, r = 3 gives 343. Each non-air block acts
     * with a 60% chance.
     */
    private static void runPulse(ServerLevel sLevel, BlockPos center, int radius, Random rnd, Map<BlockPos, BlockState> modified) {
        if (sLevel == null || sLevel.isClientSide) return;
        final double actionChance = 0.6D;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    BlockState state = sLevel.getBlockState(pos);
                    if (state.isAir()) continue;
                    // A block acts only when the roll is below 0.6.
                    if (rnd.nextDouble() >= actionChance) continue;

                    Block block = state.getBlock();
                    // A block counts as a copper bulb when its description id contains both words,
                    // ignoring case.
                    boolean isCopperBulb = false;
                    try {
                        String descId = block.getDescriptionId();
                        if (descId != null) {
                            String lower = descId.toLowerCase();
                            if (lower.contains("copper") && lower.contains("bulb")) isCopperBulb = true;
                        }
                    } catch (Throwable ignored) {}

                    boolean performed = performBlockAction(sLevel, pos, state, block, isCopperBulb, rnd, modified);
                    if (performed) spawnParticle(sLevel, pos, rnd);
                }
            }
        }
    }

    // Perform the appropriate action and return true if a visible action was done (so particle spawns)
    private static boolean performBlockAction(ServerLevel sLevel, BlockPos pos, BlockState state, Block block, boolean isCopperBulb, Random rnd, Map<BlockPos, BlockState> modified) {
        try {
            // Door / trapdoor / gate toggles + iron door breach handling
            if (block instanceof DoorBlock) {
                BooleanProperty openProp = DoorBlock.OPEN;
                boolean isOpen = state.getValue(openProp);
                boolean isIronDoor = (block == Blocks.IRON_DOOR);

                // handle multi-part doors: determine lower and upper halves
                DoubleBlockHalf half = state.getValue(DoorBlock.HALF);
                // Either half resolves to the lower half, so hitting the top or bottom toggles the
                // same pair.
                BlockPos lowerPos = half == DoubleBlockHalf.LOWER ? pos : pos.below();
                BlockPos upperPos = lowerPos.above();
                BlockState lowerState = sLevel.getBlockState(lowerPos);
                BlockState upperState = sLevel.getBlockState(upperPos);

                // iron doors should still be non-reactive to interaction, but our haywire can open them
                // mark both halves as modified so they can be restored later
                if (isIronDoor) {
                    // putIfAbsent keeps the first recorded state if the door is hit again before
                    // restore.
                    modified.putIfAbsent(lowerPos.immutable(), lowerState);
                    modified.putIfAbsent(upperPos.immutable(), upperState);
                }

                // toggle both halves so the multi-part door visually closes properly
                BlockState newLower = lowerState.setValue(openProp, !isOpen);
                BlockState newUpper = upperState.setValue(openProp, !isOpen);
                // iron doors only notify clients; other doors also update neighbours
                int setFlag = isIronDoor ? Block.UPDATE_CLIENTS : Block.UPDATE_ALL;
                sLevel.setBlock(lowerPos, newLower, setFlag);
                sLevel.setBlock(upperPos, newUpper, setFlag);
                sLevel.blockEvent(lowerPos, block, 1, 0);
                return true;
            } else if (block instanceof TrapDoorBlock) {
                BooleanProperty openProp = TrapDoorBlock.OPEN;
                boolean isOpen = state.getValue(openProp);
                boolean isIronTrap = (block == Blocks.IRON_TRAPDOOR);
                if (isIronTrap) modified.putIfAbsent(pos.immutable(), state);
                sLevel.setBlock(pos, state.setValue(openProp, !isOpen), Block.UPDATE_ALL);
                sLevel.blockEvent(pos, block, 1, 0);
                return true;
            } else if (block instanceof FenceGateBlock) {
                BooleanProperty openProp = FenceGateBlock.OPEN;
                boolean isOpen = state.getValue(openProp);
                sLevel.setBlock(pos, state.setValue(openProp, !isOpen), Block.UPDATE_ALL);
                sLevel.blockEvent(pos, block, 1, 0);
                return true;
            }

                // A rail is not toggled. It is registered to spark for HAYWIRE_DURATION ticks, and
                // hitting it again resets that count. The false return skips the dust plume.
                if (block instanceof PoweredRailBlock) {
                    // After a hit, powered rails should spark not get toggled.
                    // Register the rail position into POWERED_RAIL_SPARKERS with remaining ticks
                    int durationTicks = EMSConfig.HAYWIRE_DURATION.get();
                    BlockPos p = pos.immutable();
                    // initialize remaining spark ticks
                    POWERED_RAIL_SPARKERS.put(p, durationTicks);
                    RAIL_SPARK_DATA.computeIfAbsent(p, q -> new RailSparkData()).level = sLevel;
                    return false; // sparks are spawned by onServerTick
                }

                // Copper bulb toggling
                if (isCopperBulb) {
                    // This flips "lit" when the bulb has it and reports success even when it does
                    // not. Bulbs are never recorded, and restore skips them as well.
                    state.getProperties().stream().filter(p -> p instanceof BooleanProperty && p.getName().equalsIgnoreCase("lit"))
                            .findFirst()
                            .ifPresent(p -> {
                                BooleanProperty lit = (BooleanProperty) p;
                                sLevel.setBlock(pos, state.setValue(lit, !state.getValue(lit)), Block.UPDATE_ALL);
                            });
                    return true;
                }

                // Levers
                if (block instanceof LeverBlock) {
                    BooleanProperty powered = LeverBlock.POWERED;
                    boolean cur = state.getValue(powered);
                    sLevel.setBlock(pos, state.setValue(powered, !cur), Block.UPDATE_ALL);
                    sLevel.blockEvent(pos, block, 1, 0);
                    sLevel.updateNeighborsAt(pos, block);
                    return true;
                }

            // Dispenser/Dropper: fire a block event and schedule a tick
            String blockName = "";
            // The path is compared without its namespace. If the lookup fails, blockName stays
            // empty and matches neither name.
            try { blockName = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block).getPath(); } catch (Throwable ignored) {}
            if (blockName.equals("dispenser") || blockName.equals("dropper")) {
                sLevel.blockEvent(pos, block, 1, 0);
                // The tick is scheduled 2 ticks ahead.
                sLevel.scheduleTick(pos, block, 2);
                sLevel.updateNeighborsAt(pos, block);
                return true;
            }
            // Pistons / piston heads: play sound and particle rather than toggling (use a cloud)
            if (block instanceof PistonBaseBlock || block instanceof PistonHeadBlock) {
                double cx = pos.getX() + 0.5;
                double cy = pos.getY() + 0.6;
                double cz = pos.getZ() + 0.5;
                // cloud to indicate mechanical rustle
                sLevel.sendParticles(ParticleTypes.CLOUD, cx, cy, cz, 8, 0.25, 0.25, 0.25, 0.0);
                // play piston extend/retract sound slightly randomized - normalize to ~0.3 volume, pitch 0.3-0.5
                float basePitch = 0.3f + (rnd.nextFloat() * 0.2f);
                float altPitch = 0.9f + (rnd.nextFloat() * 0.2f); // slightly different for contract
                float volume = 0.3f;
                sLevel.playSound(null, cx, cy, cz, SoundEvents.PISTON_EXTEND, SoundSource.BLOCKS, volume, basePitch);
                sLevel.getServer().tell(new TickTask(sLevel.getServer().getTickCount() + 4, () -> {
                    sLevel.playSound(null, cx, cy, cz, SoundEvents.PISTON_CONTRACT, SoundSource.BLOCKS, volume, altPitch);
                }));
                return false; // particle already spawned
            }
            // Redstone wire
            if (block instanceof RedStoneWireBlock) {
                IntegerProperty power = RedStoneWireBlock.POWER;
                int cur = state.getValue(power);
                // Only wire below full power is raised to 15, with its prior power recorded for
                // restore. Wire already at 15 falls through to the property and bell checks.
                if (cur < 15) {
                        modified.putIfAbsent(pos.immutable(), state);
                        BlockState newState = state.setValue(power, 15);
                        sLevel.setBlock(pos, newState, Block.UPDATE_ALL);
                        sLevel.updateNeighborsAt(pos, block);
                        // lightweight redstone-style burst: small number of redstone power particles
                        // nextInt(4) gives 0..3, so each burst has 2..5 particles.
                        int parts = 2 + rnd.nextInt(4); // 2-5 particles to keep work bounded
                        double cx2 = pos.getX() + 0.5;
                        double cy2 = pos.getY() + 0.4;
                        double cz2 = pos.getZ() + 0.5;
                        var dustOpt = new DustParticleOptions(new Vector3f(0.9f, 0.0f, 0.0f), 0.9f);
                        for (int p = 0; p < parts; p++) {
                            double ox = (rnd.nextDouble() - 0.5) * 0.3;
                            double oy = (rnd.nextDouble() - 0.5) * 0.2;
                            double oz = (rnd.nextDouble() - 0.5) * 0.3;
                            sLevel.sendParticles(dustOpt, cx2 + ox, cy2 + oy, cz2 + oz, 1, 0.0, 0.0, 0.0, 0.0);
                        }
                        return true;
                    }
                }

                // fallback: try boolean-like properties (powered, active, lit...)
                String[] fallback = new String[]{"powered", "active", "lit", "triggered", "enabled"};
                for (String name : fallback) {
                    Optional<BooleanProperty> prop = state.getProperties().stream()
                            .filter(p -> p instanceof BooleanProperty && p.getName().equalsIgnoreCase(name))
                            .map(p -> (BooleanProperty) p)
                            .findFirst();
                    if (prop.isPresent()) {
                        modified.putIfAbsent(pos.immutable(), state);
                        BooleanProperty prop2 = prop.get();
                        sLevel.setBlock(pos, state.setValue(prop2, !state.getValue(prop2)), Block.UPDATE_ALL);
                        sLevel.blockEvent(pos, block, 1, 0);
                        sLevel.updateNeighborsAt(pos, block);
                        return true;
                    }
                }

                // bells: ring a bell at this position or a neighbouring one if possible
                // helper to check/attempt activation at a candidate position
                java.util.function.BiFunction<BlockPos, Boolean, Boolean> triggerBell = (targetPos, deferred) -> {
                    try {
                        BlockState tstate = sLevel.getBlockState(targetPos);
                        Block tblock = tstate.getBlock();
                        if (!(tblock instanceof net.minecraft.world.level.block.BellBlock)) return false;

                        Direction facing = tstate.hasProperty(net.minecraft.world.level.block.BellBlock.FACING)
                                ? tstate.getValue(net.minecraft.world.level.block.BellBlock.FACING)
                                : Direction.NORTH;
                        net.minecraft.world.level.block.state.properties.BellAttachType attach = tstate.hasProperty(net.minecraft.world.level.block.BellBlock.ATTACHMENT)
                                ? tstate.getValue(net.minecraft.world.level.block.BellBlock.ATTACHMENT)
                                : net.minecraft.world.level.block.state.properties.BellAttachType.FLOOR;

                        boolean rangIt = false;

                        // first attempt: server block event (this is the vanilla way clients play the ring)
                        try {
                            sLevel.blockEvent(targetPos, tblock, 1, facing.get3DDataValue());
                        } catch (Throwable ignored) {}

                        // second attempt: use the block entity's onHit method if present
                        try {
                            var be = sLevel.getBlockEntity(targetPos);
                            if (be != null) {
                                try {
                                    var m = be.getClass().getMethod("onHit", Direction.class);
                                    m.setAccessible(true);
                                    m.invoke(be, facing);
                                    rangIt = true;
                                } catch (NoSuchMethodException ignored) {}
                            }
                        } catch (Throwable ignored) {}

                        // third attempt: try several known bell ring method signatures via reflection
                        if (!rangIt) {
                            try {
                                java.lang.reflect.Method ringMethod = null;
                                Class<?> bc = tblock.getClass();
                                // Signatures are tried in the order (Level, BlockPos, Direction),
                                // (ServerLevel, BlockPos, Direction), then (Level, BlockPos).
                                try { ringMethod = bc.getMethod("ring", Level.class, BlockPos.class, Direction.class); } catch (NoSuchMethodException ignored) {
                                    try { ringMethod = bc.getMethod("ring", ServerLevel.class, BlockPos.class, Direction.class); } catch (NoSuchMethodException ignored2) {
                                        try { ringMethod = bc.getMethod("ring", Level.class, BlockPos.class); } catch (NoSuchMethodException ignored3) {}
                                    }
                                }
                                if (ringMethod != null) {
                                    ringMethod.setAccessible(true);
                                    Object res = null;
                                    if (ringMethod.getParameterCount() == 3) res = ringMethod.invoke(tblock, sLevel, targetPos, facing);
                                    else res = ringMethod.invoke(tblock, sLevel, targetPos);
                                    // A ring method that returns something other than a Boolean
                                    // counts as rung.
                                    if (res instanceof Boolean) rangIt = (Boolean) res;
                                    else rangIt = true;
                                }
                            } catch (Throwable ignored) {}
                        }

                        // update client & visual feedback
                        try {
                            sLevel.sendBlockUpdated(targetPos, tstate, tstate, Block.UPDATE_ALL);
                            sLevel.sendParticles(ParticleTypes.CLOUD, targetPos.getX() + 0.5, targetPos.getY() + 0.5, targetPos.getZ() + 0.5, 8, 0.25, 0.25, 0.25, 0.0);
                        } catch (Throwable ignored) {}

                        // always play a loud, slightly randomized bell chime so nearby players hear it
                        try {
                            float pitch = 0.9f + (rnd.nextFloat() * 0.2f);
                            sLevel.playSound(null, targetPos.getX() + 0.5, targetPos.getY() + 0.5, targetPos.getZ() + 0.5, SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 2.0f, pitch);
                        } catch (Throwable ignored) {}

                        return rangIt;
                    } catch (Throwable t) {
                        return false;
                    }
                };

                // 1) try immediate trigger at reported position
                boolean triggered = triggerBell.apply(pos, false);
                if (!triggered) {
                    // 2) try immediate trigger on nearby neighbours (1-block radius)
                    for (int dx = -1; dx <= 1 && !triggered; dx++) {
                        for (int dy = -1; dy <= 1 && !triggered; dy++) {
                            for (int dz = -1; dz <= 1 && !triggered; dz++) {
                                BlockPos np = pos.offset(dx, dy, dz);
                                // The centre was already tried above.
                                if (np.equals(pos)) continue;
                                if (sLevel.getBlockState(np).getBlock() instanceof net.minecraft.world.level.block.BellBlock) {
                                    triggered = triggerBell.apply(np, false);
                                }
                            }
                        }
                    }
                }

                if (!triggered) {
                    // 3) schedule a short retry one tick later on the server tick queue
                    int retryTick = sLevel.getServer().getTickCount() + 1;
                    // The retry targets only the reported position. If no bell is there by then,
                    // it does nothing. Its result is ignored.
                    sLevel.getServer().tell(new TickTask(retryTick, () -> triggerBell.apply(pos, true)));
                }

                // bells are special-cased: we schedule retries above; don't rely solely on the initial play
                return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static void restoreModifiedBlocks(ServerLevel sLevel, Map<BlockPos, BlockState> modified) {
        if (modified == null || modified.isEmpty()) return;
        for (Map.Entry<BlockPos, BlockState> e : modified.entrySet()) {
            try {
                BlockPos p = e.getKey();
                BlockState old = e.getValue();
                BlockState cur = sLevel.getBlockState(p);
                // never try to restore copper bulbs themselves
                Block cb = cur.getBlock();
                // This checks the block now at the position, so a position that has since become a
                // copper bulb is left alone.
                String desc = cb.getDescriptionId().toLowerCase();
                if (desc.contains("copper") && desc.contains("bulb")) continue;
                // Only positions that differ from the recorded state are rewritten, so unchanged
                // blocks get no extra updates.
                if (!cur.equals(old)) {
                    sLevel.setBlock(p, old, Block.UPDATE_ALL);
                    sLevel.updateNeighborsAt(p, old.getBlock());
                }
            } catch (Throwable ignored) {}
        }
        // Clearing means a second restore call on the same map does nothing.
        modified.clear();
    }

    private static void spawnParticle(ServerLevel sLevel, BlockPos pos, Random rnd) {
        // subtle, pressure-like plume with very low speed
        double bx = pos.getX() + 0.5 + (rnd.nextDouble() - 0.5) * 0.6;
        double by = pos.getY() + 0.6 + (rnd.nextDouble() - 0.5) * 0.6;
        double bz = pos.getZ() + 0.5 + (rnd.nextDouble() - 0.5) * 0.6;
        // use dust plume for a more "pressure" effect than heavy explosions
        sLevel.sendParticles(ParticleTypes.DUST_PLUME, bx, by, bz, 4, 0.05, 0.05, 0.05, 0.0);
    }

    /**
     * The anvil hit plays now, the explosion at +10 ticks and the burnout at +18 ticks. At 20
     * ticks per second that is 0.5 s and 0.9 s.
     */
    private static void playChainedFaultSounds(ServerLevel sLevel, BlockPos pos) {
        MinecraftServer server = sLevel.getServer();
        if (server == null) return;
        Vec3 c = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        // fault/explosion sound chain
        server.execute(() -> sLevel.playSound(null, c.x, c.y, c.z, SoundEvents.ANVIL_HIT, SoundSource.BLOCKS, 0.3f, 0.7f));
        server.tell(new TickTask(server.getTickCount() + 10, () -> sLevel.playSound(null, c.x, c.y, c.z, SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 0.3f, 1.0f)));
        server.tell(new TickTask(server.getTickCount() + 18, () -> sLevel.playSound(null, c.x, c.y, c.z, SoundEvents.REDSTONE_TORCH_BURNOUT, SoundSource.BLOCKS, 0.8f, 1.0f)));
    }
}
