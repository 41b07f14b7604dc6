package com.brivitra.extended_move_skillsmod.compat;

import com.brivitra.extended_move_skillsmod.ExtendedMoveSkillsMod;
import com.brivitra.extended_move_skillsmod.config.EMSConfig;
import com.brivitra.extended_move_skillsmod.moves.DowseMoveSkill;
import com.brivitra.extended_move_skillsmod.moves.HaywireMoveSkill;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Reflection-only hook to register our MoveSkills without compile-time dependence.
 * We call MoveSkill.addMoveSkill(MoveSkill) when available.
 */
public final class PixelmonMoveSkillCompat {
    private PixelmonMoveSkillCompat() {}

    private static Method addMoveSkillMethod = null;
    private static Class<?> moveSkillClass = null;

    /**
     * Registration can run several times: now, once per Pixelmon init event that exists, and on
     * server start. Each run calls addMoveSkill again with a new create() result.
     */
    public static void tryInit() {
        try {
            moveSkillClass = Class.forName("com.pixelmonmod.pixelmon.api.moveskills.MoveSkill");
            // This needs a public addMoveSkill taking exactly MoveSkill. If it is missing, an
            // exception skips everything below, including the listeners.
            addMoveSkillMethod = moveSkillClass.getMethod("addMoveSkill", moveSkillClass);

            // Try to register now, but be tolerant if registry isn't ready yet.
            scheduleServerRegistration("initial");

            // Attach listeners to PixelmonMod init/ready events if available; they schedule registration again.
            attachPixelmonInitListeners();

            // Also scheduling on NeoForge ServerStartedEvent as a fallback
            NeoForge.EVENT_BUS.addListener(ServerStartedEvent.class, event -> {
                scheduleServerRegistration("server_started");
            });
        } catch (Throwable t) {
            // PixelmonMod not present or API mismatch - fail silently
        }
    }

    // Run registration on the server thread if a server exists, otherwise right away. Do not throw on failure.
    private static void scheduleServerRegistration(String reasonTag) {
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // No server exists during common setup or before a server starts, so registration runs
            // on the calling thread instead.
            if (server == null) {
                registerMoveSkillsSafe(reasonTag);
                return;
            }
            // The task is queued onto the server thread. Exceptions inside it are swallowed so
            // they never reach the server's task loop.
            server.execute(() -> {
                try {
                    registerMoveSkillsSafe(reasonTag);
                } catch (Throwable ignored) {
                }
            });
        } catch (Throwable ignored) {
            // ignore
        }
    }

    private static void registerMoveSkillsSafe(String reasonTag) {
        try {
            // These stay null until tryInit's lookups succeed.
            if (addMoveSkillMethod == null || moveSkillClass == null) return;

            // Register Haywire (only if config allows)
            if (EMSConfig.ENABLE_HAYWIRE.get()) {
                Object haywire = HaywireMoveSkill.create();
                if (haywire != null) {
                    // addMoveSkill is static, so the receiver is null. If this invoke throws,
                    // Dowse and the registry dump are skipped for this run.
                    addMoveSkillMethod.invoke(null, haywire);
                    ExtendedMoveSkillsMod.LOGGER.info("[EMS] Registered Move Skill: Haywire ({})", reasonTag);
                }
            }

            // Register Dowse (only if config allows)
            if (EMSConfig.ENABLE_DOWSE.get()) {
                Object dowse = DowseMoveSkill.create();
                if (dowse != null) {
                    addMoveSkillMethod.invoke(null, dowse);
                    ExtendedMoveSkillsMod.LOGGER.info("[EMS] Registered Move Skill: Dowse ({})", reasonTag);
                }
            }

            // Diagnostics: attempt to enumerate registered keys (non-fatal)
            tryDumpRegistry();
        } catch (Throwable ignored) {
            // Don't crash mod load if Pixelmon registry isn't ready yet.
        }
    }

    // Attach to Pixelmon init/ready events (best-effort). Each listener schedules our server registration,
    // tagged with the event's class name.
    private static void attachPixelmonInitListeners() {
        try {
            Class<?> pixelmonClass = Class.forName("com.pixelmonmod.pixelmon.Pixelmon");
            // getField finds only a public EVENT_BUS.
            java.lang.reflect.Field eventBusField = pixelmonClass.getField("EVENT_BUS");
            Object eventBus = eventBusField.get(null);
            if (eventBus == null) return;

            Class<?> eventBusClass = eventBus.getClass();
            java.lang.reflect.Method addListener = eventBusClass.getMethod("addListener", Class.class, Consumer.class);

            // Candidate event class names to try (may or may not exist depending on Pixelmon version)
            String[] candidateEvents = new String[] {
                    "com.pixelmonmod.pixelmon.api.events.init.PixelmonInitEvent",
                    "com.pixelmonmod.pixelmon.api.events.init.PixelmonReadyEvent",
                    "com.pixelmonmod.pixelmon.api.events.init.PixelmonServerReadyEvent"
            };

            for (String evtName : candidateEvents) {
                // Only ClassNotFoundException is caught per candidate. Any other failure leaves
                // the loop and skips the remaining candidates.
                try {
                    Class<?> evtClass = Class.forName(evtName);
                    // evtName is captured for each iteration, so the log tag names the event that
                    // actually fired.
                    Consumer<Object> consumer = evt -> {
                        // When Pixelmon's init/ready event fires, schedule our server registration as a safe fallback
                        scheduleServerRegistration(evtName);
                    };
                    addListener.invoke(eventBus, evtClass, consumer);
                } catch (ClassNotFoundException ignored) {
                    // not present in this version - ignore
                }
            }
        } catch (Throwable ignored) {
            // Best-effort - fail silently if anything is missing
        }
    }

    // Log the keys of the first static Map field found on MoveSkill
    private static void tryDumpRegistry() {
        try {
            if (moveSkillClass == null) return;
            // The JVM does not specify the order of getDeclaredFields, so which static Map counts
            // as first is not guaranteed.
            for (Field f : moveSkillClass.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    Object val = f.get(null);
                    if (val instanceof java.util.Map) {
                        java.util.Map<?, ?> map = (java.util.Map<?, ?>) val;
                        ExtendedMoveSkillsMod.LOGGER.info("[EMS-DEBUG] MoveSkill registry contains {} entries.", map.size());
                        for (Object key : map.keySet()) {
                            ExtendedMoveSkillsMod.LOGGER.info("[EMS-DEBUG] MoveSkill key: {}", key);
                        }
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            ExtendedMoveSkillsMod.LOGGER.info("[EMS-DEBUG] Failed to dump MoveSkill registry.", t);
        }
    }
}
