/*
 * Holds the key of the dynamic registry for BackingFile entries, named "backing_file" in this
 * mod's namespace.
 */
package ing.slonk.noisemaps;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registries {
	public static class Dynamic {
		public static ResourceKey<Registry<BackingFile>> BACKING_FILE =
			ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath(NoiseMaps.MOD_ID, "backing_file"));
	}
}
