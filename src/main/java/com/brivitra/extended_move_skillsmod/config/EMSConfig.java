/*
 * Declares a NeoForge config spec with one section per move skill, Haywire and Dowse, each holding
 * an on/off flag and bounded whole-number settings, and Dowse also holding two volatility toggles
 * with their own ranges. The static block fills every public handle from one shared builder, then
 * freezes the result into SPEC. Push and pop calls set the section each key lands in, so the same
 * key names can repeat across sections.
 */
package com.brivitra.extended_move_skillsmod.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class EMSConfig {

    /**
     * Shared by every define call in the static block, so the order of push, define and pop calls
     * decides each key's path.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // The "Haywire" move skill
    public static final ModConfigSpec.BooleanValue ENABLE_HAYWIRE;
    public static final ModConfigSpec.IntValue HAYWIRE_RANGE;
    public static final ModConfigSpec.IntValue HAYWIRE_DURATION;

    // The "Dowse" move skill
    public static final ModConfigSpec.BooleanValue ENABLE_DOWSE;
    public static final ModConfigSpec.IntValue DOWSE_RANGE;
    // Volatiles can be turned on/off.
    public static final ModConfigSpec.BooleanValue VOLATILE_REDSTONE;
    public static final ModConfigSpec.IntValue VOLATILE_REDSTONE_RANGE;
    public static final ModConfigSpec.BooleanValue VOLATILE_SOULFIRE;
    public static final ModConfigSpec.IntValue VOLATILE_SOULFIRE_RANGE;


    public static final ModConfigSpec SPEC;

    static {
        // Keys defined until the matching pop nest under this section name, which is why "enabled"
        // and "range" can be reused under Dowse.
        BUILDER.push("Haywire Move Skill");

        ENABLE_HAYWIRE = BUILDER
                .comment(
                        "Enable or disable the Haywire Move Skill entirely.",
                        "If false, the skill will not be registered or usable in-game.")
                .define("enabled", true);

        HAYWIRE_RANGE = BUILDER
                .comment("Maximum range (2–15 blocks) affected by Haywire.")
                .defineInRange("range", 5, 2, 15);

        // At the standard 20 ticks per second, the default 50 is 2.5 seconds, and the allowed 5 to
        // 200 spans 0.25 to 10 seconds.
        HAYWIRE_DURATION = BUILDER
                .comment(
                        "Duration in ticks (5–200) before manually reverted blocks reset.",
                        "Maximum ticks blocks stay in their altered state after a Haywire pulse."
                )
                .defineInRange("duration", 50, 5, 200);

        // Without this pop, the Dowse section would nest inside the Haywire one.
        BUILDER.pop();

        BUILDER.push("Dowse Move Skill");

        ENABLE_DOWSE = BUILDER
                .comment(
                        "Enable or disable the Dowse Move Skill entirely.",
                        "If false, the skill will not be registered or usable in-game.")
                .define("enabled", true);

        // The bounds are inclusive, so a radius of 3 or 18 is accepted and 19 is not.
        DOWSE_RANGE = BUILDER
                .comment("Maximum spherical radius (3-18 blocks) affected by Dowse.")
                .defineInRange("range", 6, 3, 18);

        VOLATILE_REDSTONE = BUILDER
                .comment(
                        "If enabled, powered redstone blocks may ignite nearby blocks after being affected by Dowse.",
                        "Represents unstable electrical fires.")
                .define("volatileRedstone", false);

        VOLATILE_REDSTONE_RANGE = BUILDER
                .comment(
                        "Maximum range (1-5 blocks) around affected powered blocks where fire may spawn.",
                        "Only applies if volatile redstone is enabled.")
                .defineInRange("volatileRedstoneRange", 3, 1, 5);

        VOLATILE_SOULFIRE = BUILDER
                .comment(
                        "If enabled, soul fire and soul campfires may ignite additional fire nearby.",
                        "Represents oil-fire-like reactions to Dowse.")
                .define("volatileSoulfire", false);

        VOLATILE_SOULFIRE_RANGE = BUILDER
                .comment(
                        "Maximum range (1-5 blocks) around soul fire or soul campfires where additional fire may spawn.",
                        "Only applies if soul fire volatility is enabled.")
                .defineInRange("volatileSoulfireRange", 3, 1, 5);

        BUILDER.pop();


        // Runs after both sections are closed, so SPEC holds every key defined above.
        SPEC = BUILDER.build();
    }
}
