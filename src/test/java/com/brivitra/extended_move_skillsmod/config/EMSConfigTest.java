/*
 * Writes a config file, loads the mod from it and checks what each setting reads as. A disabled
 * Haywire is left out of the registry. Range 99 and the string "far" fall back to their defaults,
 * 5 and 6, while the valid duration of 20 is kept.
 */
package com.brivitra.extended_move_skillsmod.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivitra.extended_move_skillsmod.TestHost;
import com.pixelmonmod.pixelmon.api.moveskills.MoveSkill;

import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EMSConfigTest {
    @Test
    void configFileDisablesHaywireAndBadValuesReadTheirDefaults(@TempDir Path gameDir) throws Exception {
        TestHost.loadMod(gameDir, """
                ["Haywire Move Skill"]
                enabled = false
                range = 99
                duration = 20

                ["Dowse Move Skill"]
                range = "far"
                """);

        assertEquals(Set.of("dowse"), MoveSkill.moveSkills.keySet());
        assertEquals(5, EMSConfig.HAYWIRE_RANGE.get());
        assertEquals(20, EMSConfig.HAYWIRE_DURATION.get());
        assertEquals(6, EMSConfig.DOWSE_RANGE.get());
        assertTrue(EMSConfig.ENABLE_DOWSE.get());
    }
}
