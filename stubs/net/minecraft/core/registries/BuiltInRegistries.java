// Stand-in for Minecraft's BuiltInRegistries: the block registry's key lookup.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final BlockRegistry BLOCK = new BlockRegistry();

    public static final class BlockRegistry {
        public ResourceLocation getKey(Block block) {
            // Built from the description id here; Minecraft looks the registration up.
            return ResourceLocation.fromNamespaceAndPath("minecraft", block.getDescriptionId().substring("block.minecraft.".length()));
        }
    }
}
