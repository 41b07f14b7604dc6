/*
 * Bootstraps the mod and wires it to Pixelmon through reflection only. The constructor registers
 * the common config, caches Pixelmon's event bus via EMSCompat, and adds Haywire's tick handler to
 * the NeoForge game bus. Later, common setup registers the move-skill event listener and the
 * custom skills. It then logs every static Map or Collection on Pixelmon's MoveSkill class for
 * diagnostics.
 */
package com.brivitra.extended_move_skillsmod;

import com.brivitra.extended_move_skillsmod.compat.EMSCompat;
import com.brivitra.extended_move_skillsmod.compat.PixelmonMoveSkillCompat;
import com.brivitra.extended_move_skillsmod.config.EMSConfig;
import com.brivitra.extended_move_skillsmod.moves.HaywireMoveSkill;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Mod entrypoint for Extended Pixelmon Move Skills.
 */
@Mod(ExtendedMoveSkillsMod.MODID)
public class ExtendedMoveSkillsMod
{
    public static final String MODID = "extendedpixelmonmoveskills";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ExtendedMoveSkillsMod(IEventBus modEventBus, ModContainer modContainer)
    {
        // FMLCommonSetupEvent is a mod lifecycle event, so it is subscribed on the mod bus rather
        // than NeoForge.EVENT_BUS.
        modEventBus.addListener(this::commonSetup);

        // registerMoveSkillsSafe reads ENABLE_HAYWIRE and ENABLE_DOWSE through this spec.
        modContainer.registerConfig(ModConfig.Type.COMMON, EMSConfig.SPEC);

        // If Pixelmon is absent, init leaves initialized false, and registerMoveSkillListener
        // simply retries it.
        EMSCompat.init();
        // Register Haywire's server tick handler
        NeoForge.EVENT_BUS.addListener(HaywireMoveSkill::onServerTick);
    }

    /**
     * One-time common setup hook.
     *
     * @param event common setup event
     */
    @SubscribeEvent
    public void commonSetup(final FMLCommonSetupEvent event)
    {
        // enqueueWork defers the block to the main thread instead of the parallel setup worker.
        event.enqueueWork(() -> {
            // Register move skill listeners if PixelmonMod APIs are present.
            EMSCompat.registerMoveSkillListener();
            // Registration may repeat, because tryInit also schedules it on Pixelmon init events
            // and on ServerStartedEvent.
            PixelmonMoveSkillCompat.tryInit();

            // Dump registered MoveSkill keys for diagnostics (if any).
            try {
                Class<?> moveSkillClass = Class.forName("com.pixelmonmod.pixelmon.api.moveskills.MoveSkill");
                java.lang.reflect.Field[] fields = moveSkillClass.getDeclaredFields();
                for (java.lang.reflect.Field f : fields) {
                    // Only static fields can be read with f.get(null); an instance field would
                    // throw.
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        Object v = f.get(null);
                        if (v == null) continue;
                        // Unlike tryDumpRegistry, which stops at the first Map, this loop logs
                        // every static Map and Collection field.
                        if (v instanceof java.util.Map) {
                            java.util.Map<?, ?> map = (java.util.Map<?, ?>) v;
                            LOGGER.info("[EMS-DEBUG] Found MoveSkill Map field: {}", f.getName());
                            LOGGER.info("[EMS-DEBUG] Registry contains {} entries:", map.size());
                            for (Object k : map.keySet()) LOGGER.info("[EMS-DEBUG] MoveSkill key: {}", k);
                        } else if (v instanceof java.util.Collection) {
                            java.util.Collection<?> coll = (java.util.Collection<?>) v;
                            LOGGER.info("[EMS-DEBUG] Found MoveSkill Collection field: {}", f.getName());
                            LOGGER.info("[EMS-DEBUG] Registry contains {} entries.", coll.size());
                            for (Object k : coll) {
                                try {
                                    // If id() is missing or fails on an element, that element is
                                    // skipped and the loop continues.
                                    java.lang.reflect.Method m = moveSkillClass.getMethod("id");
                                    LOGGER.info("[EMS-DEBUG] MoveSkill: {}", m.invoke(k));
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                // A missing MoveSkill class also lands here, so setup continues with only an info
                // log.
                LOGGER.info("[EMS-DEBUG] Could not dump MoveSkill registry.", t);
            }
        });
    }
}
