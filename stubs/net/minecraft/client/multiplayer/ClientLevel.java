// Stand-in for Minecraft's ClientLevel: the client's copy of the level the player is in (blocks, game
// time and dimension as the server syncs them).
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
	private final ServerPlayer synced;

	public ClientLevel(ServerPlayer synced) {
		super(true, null, null);
		this.synced = synced;
	}

	@Override
	public ResourceKey<Level> m_46472_() { return synced.m_9236_().m_46472_(); }
	@Override
	public long m_46467_() { return synced.m_9236_().m_46467_(); }
	@Override
	public BlockState m_8055_(BlockPos pos) { return synced.m_9236_().m_8055_(pos); }
	@Override
	public RegistryAccess m_9598_() { return synced.m_9236_().m_9598_(); }
}
