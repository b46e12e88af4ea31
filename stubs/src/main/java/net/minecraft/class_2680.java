package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's block state: the values of its properties. */
public class class_2680 {
    private final Map<class_2769<?>, Object> values = new HashMap<>();

    /** Returns the value of the given property. */
    @SuppressWarnings("unchecked")
    public <T> T method_11654(class_2769<T> property) {
        return (T) values.get(property);
    }

    /** Sets the value of the given property, for the host that places the block. */
    public <T> class_2680 with(class_2769<T> property, T value) {
        values.put(property, value);
        return this;
    }
}
