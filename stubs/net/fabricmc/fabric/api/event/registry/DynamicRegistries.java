// Stand-in for the Fabric API's DynamicRegistries: lists the registries that data packs fill.
package net.fabricmc.fabric.api.event.registry;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public final class DynamicRegistries {
	public record Entry<T>(ResourceKey<? extends Registry<T>> key, Codec<T> codec) {}

	private static final List<Entry<?>> REGISTERED = new ArrayList<>();

	/**
	 * Appends even a key already listed; Fabric API rejects registering one twice.
	 */
	public static <T> void register(ResourceKey<? extends Registry<T>> key, Codec<T> codec) {
		REGISTERED.add(new Entry<>(key, codec));
	}

	public static List<Entry<?>> getDynamicRegistries() {
		return List.copyOf(REGISTERED);
	}
}
