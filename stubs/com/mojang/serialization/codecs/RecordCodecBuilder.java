// Stand-in for DataFixerUpper's RecordCodecBuilder: decodes records of two or three fields.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.BiFunction;
import java.util.function.Function;

public record RecordCodecBuilder<O, F>(MapCodec<F> field) {
	/**
	 * Decode only, unlike DataFixerUpper's create, whose codec also encodes through each field's
	 * getter.
	 */
	public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
		return mapCodec(builder).codec();
	}

	public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
		return builder.apply(new Instance<>());
	}

	public interface Function3<A, B, C, R> {
		R apply(A a, B b, C c);
	}

	public interface P2<O, A, B> {
		MapCodec<O> apply(Instance<O> instance, BiFunction<A, B, O> constructor);
	}

	public interface P3<O, A, B, C> {
		MapCodec<O> apply(Instance<O> instance, Function3<A, B, C, O> constructor);
	}

	public static final class Instance<O> {
		public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
			return (i, f) -> o -> f.apply(a.field.decode(o), b.field.decode(o));
		}

		public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
			return (i, f) -> o -> f.apply(a.field.decode(o), b.field.decode(o), c.field.decode(o));
		}
	}
}
