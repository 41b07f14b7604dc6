// Stand-in for Minecraft's ParticleTypes: the particles the skills send.
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}

    /**
     * Plain names here; Minecraft's are registered particle types.
     */
    public static final ParticleOptions CLOUD = new ParticleOptions("cloud");
    public static final ParticleOptions DUST_PLUME = new ParticleOptions("dust_plume");
    public static final ParticleOptions ELECTRIC_SPARK = new ParticleOptions("electric_spark");
    public static final ParticleOptions SMOKE = new ParticleOptions("smoke");
}
