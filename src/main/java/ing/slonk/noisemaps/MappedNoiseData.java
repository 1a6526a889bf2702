/*
 * Memory-maps a backing file read-only in full and keeps its format, handing the segment to
 * samplers in this package. The mapping lives in a shared arena, so several threads may read it.
 * It is released when close is called or, failing that, once this object becomes unreachable.
 */
package ing.slonk.noisemaps;

import java.io.IOException;
import java.lang.foreign.Arena;
import java.lang.foreign.MemorySegment;
import java.lang.ref.Cleaner;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class MappedNoiseData {
	private static final Cleaner CLEANER = Cleaner.create();
	private final MemorySegment segment;
	private final BackingFile.Format format;
	private final Cleaner.Cleanable cleanable;

	private MappedNoiseData(MemorySegment segment, Arena arena, BackingFile.Format format) {
		this.segment = segment;
		this.format = format;
		// The action refers only to the arena, not to this object; capturing this would keep it
		// reachable and the cleaner would never run. Cleanable.clean runs the action at most once.
		this.cleanable = CLEANER.register(this, arena::close);
	}

	public static MappedNoiseData map(BackingFile backingFile) throws IOException {
		Path filePath = Path.of(backingFile.path());

		// The channel closes on return, but the segment stays valid until its arena is closed.
		try (FileChannel channel = FileChannel.open(filePath, StandardOpenOption.READ)) {
			// The arena is closed by the cleaner once this object becomes unreachable
			@SuppressWarnings("resource")
			Arena arena = Arena.ofShared();
			MemorySegment segment = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size(), arena);
			return new MappedNoiseData(segment, arena, backingFile.format());
		}
	}

	protected MemorySegment getSegment() {
		return segment;
	}
	public BackingFile.Format getFormat() {
		return format;
	}
	/**
	 * After this, any read of the segment throws IllegalStateException.
	 */
	public void close() {
		cleanable.clean();
	}
}
