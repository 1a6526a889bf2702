/*
 * Tests the noise-maps mod through Example, with the entrypoints run once before all tests. Tests
 * that call load build a fresh pack under a temporary folder: a six-value little-endian backing
 * file registered as t:v, plus JSON functions of type noise-maps:noise_map_2d. They then sample
 * those functions at block positions. Other tests decode backing-file entries directly with
 * BackingFile.CODEC, check that NoiseMaps.map shares one mapping across spellings of a path, and
 * match the mixin accessors against BuiltInRegistries fields by name and generic type.
 */
package ing.slonk.noisemaps;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import example.Example;
import example.Example.Column;
import java.io.IOException;
import java.lang.foreign.ValueLayout;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.*;
import java.util.Map;
import net.fabricmc.fabric.api.event.registry.DynamicRegistries;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.DensityFunction;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.gen.Accessor;

class NoiseMapsTest {
	@TempDir
	static Path dir;

	/**
	 * Entrypoints run once per class, because what they register goes into static registries
	 * shared by every test.
	 */
	@BeforeAll
	static void start() throws Exception {
		Example.start();
	}

	/** A pack whose backing file t:v holds 0.5, 1.5 .. 5.5, and a function t:fN of each set of fields; FILE is the file's path. */
	static Map<Identifier, DensityFunction> load(String format, String... functions) throws IOException {
		Path pack = Files.createTempDirectory(dir, "p"), data = pack.resolve("data/t");
		// Six values take 24 bytes as floats or 48 as doubles; any format other than "float"
		// writes doubles, and element i holds i + 0.5.
		ByteBuffer values = ByteBuffer.allocate(format.equals("float") ? 24 : 48).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < 6; i++) {
			if (format.equals("float")) values.putFloat(i + 0.5f); else values.putDouble(i + 0.5);
		}
		// FILE in a function string is replaced with this path, for inline backing files.
		String file = Files.write(pack.resolve("v.bin"), values.array()).toString();
		Files.createDirectories(data.resolve("noise-maps/backing_file"));
		Files.createDirectories(data.resolve("worldgen/density_function"));
		// Gson's parser is lenient, so the unquoted keys and single-quoted strings written here
		// are accepted.
		Files.writeString(data.resolve("noise-maps/backing_file/v.json"), "{path: '" + file + "', format: " + format + "}");
		for (int i = 0; i < functions.length; i++) {
			// Each function string follows the type, so the string at index i becomes function
			// t:fi.
			Files.writeString(data.resolve("worldgen/density_function/f" + i + ".json"), "{type: 'noise-maps:noise_map_2d', " + functions[i].replace("FILE", file) + "}");
		}
		// Each call registers t:v again in the shared static registry, replacing the earlier
		// pack's entry, so a test reads its own file.
		return Example.load(pack);
	}

	static double at(Map<Identifier, DensityFunction> functions, int n, int x, int z) {
		return functions.get(Identifier.parse("t:f" + n)).compute(new Column(x, z));
	}

	@Test
	void startRegistersTheTypeAndTheBackingFileRegistry() {
		// assertSame requires the very codec held by NoiseMap2D.CODEC to be the one registered.
		assertSame(NoiseMap2D.CODEC.codec(), BuiltInRegistries.DENSITY_FUNCTION_TYPE.getValue(NoiseMaps.id("noise_map_2d")));
		var entry = new DynamicRegistries.Entry<>(Registries.Dynamic.BACKING_FILE, BackingFile.CODEC);
		// Entry is a record, so contains matches only when both the key and the codec equal the
		// registered ones.
		assertTrue(DynamicRegistries.getDynamicRegistries().contains(entry));
	}

	@Test
	void backingFileEntriesDecodeOrNameTheFault() {
		assertEquals(new BackingFile("a", BackingFile.Format.ZMortonFloat), file("{path: a, format: float}"));
		// Without a format the entry falls back to ZMortonDouble.
		assertEquals(BackingFile.Format.ZMortonDouble, file("{path: a}").format());
		// An error names the unknown value, or the key that is missing.
		assertTrue(assertThrows(IllegalArgumentException.class, () -> file("{path: a, format: half}")).getMessage().contains("half"));
		assertTrue(assertThrows(IllegalArgumentException.class, () -> file("{format: float}")).getMessage().contains("path"));
	}

	static BackingFile file(String json) {
		return BackingFile.CODEC.parse(JsonParser.parseString(json));
	}

	@Test
	void functionsReadCellsInZigzagMortonOrder() throws IOException {
		// Function 0 reads one cell per block; function 1, at scale 0.5 with interpolation, lands
		// block 1 halfway between cells.
		var f = load("float", "file: 't:v', scale: 1", "file: 't:v', scale: 0.5, interpolate: true");
		// (1, 0) is element 4, (0, -1) 2, (-1, 0) 1, and (1, 1), element 12, wraps to 0
		assertArrayEquals(new double[] {4.5, 2.5, 1.5, 0.5}, new double[] {at(f, 0, 1, 0), at(f, 0, 0, -1), at(f, 0, -1, 0), at(f, 0, 1, 1)});
		// Halfway between elements 0 and 4, 1 and 0, and 0 and 8, which wraps to 2
		assertArrayEquals(new double[] {2.5, 1, 1.5}, new double[] {at(f, 1, 1, 0), at(f, 1, -1, 0), at(f, 1, 0, 1)});
		double[] row = new double[6];
		// Integer division maps indexes 0..5 to x = -1, -1, 0, 0, 1, 1, so fillArray must agree
		// with compute at each repeated x.
		f.get(Identifier.parse("t:f1")).fillArray(row, i -> new Column(i / 2 - 1, -1));
		for (int i = 0; i < 6; i++) assertEquals(at(f, 1, i / 2 - 1, -1), row[i]);
	}

	@Test
	void scaleDefaultsToOneCellABlock() throws IOException {
		var f = load("float", "file: 't:v'");
		// At one cell a block, (0, 0) and (1, 0) read elements 0 and 4.
		assertNotEquals(at(f, 0, 0, 0), at(f, 0, 1, 0));
	}

	@Test
	void inlineFilesReadDoublesAndUnknownOrMissingFilesFail() throws IOException {
		// An inline file given as an object with only a path uses the double format and reads 4.5
		// at (1, 0), like the float pack.
		assertEquals(4.5, at(load("double", "file: {path: 'FILE'}, scale: 1"), 0, 1, 0));
		// An unknown id fails while the pack loads, and the message names the id.
		assertTrue(assertThrows(IllegalArgumentException.class, () -> load("float", "file: 't:none'")).getMessage().contains("t:none"));
		// The file is opened during load, so a path that does not exist fails there and not at the
		// first compute.
		var e = assertThrows(RuntimeException.class, () -> load("float", "file: {path: 'FILE.gone'}"));
		assertEquals("slonked that zoid too hard", e.getMessage());
		assertInstanceOf(NoSuchFileException.class, e.getCause());
		// A NoiseMap2D built directly, without going through mapChildren, has no mapping, so
		// compute throws.
		var unbound = new NoiseMap2D(() -> new BackingFile("x", BackingFile.Format.ZMortonFloat), 1, false);
		assertThrows(IllegalStateException.class, () -> unbound.compute(new Column(0, 0)));
	}

	@Test
	void spellingsOfAFileShareAMappingThatCloseUnmaps() throws IOException {
		// The path is relative to the working directory, so it and its absolute form name the same
		// file.
		Path file = Files.write(Path.of("target/m.bin"), new byte[8]);
		var mapped = NoiseMaps.map(new BackingFile(file.toString(), BackingFile.Format.ZMortonDouble));
		assertSame(mapped, NoiseMaps.map(new BackingFile(file.toAbsolutePath().toString(), BackingFile.Format.ZMortonDouble)));
		mapped.close();
		// Once closed, the segment's memory is released, and any read throws
		// IllegalStateException.
		assertThrows(IllegalStateException.class, () -> mapped.getSegment().get(ValueLayout.JAVA_BYTE, 0));
	}

	@Test
	void mixinConfigNamesAccessorsOfTheRegistryFields() throws Exception {
		// Follows the first mixin config named in fabric.mod.json to its package and its first
		// mixin class.
		var config = Example.json("/" + Example.json("/fabric.mod.json").getAsJsonArray("mixins").get(0).getAsString());
		var mixin = Class.forName(config.get("package").getAsString() + "." + config.getAsJsonArray("mixins").get(0).getAsString());
		for (Method accessor : mixin.getDeclaredMethods()) {
			// getDeclaredField finds the field even if it is private; its generic type must equal
			// the accessor's return type.
			var field = BuiltInRegistries.class.getDeclaredField(accessor.getAnnotation(Accessor.class).value());
			assertEquals(field.getGenericType(), accessor.getGenericReturnType());
		}
	}
}
