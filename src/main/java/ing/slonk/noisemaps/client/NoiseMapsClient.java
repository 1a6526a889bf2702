package ing.slonk.noisemaps.client;

import net.fabricmc.api.ClientModInitializer;

/**
 * No client-side setup is done; all registration happens in NoiseMaps.onInitialize.
 */
public class NoiseMapsClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		// This entrypoint is suitable for setting up client-specific logic, such as rendering.
	}
}
