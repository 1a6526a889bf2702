// Stand-in for Minecraft's RegistryFileCodec: an id of an entry already loaded into the registry, or the entry inline.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class RegistryFileCodec {
	public static <E> Codec<Holder<E>> create(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec) {
		return json -> {
			E value = json.isJsonPrimitive()
				? BuiltInRegistries.lookup(registryKey).getValue(Identifier.parse(json.getAsString()))
				: elementCodec.parse(json);
			return () -> value;
		};
	}
}
