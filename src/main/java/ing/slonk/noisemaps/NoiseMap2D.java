/*
 * Parses the data-driven 2D noise map density function: a registry-backed file reference, an
 * optional scale (default 1.0) and an interpolate flag (default false). This form cannot sample.
 * mapChildren maps the file through NoiseMaps.map, which reuses one mapping per absolute path
 * while it is still referenced, and returns a RuntimeNoiseMap2D that does the sampling.
 */
package ing.slonk.noisemaps;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.IOException;

import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

public record NoiseMap2D(
	Holder<BackingFile> backingFile,
	double scale,
	boolean interpolate
) implements DensityFunction {
	/**
	 * Through RegistryFileCodec, "file" may be an id in the backing file registry or an inline
	 * entry.
	 */
	public static final MapCodec<NoiseMap2D> DATA_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
		RegistryFileCodec.create(Registries.Dynamic.BACKING_FILE, BackingFile.CODEC)
			.fieldOf("file")
			.forGetter(NoiseMap2D::backingFile),
		Codec.DOUBLE
			.optionalFieldOf("scale", 1.0)
			.forGetter(NoiseMap2D::scale),
		Codec.BOOL
			.optionalFieldOf("interpolate", false)
			.forGetter(NoiseMap2D::interpolate)
	).apply(i, NoiseMap2D::new));
	public static final KeyDispatchDataCodec<NoiseMap2D> CODEC = KeyDispatchDataCodec.of(NoiseMap2D.DATA_CODEC);

	@Override
	public double compute(FunctionContext context) {
		// Sampling throws, so only the RuntimeNoiseMap2D that mapChildren produces reads values.
		throw new IllegalStateException("ing.slonk.noisemap.NoiseMap used in sampling");
	}

	@Override
	public void fillArray(double[] doubles, ContextProvider contextProvider) {
		throw new IllegalStateException("ing.slonk.noisemap.NoiseMap used in sampling");
	}


	@Override
	public DensityFunction mapChildren(Visitor visitor) {
		MappedNoiseData data;
		try { data = NoiseMaps.map(backingFile.value()); }
		catch (IOException e) {
			// mapChildren cannot throw IOException, so a missing or unreadable file surfaces as an
			// unchecked exception.
			throw new RuntimeException("slonked that zoid too hard", e);
		}
		return new RuntimeNoiseMap2D(data, this);
	}

	@Override
	public double minValue() { return -1; }

	@Override
	public double maxValue() { return 1; }

	@Override
	public KeyDispatchDataCodec<? extends DensityFunction> codec() { return CODEC; }
}
