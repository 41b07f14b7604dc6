// Stand-in for Minecraft's Block: a named block whose default state takes the first value of each property.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    private final String name;
    private final BlockState defaultState;

    public Block(String name, Property<?>... properties) {
        this.name = name;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        // Takes each property's first value; Minecraft blocks set their defaults themselves.
        for (Property<?> property : properties) values.put(property, property.getPossibleValues().get(0));
        this.defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() { return defaultState; }

    public String getDescriptionId() { return "block.minecraft." + name; }

    /**
     * Minecraft prints Block{minecraft:name} instead.
     */
    @Override
    public String toString() { return "minecraft:" + name; }
}
