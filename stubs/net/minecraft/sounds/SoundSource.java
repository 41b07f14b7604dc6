// Stand-in for Minecraft's SoundSource: the sound category the skills play in.
package net.minecraft.sounds;

public enum SoundSource { BLOCKS }
