/*
 * Describes a noise data file as a path plus the element type stored in it; the codec requires
 * "path" and uses double when "format" is missing.
 */
package ing.slonk.noisemaps;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.StringRepresentable;

public record BackingFile(
	String path,
	Format format
) {
	public static Codec<BackingFile> CODEC = RecordCodecBuilder.create(i -> i.group(
		Codec.STRING.fieldOf("path").forGetter(BackingFile::path),
		Format.CODEC
			.optionalFieldOf("format", Format.ZMortonDouble)
			.forGetter(BackingFile::format)
	).apply(i, BackingFile::new));

	public enum Format implements StringRepresentable {
		ZMortonFloat,
		ZMortonDouble
		;

		public static final Codec<Format> CODEC = StringRepresentable.fromEnum(Format::values);

		/**
		 * These strings, not the constant names, are what the "format" field holds.
		 */
		public String getSerializedName() { return switch (this) {
			case ZMortonFloat -> "float";
			case ZMortonDouble -> "double";
		}; }
	}
}
