// Stand-in for DataFixerUpper's Codec: decoding a Gson tree only; errors name the key or value at fault.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Codec<A> {
	Codec<String> STRING = JsonElement::getAsString;
	Codec<Double> DOUBLE = JsonElement::getAsDouble;
	Codec<Boolean> BOOL = JsonElement::getAsBoolean;

	A parse(JsonElement json);

	default MapCodec<A> fieldOf(String name) {
		return o -> {
			if (!o.has(name)) throw new IllegalArgumentException("No key " + name + " in " + o);
			return optionalFieldOf(name, null).decode(o);
		};
	}

	default MapCodec<A> optionalFieldOf(String name, A fallback) {
		return o -> {
			if (!o.has(name)) return fallback;
			try {
				return parse(o.get(name));
			} catch (RuntimeException e) {
				throw new IllegalArgumentException(name + ": " + e.getMessage(), e);
			}
		};
	}
}
