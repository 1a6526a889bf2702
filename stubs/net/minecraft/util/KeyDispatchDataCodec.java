// Stand-in for Minecraft's KeyDispatchDataCodec: the codec of a type that data names by its "type" key.
package net.minecraft.util;

import com.mojang.serialization.MapCodec;

public record KeyDispatchDataCodec<A>(MapCodec<A> codec) {
	public static <A> KeyDispatchDataCodec<A> of(MapCodec<A> codec) {
		return new KeyDispatchDataCodec<>(codec);
	}
}
