// Stand-in for Minecraft's Registry: values by id.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface Registry<T> {
	/** Refuses an id that names no entry. */
	T getValue(Identifier id);

	static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
		((WritableRegistry<V>) registry).register(id, value);
		return value;
	}
}
