// Stand-in for Minecraft's WritableRegistry: a registry that entries are added to.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class WritableRegistry<T> implements Registry<T> {
	private final Map<Identifier, T> entries = new HashMap<>();

	public void register(Identifier id, T value) {
		entries.put(id, value);
	}

	@Override
	public T getValue(Identifier id) {
		T value = entries.get(id);
		if (value == null) throw new IllegalArgumentException("Unknown registry element: " + id);
		return value;
	}
}
