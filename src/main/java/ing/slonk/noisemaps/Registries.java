package ing.slonk.noisemaps;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registries {
	public static class Dynamic {
		/**
		 * The namespace is written out and must stay equal to NoiseMaps.MOD_ID.
		 */
		public static ResourceKey<Registry<BackingFile>> BACKING_FILE =
			ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("noise-maps", "backing_file"));
	}
}
