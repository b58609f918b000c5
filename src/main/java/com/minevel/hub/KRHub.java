package com.minevel.hub;

import java.util.HashMap;

/**
 * Registry of adapter classes, kept by group and by type inside a group. A lookup creates a new
 * instance of the registered class through its no-argument constructor.
 */
public class KRHub {

    private final HashMap<String, HashMap<String, Object>> groups = new HashMap<String, HashMap<String, Object>>();

    /**
     * A later registration of the same type in the same group replaces the earlier one.
     */
    public synchronized void registerClassInGroup(Class adapterClass, String group, String type) {
        HashMap<String, Object> classes = groups.get(group);
        if (classes == null) {
            classes = new HashMap<String, Object>();
            groups.put(group, classes);
        }
        classes.put(type, adapterClass);
    }

    /**
     * A new instance of the class registered for type in group, or null when none is registered
     * or it cannot be created.
     */
    public Object adapterForTypeInGroup(String type, String group) {
        Class adapterClass;
        synchronized (this) {
            HashMap<String, Object> classes = groups.get(group);
            adapterClass = classes == null ? null : (Class) classes.get(type);
        }
        if (adapterClass == null) {
            return null;
        }
        try {
            return adapterClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A copy of the group's registrations, type to class; empty for an unknown group.
     */
    public synchronized HashMap<String, Object> adaptersForGroup(String group) {
        HashMap<String, Object> classes = groups.get(group);
        return classes == null ? new HashMap<String, Object>() : new HashMap<String, Object>(classes);
    }
}
