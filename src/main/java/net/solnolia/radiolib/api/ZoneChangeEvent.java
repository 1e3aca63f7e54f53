package net.solnolia.radiolib.api;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/**
 * Disparado quando o conjunto de zonas nomeadas de um jogador muda entre duas
 * verificações da lib (~1×/s), comparado contra um cache persistido no NBT
 * (ver {@link RadLibEvents#onPlayerTick}). Zonas anônimas (nome vazio) NÃO
 * entram no evento. Não-cancelável.
 */
public class ZoneChangeEvent extends Event {

    private final ServerPlayer player;
    private final List<String> entered;
    private final List<String> exited;
    /** Conjunto completo de zonas do jogador após a mudança. */
    private final List<String> current;

    public ZoneChangeEvent(ServerPlayer player, List<String> entered, List<String> exited,
                           List<String> current) {
        this.player = player;
        this.entered = entered;
        this.exited = exited;
        // The lists are stored as given, not copied. A listener that mutates them changes what
        // later listeners see.
        this.current = current;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** Zonas que o jogador PASSOU a estar dentro. */
    public List<String> getEntered() {
        return entered;
    }

    /** Zonas em que o jogador ESTAVA e deixou de estar. */
    public List<String> getExited() {
        return exited;
    }

    /**
     * Holds only named zones, in the order ZoneConfig.zonesAt returned them. This is the same
     * content written to the cache.
     */
    public List<String> getCurrent() { return current; }
}
