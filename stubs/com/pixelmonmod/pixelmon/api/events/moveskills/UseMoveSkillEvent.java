// Stand-in for Pixelmon's UseMoveSkillEvent: posted when a Pixelmon uses a move skill.
package com.pixelmonmod.pixelmon.api.events.moveskills;

import com.pixelmonmod.pixelmon.api.moveskills.MoveSkill;

import net.neoforged.bus.api.Event;

public class UseMoveSkillEvent extends Event {
    public final Object pixelmon;
    public final MoveSkill moveSkill;
    public final Object data;

    public UseMoveSkillEvent(Object pixelmon, MoveSkill moveSkill, Object data) {
        this.pixelmon = pixelmon;
        this.moveSkill = moveSkill;
        this.data = data;
    }
}
