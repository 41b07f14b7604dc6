package com.brivitra.extended_move_skillsmod;

import com.pixelmonmod.pixelmon.api.moveskills.MoveSkill;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

/** The host's part for the tests, as the example does it: load the mod from a game folder and run setup. */
public final class TestHost {
    private TestHost() {}

    public static void loadMod(Path gameDir) {
        IEventBus modBus = BusBuilder.builder().build();
        new ExtendedMoveSkillsMod(modBus, new ModContainer(ExtendedMoveSkillsMod.MODID, gameDir));
        modBus.post(new FMLCommonSetupEvent());
    }

    /** Loads the mod from gameDir with the given text as its common config file. */
    public static void loadMod(Path gameDir, String configToml) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config").resolve(ExtendedMoveSkillsMod.MODID + "-common.toml"), configToml);
        loadMod(gameDir);
    }

    public static MoveSkill skill(String id) {
        return MoveSkill.moveSkills.get(id);
    }
}
