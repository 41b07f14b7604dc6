// Stand-in for Pixelmon's MoveSkill: the builder calls store what they are given, addMoveSkill puts a
// skill in the registry by id, and useOnBlock does the host's part when a Pixelmon uses it on a block.
package com.pixelmonmod.pixelmon.api.moveskills;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import com.pixelmonmod.pixelmon.Pixelmon;
import com.pixelmonmod.pixelmon.api.events.moveskills.UseMoveSkillEvent;

import net.minecraft.resources.ResourceLocation;

public class MoveSkill {
    /** The registry, by id. */
    public static final Map<String, MoveSkill> moveSkills = new LinkedHashMap<>();

    private final String id;
    public String name;
    public List<String> descriptions = List.of();
    public ResourceLocation sprite;
    public int cooldown;
    public int range;
    public boolean usePP;
    public List<String> anyMoves = List.of();
    public BiFunction<Object, Object, Integer> behaviourBlockTarget;

    public MoveSkill(String id) { this.id = id; }

    public String id() { return id; }

    public MoveSkill name(String name) {
        this.name = name;
        return this;
    }

    public MoveSkill descriptions(String... descriptions) {
        this.descriptions = List.of(descriptions);
        return this;
    }

    public MoveSkill sprite(ResourceLocation sprite) {
        this.sprite = sprite;
        return this;
    }

    public MoveSkill cooldown(int cooldown) {
        this.cooldown = cooldown;
        return this;
    }

    public MoveSkill range(int range) {
        this.range = range;
        return this;
    }

    public MoveSkill usePP(boolean usePP) {
        this.usePP = usePP;
        return this;
    }

    public MoveSkill addAnyMoves(String... moves) {
        this.anyMoves = List.of(moves);
        return this;
    }

    public MoveSkill behaviourBlockTarget(BiFunction<Object, Object, Integer> behaviour) {
        this.behaviourBlockTarget = behaviour;
        return this;
    }

    public static void addMoveSkill(MoveSkill skill) { moveSkills.put(skill.id, skill); }

    /** Returns the behaviour's result: the cooldown, or -1 when the skill could not be used. */
    public int useOnBlock(Object pixelmon, Object data) {
        Pixelmon.EVENT_BUS.post(new UseMoveSkillEvent(pixelmon, this, data));
        return behaviourBlockTarget == null ? -1 : behaviourBlockTarget.apply(pixelmon, data);
    }
}
