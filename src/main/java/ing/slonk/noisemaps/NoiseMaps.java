package ing.slonk.noisemaps;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.util.concurrent.UncheckedExecutionException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.concurrent.ExecutionException;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.registry.DynamicRegistries;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoiseMaps implements ModInitializer {
	public static final String MOD_ID = "noise-maps";

    // This logger is used to write text to the console and the log file.
    // It is considered best practice to use your mod id as the logger's name.
    // That way, it's clear which mod wrote info, warnings, and errors.
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Weak values: an entry lives only while something, such as a RuntimeNoiseMap2D, holds the
	 * mapping. After that its cleaner unmaps the file.
	 */
	private static final Cache<Path, MappedNoiseData> LOADED_MAPS = CacheBuilder.newBuilder()
		.weakValues()
		.build();


    @Override
    public void onInitialize() {
		LOGGER.info("Hello Fabric world!");
		Registry.register(
			BuiltInRegistries.DENSITY_FUNCTION_TYPE,
			id("noise_map_2d"),
			NoiseMap2D.CODEC.codec()
		);
		DynamicRegistries.register(
			Registries.Dynamic.BACKING_FILE,
			BackingFile.CODEC
		);
    }

	protected static MappedNoiseData map(BackingFile backingFile) throws IOException {
		// The absolute path is the key, so different spellings of one file share one mapping. That
		// mapping keeps the format of the entry that loaded it first.
		Path filePath = Path.of(backingFile.path()).toAbsolutePath();
		try {
			return LOADED_MAPS.get(filePath, () -> {
				try {
					return MappedNoiseData.map(backingFile);
				} catch (IOException e) { throw new UncheckedIOException(e); }
			});
		} catch (ExecutionException | UncheckedExecutionException e) {
			if (e.getCause() instanceof UncheckedIOException io) {
				throw io.getCause();
			}
			throw new RuntimeException(e);
		}
	}

	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
