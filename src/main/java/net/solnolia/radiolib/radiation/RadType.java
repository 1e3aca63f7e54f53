/*
 * Each constant carries a long id, a short id used in attribute names and NBT keys, six tier
 * values, a base decay per update, and a damage-type key radiolib:<id>. Index 0 of tierBase is the
 * tier-0 base, and indices 1 to 5 are the thresholds that GeigerSoundHandler compares against.
 */
package net.solnolia.radiolib.radiation;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** The three radiation types. */
public enum RadType {
    RAD ("radiation",      "rad",  new double[]{2.12,   8, 20,  40,  70,   400}, 2.0),
    BIO ("bio_radiation",  "bio",  new double[]{1.1,    4,  10, 22,  45,   250}, 1.0),
    PSY ("psy_radiation",  "psy",  new double[]{3.15,   6,  15, 30,  55,   300}, 3.0);

    public final String id;
    public final String shortId;
    public final double[] tierBase;
    public final double decay; // base decay per update toward 0 (see RadTracker for calculations)
    public final ResourceKey<DamageType> damageKey;

    RadType(String id, String shortId, double[] tierBase, double decay) {
        this.id = id;
        this.shortId = shortId;
        this.tierBase = tierBase;
        this.decay = decay;
        this.damageKey = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("radiolib", id));
    }

    /** Base ambient value for a severity tier (0 = safe, 5 = max tier). */
    public double baseForTier(int tier) {
        // Out-of-range tiers are clamped: -1 reads index 0 and 9 reads index 5.
        return tierBase[Math.max(0, Math.min(5, tier))];
    }

    /** NBT key for the accumulated dose. */
    public String doseKey() {
        return "dose_" + shortId;
    }

    public static RadType byId(String s) {
        if (s == null) return null;
        for (RadType t : values()) {
            // Matching ignores case and accepts the short id, the long id or the constant name, so
            // "rad", "Radiation" and "RAD" all give RAD; unknown strings give null.
            if (t.shortId.equalsIgnoreCase(s) || t.id.equalsIgnoreCase(s) || t.name().equalsIgnoreCase(s)) {
                return t;
            }
        }
        return null;
    }
}
