// Stand-in for Minecraft's BaseFireBlock: fire and soul fire.
package net.minecraft.world.level.block;

public class BaseFireBlock extends Block {
    public BaseFireBlock(String name) { super(name); }
}
