/*
 * Samples a memory-mapped grid of floats or doubles as a density function of block X and Z.
 * Coordinates are multiplied by scale and floored, zigzag-encoded to non-negative values,
 * bit-interleaved into a Morton index and wrapped modulo the element count, so every coordinate
 * lands in the file and the grid repeats. With interpolate set, four neighbouring cells are
 * blended bilinearly. Holding the MappedNoiseData keeps the mapping alive while this sampler
 * exists.
 */
package ing.slonk.noisemaps;

import ing.slonk.noisemaps.BackingFile.Format;

import java.lang.foreign.MemorySegment;
import java.lang.foreign.ValueLayout;
import java.nio.ByteOrder;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

public class RuntimeNoiseMap2D implements DensityFunction {
	private final MappedNoiseData data;
	private final Format format;
	private final MemorySegment segment;
	private final double scale;
	private final boolean interpolate;

	private final long totalElements;

	public RuntimeNoiseMap2D(MappedNoiseData data, NoiseMap2D params) {
		this.scale = params.scale();
		this.interpolate = params.interpolate();
		this.data = data;
		this.segment = data.getSegment();
		this.format = data.getFormat();
		ValueLayout layout = switch(format) {
			case Format.ZMortonFloat -> ValueLayout.JAVA_FLOAT;
			case Format.ZMortonDouble -> ValueLayout.JAVA_DOUBLE;
		};
		// Trailing bytes that do not fill an element are ignored; an empty file gives zero, and
		// the modulo in getIndex then throws ArithmeticException.
		this.totalElements = segment.byteSize() / layout.byteSize();
	}

	private long getIndex(int x, int z) {
		long zx = zigZag(x);
		long zz = zigZag(z);
		// Example: x=1, z=-1 gives zigzags 2 and 1, spread to 4 and 1; 1 shifted becomes 2, so the
		// index is 4|2=6 before the modulo.
		return (mortonSpread(zx) | (mortonSpread(zz) << 1)) % totalElements;
	}
	private static long zigZag(int n) {
		// Maps 0,-1,1,-2,2 to 0,1,2,3,4; shifting as a long keeps every int result within
		// 0..2^32-1, the 32 bits mortonSpread handles.
		return ( ((long) n) << 1) ^ (n >> 31);
	}
	private static long mortonSpread(long n) {
		// Moves bit k of the low 32 bits to bit 2k and leaves odd bits zero, e.g. 3 (0b11) becomes
		// 5 (0b101).
		n = (n | (n << 16)) & 0x0000FFFF0000FFFFL;
		n = (n | (n << 8)) & 0x00FF00FF00FF00FFL;
		n = (n | (n << 4)) & 0x0F0F0F0F0F0F0F0FL;
		n = (n | (n << 2)) & 0x3333333333333333L;
		n = (n | (n << 1)) & 0x5555555555555555L;
		return n;
	}

	private double getAtIndex(long index) {
		return switch(format) {
			// Values are stored little-endian
			case Format.ZMortonFloat -> segment.getAtIndex(ValueLayout.JAVA_FLOAT.withOrder(ByteOrder.LITTLE_ENDIAN), index);
			case Format.ZMortonDouble -> segment.getAtIndex(ValueLayout.JAVA_DOUBLE.withOrder(ByteOrder.LITTLE_ENDIAN), index);
		};
	}

	private double getAtCoords(int x, int z) {
		double scaledX = x * scale;
		double scaledZ = z * scale;
		// Floor, not a cast, so negatives round down: -0.5 gives -1 and dx stays in [0,1). With
		// scale 0.25, x=5 gives scaledX 1.25, x1=1, dx 0.25.
		int x1 = (int) Math.floor(scaledX);
		int z1 = (int) Math.floor(scaledZ);
		if (!interpolate){ return getAtIndex(getIndex(x1, z1)); }

		// Interpolated (bilinear interpolation)
		int x2 = x1 + 1;
		int z2 = z1 + 1;
		double dx = scaledX - x1;
		double dz = scaledZ - z1;

		double q11 = getAtIndex(getIndex(x1, z1));
		double q12 = getAtIndex(getIndex(x1, z2));
		double q21 = getAtIndex(getIndex(x2, z1));
		double q22 = getAtIndex(getIndex(x2, z2));

		// Blends along x, then along z; with q11=q12=0, q21=q22=1 and dx=0.25, both rows and the
		// result are 0.25.
		double r1 = q11 + dx * (q21 - q11);
		double r2 = q12 + dx * (q22 - q12);
		return r1 + dz * (r2 - r1);
	}

	@Override
	public double compute(FunctionContext context) {
		return getAtCoords(context.blockX(), context.blockZ());
	}

	@Override
	public void fillArray(double[] output, ContextProvider contextProvider) {
		// Reuse the last value for repeated columns to avoid recomputing the Morton lookup
		int lastX = Integer.MIN_VALUE;
		int lastZ = Integer.MIN_VALUE;
		double cachedValue = 0;
		for (int i = 0; i < output.length; i++) {
			FunctionContext context = contextProvider.forIndex(i);
			int x = context.blockX();
			int z = context.blockZ();

			// Only consecutive repeats reuse the value, e.g. cells in one column that share x and
			// z but differ in y.
			if (x == lastX && z == lastZ) {
				output[i] = cachedValue;
				continue;
			}

			cachedValue = getAtCoords(x, z);
			output[i] = cachedValue;
			lastX = x;
			lastZ = z;
		}
	}

	@Override
	public DensityFunction mapChildren(Visitor visitor) {
		// Has no child functions, so later passes keep this sampler and do not map the file again.
		return this;
	}

	@Override
	public double minValue() { return -1; }

	@Override
	public double maxValue() { return 1; }

	@Override
	public KeyDispatchDataCodec<? extends DensityFunction> codec() { return NoiseMap2D.CODEC; }
}
