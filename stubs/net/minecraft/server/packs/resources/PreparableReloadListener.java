// Stand-in for Minecraft's PreparableReloadListener: a resource reload step that waits at a barrier.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public interface PreparableReloadListener {
	CompletableFuture<Void> reload(PreparationBarrier barrier, Object resourceManager, Object preparationsProfiler,
			Object reloadProfiler, Executor backgroundExecutor, Executor gameExecutor);

	interface PreparationBarrier {
		<T> CompletableFuture<T> m_6769_(T value);
	}
}
