// Stand-in for Minecraft's DensityFunction: a value at each block position in world generation.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.KeyDispatchDataCodec;

public interface DensityFunction {
	double compute(FunctionContext context);

	void fillArray(double[] output, ContextProvider contextProvider);

	DensityFunction mapChildren(Visitor visitor);

	double minValue();

	double maxValue();

	KeyDispatchDataCodec<? extends DensityFunction> codec();

	interface FunctionContext {
		int blockX();

		int blockZ();
	}

	interface ContextProvider {
		FunctionContext forIndex(int index);
	}

	interface Visitor {
		DensityFunction apply(DensityFunction function);
	}
}
