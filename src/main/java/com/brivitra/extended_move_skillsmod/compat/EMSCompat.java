package com.brivitra.extended_move_skillsmod.compat;

import com.brivitra.extended_move_skillsmod.util.ReflectionHelper;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Tuple;

/**
 * Reflection compatibility helpers for Pixelmon MoveSkills events.
 *
 * <p>
 * The methods in this class inspect external PixelmonMod classes via reflection to listen
 * for {@code UseMoveSkillEvent} without creating compile-time dependencies on Pixelmon.
 * If any required PixelmonMod classes are missing at runtime, the methods gracefully
 * degrade and do not throw.
 * </p>
 */
public final class EMSCompat {
    /**
     * These are volatile so values written by init are seen by callers on other threads.
     */
    private static volatile Object pixelmonEventBus;
    private static volatile Class<?> useMoveSkillEventClass;
    private static volatile boolean initialized = false;

    // Map of handlers for specific MoveSkill ids. Keys are lower-case ids.
    private static final Map<String, MoveSkillHandler> HANDLERS = new ConcurrentHashMap<>();

    private EMSCompat() {}

    /**
     * Functional interface used by callers that want to handle dispatched MoveSkill events.
     * The handler is invoked with the raw event object plus extracted ServerLevel and target position when available.
     */
    @FunctionalInterface
    public interface MoveSkillHandler {
        void handle(Object evt, ServerLevel level, BlockPos targetPos, Object pixelmon);
    }

    /**
     * Attempt to locate Pixelmon's EVENT_BUS and UseMoveSkillEvent class via reflection.
     *
     * <p>This method is safe to call multiple times; initialization is performed once. If the PixelmonMod
     * classes are not present or accessible the initialization will silently do nothing so other code
     * can continue to run.</p>
     */
    public static void init() {
        // initialized becomes true once both class lookups succeed, even when EVENT_BUS was not
        // found. In that case the bus stays null and no retry happens.
        if (initialized) return;
        try {
            Class<?> pixelmonClass = Class.forName("com.pixelmonmod.pixelmon.Pixelmon");
            java.lang.reflect.Field eventBusField = ReflectionHelper.findField(pixelmonClass, "EVENT_BUS");
            if (eventBusField != null) {
                eventBusField.setAccessible(true);
                pixelmonEventBus = eventBusField.get(null);
            } else {
                pixelmonEventBus = null;
            }

            // Load the UseMoveSkillEvent class
            useMoveSkillEventClass = Class.forName("com.pixelmonmod.pixelmon.api.events.moveskills.UseMoveSkillEvent");
            initialized = true;
        } catch (Throwable ignored) {
            // Pixelmon not present or API changed - do nothing, fail safe
        }
    }

    /**
     * Register a global UseMoveSkillEvent listener that will call {@link #handleUseMoveSkillEvent(Object)}.
     *
     * <p>If Pixelmon's event bus or the event class are not available this method will silently return.</p>
     */
    public static void registerMoveSkillListener() {
        registerMoveSkillListener(EMSCompat::handleUseMoveSkillEvent);
    }

    // Register a custom consumer; useful if callers prefer a specific consumer implementation.
    public static void registerMoveSkillListener(Consumer<Object> handler) {
        // This retries init, because the constructor's earlier call may have failed.
        if (!initialized) init();
        // Without both the bus and the event class, no listener is added and no error is raised.
        if (pixelmonEventBus == null || useMoveSkillEventClass == null) return;

        try {
            Method addListener = ReflectionHelper.findMethod(pixelmonEventBus.getClass(), "addListener", Class.class, Consumer.class);
            // A bus without an addListener(Class, Consumer) method leaves the listener
            // unregistered, silently.
            if (addListener == null) return;
            addListener.invoke(pixelmonEventBus, useMoveSkillEventClass, handler);
        } catch (Throwable ignored) {
            // ignore if reflection fails
        }
    }

