package com.brivitra.extended_move_skillsmod.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Lookups of fields and methods by name, declared on a class or any of its superclasses.
 * Whatever is found is made accessible; a lookup that finds nothing returns null.
 */
public final class ReflectionHelper {
    private ReflectionHelper() {}

    public static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // try the superclass
            }
        }
        return null;
    }

    public static Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, parameterTypes);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
                // try the superclass
            }
        }
        return null;
    }
}
