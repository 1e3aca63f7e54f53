package net.solnolia.radiolib.api;

import net.solnolia.radiolib.radiation.RadType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/**
 * Disparado quando um jogador morre por dano de um dos tipos da lib.
 * Não-cancelável.
 */
public class RadiationDeathEvent extends Event {

    private final ServerPlayer player;
    /**
     * The first RadType, in values() order, whose damageKey matched the killing source. A death
     * matching several keys reports only that one.
     */
    private final RadType type;

    public RadiationDeathEvent(ServerPlayer player, RadType type) {
        this.player = player;
        this.type = type;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public RadType getType() {
        return type;
    }

    /** Id curto do tipo: rad, bio ou psy. */
    public String getTypeId() {
        return type.shortId;
    }
}
