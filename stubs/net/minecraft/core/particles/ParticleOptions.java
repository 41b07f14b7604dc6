// Stand-in for Minecraft's particle options: the named kind of particle that a level sends.
package net.minecraft.core.particles;

public class ParticleOptions {
    private final String name;

    public ParticleOptions(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
