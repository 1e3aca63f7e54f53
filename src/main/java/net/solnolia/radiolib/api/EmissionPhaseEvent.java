package net.solnolia.radiolib.api;

import net.solnolia.radiolib.radiation.EmissionState;
import net.minecraftforge.eventbus.api.Event;

/**
 * Evento de mudança de fase da emissão global, com a fase anterior e a nova.
 */
public class EmissionPhaseEvent extends Event {

    /**
     * Both phases are kept so listeners can tell which transition happened, not just where it
     * landed.
     */
    private final EmissionState.Phase previous;
    private final EmissionState.Phase emissionPhase;

    public EmissionPhaseEvent(EmissionState.Phase previousEmissionPhase, EmissionState.Phase emissionPhase) {
        previous = previousEmissionPhase;
        this.emissionPhase = emissionPhase;
    }

    public EmissionState.Phase getEmissionPhase() {
        return emissionPhase;
    }

    public EmissionState.Phase getPreviousEmissionPhase() {
        return previous;
    }

    /** Nome (do enum) da fase atual. */
    public String getPhaseName() {
        return emissionPhase.name();
    }

    /** {@code true} ao transicionar de IDLE→WARMUP. */
    public boolean isStarting() {
        // Both ends must match. A jump from IDLE to any phase other than WARMUP does not count as
        // starting.
        return previous == EmissionState.Phase.IDLE && emissionPhase == EmissionState.Phase.WARMUP;
    }

    /** {@code true} ao chegar em PEAK. */
    public boolean isPeak() {
        return emissionPhase == EmissionState.Phase.PEAK;
    }

    /** {@code true} ao voltar para IDLE (emissão encerrada). */
    public boolean isEnding() {
        // Checks only the new phase, so any transition into IDLE counts as ending, whatever the
        // previous phase was.
        return emissionPhase == EmissionState.Phase.IDLE;
    }
}
