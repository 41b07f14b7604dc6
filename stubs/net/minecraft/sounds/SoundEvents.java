// Stand-in for Minecraft's SoundEvents: the sounds the skills play.
package net.minecraft.sounds;

public final class SoundEvents {
    private SoundEvents() {}

    /**
     * Each is only a name here; Minecraft registers its sound events.
     */
    public static final SoundEvent ANVIL_HIT = new SoundEvent("block.anvil.hit");
    public static final SoundEvent GENERIC_EXPLODE = new SoundEvent("entity.generic.explode");
    public static final SoundEvent REDSTONE_TORCH_BURNOUT = new SoundEvent("block.redstone_torch.burnout");
    public static final SoundEvent PISTON_EXTEND = new SoundEvent("block.piston.extend");
    public static final SoundEvent PISTON_CONTRACT = new SoundEvent("block.piston.contract");
    public static final SoundEvent BELL_BLOCK = new SoundEvent("block.bell.use");
    public static final SoundEvent CANDLE_EXTINGUISH = new SoundEvent("block.candle.extinguish");
    public static final SoundEvent FIRE_EXTINGUISH = new SoundEvent("block.fire.extinguish");
}
