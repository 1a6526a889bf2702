// The example plays the game's part: it starts the mod, loads a data pack and samples its density functions.
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.registry.DynamicRegistries;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Run start before load: load finds registries and density-function types only through what the
 * mod's entrypoints registered.
 */
public class Example {
	/**
	 * Carries only the block x and z that FunctionContext asks for.
	 */
	public record Column(int blockX, int blockZ) implements DensityFunction.FunctionContext {}

	public static void main(String[] args) throws Exception {
		start();
		// Without an argument the pack is example/pack, and functions print in the order load
		// returns them.
		for (var function : load(Path.of(args.length > 0 ? args[0] : "example/pack")).entrySet()) {
			System.out.println(function.getKey() + " at x, z = -2..2; compute(0, 0) = " + function.getValue().compute(new Column(0, 0)));
			for (int z = -2; z <= 2; z++) {
				// row copies z because the lambda below may capture only an effectively final
				// local.
				int row = z;
				double[] values = new double[5];
				// Index i of 0..4 maps to x = i - 2, so values[0] is x = -2 and values[4] is x = 2
				// on this row.
				function.getValue().fillArray(values, i -> new Column(i - 2, row));
				System.out.println(Arrays.toString(values));
			}
		}
	}

	public static void start() throws Exception {
		JsonObject entrypoints = json("/fabric.mod.json").getAsJsonObject("entrypoints");
		// All main initializers run before any client initializer, each built through its
		// no-argument constructor.
		for (var name : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(name)).onInitialize();
		for (var name : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(name)).onInitializeClient();
	}

	/** Reads a JSON object from the classpath, as the loader reads fabric.mod.json and mixin configs. */
	public static JsonObject json(String resource) throws IOException {
		// The leading slash resolves from the classpath root; a missing resource gives a null
		// stream, and the reader's constructor then throws NullPointerException.
		try (var in = new InputStreamReader(Example.class.getResourceAsStream(resource))) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	/**
	 * The element must be a string holding a fully qualified class name whose class has an
	 * accessible no-argument constructor.
	 */
	private static Object create(JsonElement name) throws ReflectiveOperationException {
		return Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
	}

	/** Fills each data-pack registry, then returns the pack's density functions, bound. */
	public static Map<Identifier, DensityFunction> load(Path pack) throws IOException {
		// Every dynamic registry is filled before any density function decodes, so a function can
		// refer to an entry by id, such as a backing file t:v.
		for (var registry : DynamicRegistries.getDynamicRegistries()) fill(pack, registry);
		Map<Identifier, DensityFunction> functions = new LinkedHashMap<>();
		for (var entry : read(pack, "worldgen/density_function").entrySet()) {
			JsonObject json = entry.getValue().getAsJsonObject();
			// The "type" string picks the codec the function is decoded with.
			var type = BuiltInRegistries.DENSITY_FUNCTION_TYPE.getValue(Identifier.parse(json.get("type").getAsString()));
			// Passing each function through mapChildren, even with the identity visitor, gives the
			// bound form; the test shows that a NoiseMap2D not passed through it throws on
			// compute.
			functions.put(entry.getKey(), type.decode(json).mapChildren(function -> function));
		}
		return functions;
	}

	private static <T> void fill(Path pack, DynamicRegistries.Entry<T> registry) throws IOException {
		Identifier key = registry.key().location();
		var target = BuiltInRegistries.lookup(registry.key());
		for (var entry : read(pack, key.namespace() + "/" + key.path()).entrySet()) {
			// Entries register one by one in sorted path order; if one fails to parse, the loop
			// stops with the earlier entries already registered.
			target.register(entry.getKey(), registry.codec().parse(entry.getValue()));
		}
	}

	/** Reads data/<namespace>/<folder>/<name>.json as <namespace>:<name>. */
	private static Map<Identifier, JsonElement> read(Path pack, String folder) throws IOException {
		Path data = pack.resolve("data");
		// Each * matches within one path segment, so the first matches just the namespace folder
		// and files in deeper subfolders are skipped.
		PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:*/" + folder + "/*.json");
		Map<Identifier, JsonElement> entries = new LinkedHashMap<>();
		// The stream holds directories open, so try-with-resources closes it; a pack without a
		// data folder makes walk throw.
		try (var files = Files.walk(data)) {
			// Paths are relativized so the glob matches from the namespace down, and sorted so the
			// map keeps a stable order.
			for (Path file : files.map(data::relativize).filter(matcher::matches).sorted().toList()) {
				String name = file.getFileName().toString();
				// getName(0) is the namespace folder and dropping five characters strips ".json",
				// so t/worldgen/density_function/f0.json becomes t:f0.
				entries.put(Identifier.fromNamespaceAndPath(file.getName(0).toString(), name.substring(0, name.length() - 5)),
					JsonParser.parseString(Files.readString(data.resolve(file))));
			}
		}
		return entries;
	}
}
