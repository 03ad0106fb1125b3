/*
 * Wraps an object together with a class and walks into its fields by reflection, so that
 * of(x).field("a").field("b").getObject() reads x.a.b even when those fields are private or
 * inherited. Each field step returns a new wrapper whose class is the field's declared type, not
 * the runtime class of the value, and later lookups search that declared type. Reflection failures
 * are rethrown as the unchecked ReflectException.
 */
package com.tencent.wemeet.uicomponent;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

public final class ReflectHelper {
    private final Class<?> type;
    private final Object target;

    private ReflectHelper(Class<?> type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * A null target is wrapped with Object.class as its class, so a later field() call finds
     * nothing and throws ReflectException.
     */
    public static ReflectHelper of(Object target) throws ReflectException {
        return new ReflectHelper(target == null ? Object.class:target.getClass(), target);
    }

    public ReflectHelper field(String name) {
        try {
            Field field = this.getAccessibleField(name);
            return new ReflectHelper(field.getType(), field.get(this.target));
        } catch (IllegalAccessException e) {
            throw new ReflectHelper.ReflectException(e);
        }
    }

    private Field getAccessibleField(String name) throws IllegalAccessException {
        Field field = this.findField(name);
        // clear the FINAL modifier; fall back to plain accessibility if that is not possible
        if ((field.getModifiers() & 16) == 16) {
            try {
                Field modifiersField = Field.class.getDeclaredField("modifiers");
                modifiersField.setAccessible(true);
                modifiersField.setInt(field, field.getModifiers() & -17);
            } catch (NoSuchFieldException e) {
                field.setAccessible(true);
            }
        }

        return field;
    }

    /**
     * Tries public fields first, including inherited public ones, then searches the declared
     * fields of the class and of each superclass in turn. Reaching the top of the hierarchy throws
     * ReflectException wrapping the first lookup failure.
     */
    private Field findField(String name) {
        Class targetClass = this.getTargetClass();

        try {
            return this.makeAccessible(targetClass.getField(name));
        } catch (NoSuchFieldException e) {
            while(true) {
                try {
                    return this.makeAccessible(targetClass.getDeclaredField(name));
                } catch (NoSuchFieldException ignored) {
                    targetClass = targetClass.getSuperclass();
                    if (targetClass == null) {
                        throw new ReflectHelper.ReflectException(e);
                    }
                }
            }
        }
    }

    private <T extends AccessibleObject> T makeAccessible(T accessible) {
        if (accessible == null) {
            return null;
        } else {
            if (accessible instanceof Member) {
                Member member = (Member) accessible;
                // Public members of public classes are returned untouched, and anything else has
                // setAccessible(true) applied if it is not already accessible.
                if (Modifier.isPublic(member.getModifiers()) && Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
                    return accessible;
                }
            }

            if (!accessible.isAccessible()) {
                accessible.setAccessible(true);
            }

            return accessible;
        }
    }

    private Class<?> getTargetClass() {
        return this.type;
    }

    public <T> T getObject() {
        return (T) this.target;
    }

    @Override
    public int hashCode() {
        return this.target.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ReflectHelper && this.target.equals(((ReflectHelper) obj).getObject());
    }

    @Override
    public String toString() {
        return this.target.toString();
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable e) {
            super(e);
        }
    }
}
