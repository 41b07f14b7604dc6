/*
 * Checks that a handler registered through EMSCompat receives the level, target position and user
 * of each Haywire use until it is unregistered. The test registers under "HayWire" and unregisters
 * with "haywire", so it expects ids to match regardless of case.
 */
package com.brivitra.extended_move_skillsmod.compat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brivitra.extended_move_skillsmod.TestHost;
import com.pixelmonmod.pixelmon.api.moveskills.MoveSkill;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Tuple;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EMSCompatTest {
    @Test
    void handlerGetsTheLevelAndTargetOfAHaywireUseUntilUnregistered(@TempDir Path gameDir) {
        TestHost.loadMod(gameDir);
        ServerLevel level = new MinecraftServer().overworld();
        LivingEntity pixelmon = new LivingEntity(level, new BlockPos(0, 64, 0));
        BlockPos target = new BlockPos(3, 64, 3);
        List<Object[]> calls = new ArrayList<>();
        EMSCompat.registerSkillHandler("HayWire", (evt, lvl, pos, pkmn) -> calls.add(new Object[]{lvl, pos, pkmn}));
        MoveSkill haywire = TestHost.skill("haywire");

        // The level takes the tuple's other slot, first after the position and then before it;
        // both orders are expected to reach the handler.
        haywire.useOnBlock(pixelmon, new Tuple<>(target, level));
        haywire.useOnBlock(pixelmon, new Tuple<>(level, target));
        EMSCompat.unregisterSkillHandler("haywire");
        haywire.useOnBlock(pixelmon, new Tuple<>(target, level));

        // Two calls come from the two uses before unregistering; the third use adds none.
        assertEquals(2, calls.size());
        for (Object[] call : calls) assertArrayEquals(new Object[]{level, target, pixelmon}, call);
    }
}
