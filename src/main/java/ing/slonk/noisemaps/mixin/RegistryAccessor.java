/*
 * Mixin accessor onto BuiltInRegistries exposing its static LOADERS map and WRITABLE_REGISTRY.
 * Mixin replaces the AssertionError bodies when the class loads, so they run only if the mixin is
 * not applied.
 */
package ing.slonk.noisemaps.mixin;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.WritableRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BuiltInRegistries.class)
public interface RegistryAccessor {
    @Accessor("LOADERS")
    static Map<Identifier, Supplier<?>> loaders() {
		throw new AssertionError();
	}

    @Accessor("WRITABLE_REGISTRY")
    static WritableRegistry<WritableRegistry<?>> writableRegistry() {
		throw new AssertionError();
	}
}
