// Stand-in for NeoForge's ModContainer: a mod's id and the game folder the host gives it.
// registerConfig loads config/<modid>-<type>.toml from that folder with night-config.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.Locale;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final Path gameDirectory;

    public ModContainer(String modId, Path gameDirectory) {
        this.modId = modId;
        this.gameDirectory = gameDirectory;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        Path file = gameDirectory.resolve("config").resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
        // A missing file reads as empty, so every value takes its default.
        spec.load(new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING));
    }
}
