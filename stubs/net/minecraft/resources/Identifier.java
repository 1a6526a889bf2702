// Stand-in for Minecraft's Identifier: a namespace and a path.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
	public static Identifier fromNamespaceAndPath(String namespace, String path) {
		return new Identifier(namespace, path);
	}

	/** Reads "namespace:path". */
	public static Identifier parse(String id) {
		String[] parts = id.split(":", 2);
		if (parts.length < 2) throw new IllegalArgumentException("Not namespace:path: " + id);
		return new Identifier(parts[0], parts[1]);
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
