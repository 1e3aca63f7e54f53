package net.solnolia.radiolib.radiation;

// Client-only mirror of EmissionState (synced via RadNetwork). Lets the sky
// renderer read the phase + window without touching the server-only state.
public final class EmissionClientData {

    /**
     * These fields are written together in apply() but are separate volatiles, so a reader may see
     * a new phase alongside the previous window.
     */
    public static volatile EmissionState.Phase phase = EmissionState.Phase.IDLE;
    public static volatile long startTick = 0;
    public static volatile long endTick = 0;

    private EmissionClientData() {}

    public static void apply(EmissionState.Phase p, long start, long end) {
        phase = p;
        startTick = start;
        endTick = end;
    }

    public static boolean active() { return phase != EmissionState.Phase.IDLE; }

    // 0..1 brightness: warmup eases up to 0.85, peak = 1, fade eases down from 0.85.
    public static float intensity(long now) {
        return switch (phase) {
            case IDLE -> 0f;
            case WARMUP -> 0.85f * smooth(progress(now));
            case PEAK -> 1f;
            // FADE starts at 0.85 rather than 1, so leaving PEAK drops brightness in one step.
            case FADE -> 0.85f * (1f - smooth(progress(now)));
        };
    }

    // Smoothstep ease so the warmup/fade-in opens slowly instead of a linear ramp.
    private static float smooth(float p) {
        p = Math.max(0f, Math.min(1f, p));
        return p * p * (3f - 2f * p);
    }

    // Discrete level derived from intensity; 0 = nothing, else 1..6.
    public static int level(long now) {
        float i = intensity(now);
        if (i <= 0.01f) return 0;
        // Intensity 0.85 gives round(5.1) = 5, and PEAK gives 6. The lower clamp keeps small
        // values above 0.01 at level 1, e.g. 0.05 gives round(0.3) = 0, raised to 1.
        return Math.max(1, Math.min(6, Math.round(i * 6f)));
    }

    private static float progress(long now) {
        long span = endTick - startTick;
        // An empty or reversed window counts as finished, so WARMUP shows 0.85 and FADE shows 0.
        if (span <= 0) return 1f;
        return Math.max(0f, Math.min(1f, (float) (now - startTick) / span));
    }
}