    /**
     * Register a handler for a specific MoveSkill id.
     * When UseMoveSkillEvent is fired, the registered handler (if any) will be called.
     *
     * @param moveSkillId move skill id; case-insensitive
     * @param handler handler to invoke when the specific move skill event is observed
     */
    public static void registerSkillHandler(String moveSkillId, MoveSkillHandler handler) {
        if (moveSkillId == null || handler == null) return;
        // Ids are stored lower-cased so the lookup in handleUseMoveSkillEvent ignores case.
        // Registering the same id again replaces the earlier handler.
        HANDLERS.put(moveSkillId.toLowerCase(), handler);
    }

    /**
     * Unregister a previously added skill handler.
     * @param moveSkillId id to remove; case-insensitive
     */
    public static void unregisterSkillHandler(String moveSkillId) {
        if (moveSkillId == null) return;
        HANDLERS.remove(moveSkillId.toLowerCase());
    }

    /**
     * Generic dispatcher for UseMoveSkillEvent. Inspects the event and invokes a registered
     * {@link MoveSkillHandler} for the specific MoveSkill id if available.
     *
     * @param evt the raw event object; expected to be an instance of UseMoveSkillEvent
     */
    public static void handleUseMoveSkillEvent(Object evt) {
        if (evt == null) return;
        try {
            Class<?> evtClass = evt.getClass();
            java.lang.reflect.Field moveSkillField = ReflectionHelper.findField(evtClass, "moveSkill");
            java.lang.reflect.Field dataField = ReflectionHelper.findField(evtClass, "data");
            java.lang.reflect.Field pixelmonField = ReflectionHelper.findField(evtClass, "pixelmon");

            Object moveSkill = moveSkillField != null ? moveSkillField.get(evt) : null;
            Object data = dataField != null ? dataField.get(evt) : null;
            Object pixelmon = pixelmonField != null ? pixelmonField.get(evt) : null;

            // Events with no moveSkill value are dropped before any handler lookup.
            if (moveSkill == null) return;

            // Determine the move skill id string (if available)
            String skillId = extractMoveSkillId(moveSkill);
            // Ids that cannot be resolved fall back to "<unknown>". A handler registered under
            // that id receives every such event.
            if (skillId == null) skillId = "<unknown>";
            String skillIdLower = skillId.toLowerCase();

            // Extract target pos and level (if data is a Tuple)
            BlockPos targetPos = null;
            ServerLevel level = null;
            // The Tuple may hold the position and level in either order. The position is taken
            // from A first and the level from B first, so Tuple(pos, level) and Tuple(level, pos)
            // both yield both values. Anything not found stays null, and handlers must accept a
            // null level, targetPos or pixelmon.
            if (data instanceof Tuple) {
                Tuple<?, ?> tuple = (Tuple<?, ?>) data;
                Object a = tuple.getA();
                Object b = tuple.getB();
                if (a instanceof BlockPos) targetPos = (BlockPos) a;
                if (b instanceof BlockPos && targetPos == null) targetPos = (BlockPos) b;
                if (b instanceof ServerLevel) level = (ServerLevel) b;
                if (a instanceof ServerLevel && level == null) level = (ServerLevel) a;
            } else if (data instanceof BlockPos) {
                targetPos = (BlockPos) data;
            }

            // Try to find a registered handler for this specific move skill id
            MoveSkillHandler handler = HANDLERS.get(skillIdLower);
            if (handler != null) {
                // Handler exceptions are swallowed here so they never propagate into Pixelmon's
                // event dispatch.
                try {
                    handler.handle(evt, level, targetPos, pixelmon);
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {
            // Silent fallback on reflection errors
        }
    }

    /**
     * Attempt to extract a textual id from a MoveSkill-like object using several common method names.
     */
    private static String extractMoveSkillId(Object moveSkill) {
        if (moveSkill == null) return null;
        try {
            // Common getters used by registries
            String[] methodNames = new String[]{"id", "getId", "getName", "name"};
            for (String mn : methodNames) {
                Method m = ReflectionHelper.findMethod(moveSkill.getClass(), mn);
                if (m != null) {
                    Object res = m.invoke(moveSkill);
                    if (res != null) return String.valueOf(res);
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }
}
