package net.solnolia.radiolib.api;

import net.solnolia.radiolib.radiation.RadType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/**
 * Disparado quando o estágio de dose do jogador muda — não a cada tick, só
 * nas TRANSIÇÕES (a mudança é detectada contra um cache persistido no NBT,
 * ver {@link RadLibEvents#onPlayerTick}). Não-cancelável.
 */
public class RadiationStageEvent extends Event {

    private final ServerPlayer player;
    private final RadType type;
    private final String previousStage;
    private final String stage;

    public RadiationStageEvent(ServerPlayer player, RadType type, String previousStage, String stage) {
        this.player = player;
        this.type = type;
        this.previousStage = previousStage;
        this.stage = stage;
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

    /** Estágio atingido, ou "safe" se nenhum. */
    public String getStage() {
        return stage;
    }

    /** Estágio anterior, ou "safe" se não havia nenhum. */
    public String getPreviousStage() {
        return previousStage;
    }

    /** {@code true} quando o novo estágio é mais grave que o anterior. */
    public boolean isWorsening() {
        // For example, "low" → "high" is 1 → 3, which is worsening. "acute" → "safe" is not. Stage
        // names unknown to rank count as 0, the same as safe.
        return rank(stage) > rank(previousStage);
    }

    /**
     * The match is exact and case-sensitive. Stage names from DebuffConfig must be spelled exactly
     * as listed here to be ranked.
     */
    private static int rank(String s) {
        return switch (s) {
            case "low" -> 1;
            case "medium" -> 2;
            case "high" -> 3;
            case "acute" -> 4;
            default -> 0;       // safe
        };
    }
}
