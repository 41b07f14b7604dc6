/*
 * Checks that loading the mod registers both skills. The first test captures standard error during
 * loading and looks for the registration and debug lines. The second checks that server start
 * alone registers nothing, and that the skills reappear after one server tick.
 */
package com.brivitra.extended_move_skillsmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pixelmonmod.pixelmon.api.moveskills.MoveSkill;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtendedMoveSkillsModTest {
    @TempDir
    Path gameDir;

    @Test
    void setupRegistersAndLogsBothSkills() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush is on, so each line the mod prints lands in the buffer before it is read.
        System.setErr(new PrintStream(log, true));
        try {
            TestHost.loadMod(gameDir);
        } finally {
            // Restored in finally, so a failure during loading cannot leave later tests writing
            // into the buffer.
            System.setErr(err);
        }
        assertEquals(Set.of("haywire", "dowse"), MoveSkill.moveSkills.keySet());
        // log::toString supplies the captured output as the failure message.
        assertTrue(log.toString().contains("[EMS] Registered Move Skill: Haywire (initial)"), log::toString);
        assertTrue(log.toString().contains("[EMS] Registered Move Skill: Dowse (initial)"), log::toString);
        assertTrue(log.toString().contains("[EMS-DEBUG] MoveSkill key: dowse"), log::toString);
    }

    @Test
    void serverStartRegistersTheSkillsAgainOnTheServersTick() {
        TestHost.loadMod(gameDir);
        // Clearing the registry means anything present after the tick was registered by server
        // start.
        MoveSkill.moveSkills.clear();
        MinecraftServer server = new MinecraftServer();

        server.start();
        assertTrue(MoveSkill.moveSkills.isEmpty());
        server.tick();
        assertEquals(Set.of("haywire", "dowse"), MoveSkill.moveSkills.keySet());
    }
}
