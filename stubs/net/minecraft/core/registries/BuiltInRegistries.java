// Stand-in for Minecraft's BuiltInRegistries: its registries, made on first use and kept in the private
// fields that RegistryAccessor reads.
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.DensityFunction;

public class BuiltInRegistries {
	private static final Map<Identifier, Supplier<?>> LOADERS = new HashMap<>();
	private static final WritableRegistry<WritableRegistry<?>> WRITABLE_REGISTRY = new WritableRegistry<>();
	public static final Registry<MapCodec<? extends DensityFunction>> DENSITY_FUNCTION_TYPE =
		lookup(ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("minecraft", "worldgen/density_function_type")));

	@SuppressWarnings("unchecked")
	public static synchronized <T> WritableRegistry<T> lookup(ResourceKey<? extends Registry<T>> key) {
		// Any key gets an empty registry on first lookup; Minecraft's are fixed fields, filled at
		// bootstrap.
		return (WritableRegistry<T>) LOADERS.computeIfAbsent(key.location(), id -> {
			WritableRegistry<T> registry = new WritableRegistry<>();
			WRITABLE_REGISTRY.register(id, registry);
			return () -> registry;
		}).get();
	}
}
