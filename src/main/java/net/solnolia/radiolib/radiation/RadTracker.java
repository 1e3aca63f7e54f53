/*
 * Doses for each RadType are doubles under the "radlib" compound of the player's persistent data.
 * The static get, set, add and clear helpers and the tick handler all read and write that single
 * compound, and setDose floors values at 0. The tick handler runs once every INTERVAL ticks,
 * counted by player.f_19797_, and reads timed resistance and decay boosts from the same compound
 * under rb_ and db_ keys. Death removes the whole compound, which also drops any active boosts.
 */
package net.solnolia.radiolib.radiation;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The core loop. Every INTERVAL ticks, for each radiation type:
 *   ambient (from zones) -> absorbed (after resistance + intake multiplier + emission)
 *     -> accumulate dose -> decay toward 0 -> apply debuff stage.
 *
 * Creative and spectator players are skipped; their stored doses are left untouched.
 */
@Mod.EventBusSubscriber(modid = "radiolib")
public class RadTracker {

    private static final int INTERVAL = 20; // ticks (1 second)

    public static final String ROOT = "radlib";

    public static double getDose(Player player, RadType type) {
        return player.getPersistentData().m_128469_(ROOT).m_128459_(type.doseKey());
    }

    public static void setDose(Player player, RadType type, double value) {
        CompoundTag data = player.getPersistentData().m_128469_(ROOT);
        // Because of the floor, addDose can never make a dose negative: 3 plus -5 stores 0.
        data.m_128347_(type.doseKey(), Math.max(0.0, value));
        player.getPersistentData().m_128365_(ROOT, data);
    }

    public static void addDose(Player player, RadType type, double amount) {
        setDose(player, type, getDose(player, type) + amount);
    }

    public static void clearDose(Player player, RadType type) {
        setDose(player, type, 0.0);
    }

    public static void clearAllDoses(Player player) {
        // Removing ROOT also drops the timed rb_ and db_ boosts stored beside the doses.
        player.getPersistentData().m_128473_(ROOT);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        Level level = player.m_9236_();
        if (level.f_46443_) return;

        if (player.m_5833_() || player.m_7500_()) return;
        // The count belongs to each player, so different players update on different ticks; each
        // update covers one second's worth at an INTERVAL of 20.
        if ((player.f_19797_ % INTERVAL) != 0) return;

        Map<RadType, Double> ambient = ZoneConfig.ambientFor(player);
        boolean inBunker = ZoneConfig.isInBunker(player);
        long now = level.m_46467_();
        CompoundTag data = player.getPersistentData().m_128469_(ROOT);

        for (RadType type : RadType.values()) {
            // In a bunker, ambient is zeroed for every type.
            double amb = inBunker ? 0.0 : ambient.getOrDefault(type, 0.0);

            // timed resistance boost stored in NBT, added on top of the resistance attribute
            double resBoost = now < data.m_128454_("rb_until_" + type.shortId)
                    ? data.m_128459_("rb_amt_" + type.shortId) : 0.0;
            double resistance = player.m_21133_(RadAttributes.resistance(type).get()) + resBoost;

            // Example: ambient 40 with resistance 1 gives 40 / 2 = 20, and an intake multiplier of
            // 1.5 raises that to 30; with resistance 0 the full ambient passes through.
            double absorbed = amb / (1.0 + resistance);
            absorbed *= player.m_21133_(RadAttributes.intakeMult(type).get());

            // emission is added directly, unaffected by resistance; skipped inside a bunker
            if (!inBunker) absorbed += player.m_21133_(RadAttributes.emission(type).get());

            // timed decay boost stored in NBT, added to the decay multiplier
            double decayBoost = now < data.m_128454_("db_until_" + type.shortId)
                    ? data.m_128459_("db_amt_" + type.shortId) : 0.0;
            double decayMult = player.m_21133_(RadAttributes.decayMult(type).get()) + decayBoost;
            // Example for RAD: base decay 2.0 times a multiplier of 1 plus a decay boost of 0.5
            // removes 3.0 per update.
            double decay = type.decay * decayMult;

            // Absorption and decay apply in one step with a floor of 0: dose 1 with 0.5 absorbed
            // and decay 2 becomes 0, not -0.5.
            double dose = Math.max(0.0, data.m_128459_(type.doseKey()) + absorbed - decay);
            data.m_128347_(type.doseKey(), dose);

            double cap = player.m_21133_(RadAttributes.cap(type).get());
            // The stored dose is not limited by cap. Choosing a stage from dose and cap is left to
            // DebuffConfig.activeStage, and null means nothing applies.
            DebuffConfig.Stage stage = DebuffConfig.activeStage(type, dose, cap);
            if (stage != null) applyStage(player, level, type, stage);
        }
        // The compound is written back once, after every type has been updated.
        player.getPersistentData().m_128365_(ROOT, data);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player player) {
            clearAllDoses(player);
        }
    }

    private static void applyStage(Player player, Level level, RadType type, DebuffConfig.Stage stage) {
        // Damage needs both a positive amount and a random draw below stage.chance; for example, a
        // chance of 0.25 hits on about one update in four.
        if (stage.damage > 0 && level.m_213780_().m_188500_() < stage.chance) {
            DamageSource src = source(level, type);
            // If no damage type is registered for this RadType, source returns null and no damage
            // is dealt.
            if (src != null) player.m_6469_(src, stage.damage);
        }
        for (DebuffConfig.Effect e : stage.effects) {
            MobEffect mob = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(e.id));
            // Each effect lasts 40 ticks, twice INTERVAL, so it is renewed before it runs out for
            // as long as the stage stays active.
            if (mob != null) player.m_7292_(new MobEffectInstance(mob, 40, e.amplifier, false, false, true));
        }
    }

    private static DamageSource source(Level level, RadType type) {
        // Any failure in the lookup, such as a missing radiolib:<id> damage type, gives null
        // instead of throwing.
        try {
            Holder<DamageType> h = level.m_9598_()
                    .m_175515_(Registries.f_268580_)
                    .m_246971_(type.damageKey);
            return new DamageSource(h);
        } catch (Exception e) {
            return null;
        }
    }
}
