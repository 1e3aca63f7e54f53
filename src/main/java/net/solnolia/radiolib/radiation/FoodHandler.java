/*
 * When a player finishes using an item on the server, looks up that item's per-type effects and
 * applies them to the player's persistent "radlib" tag. A flush lowers the stored dose
 * immediately. A decay boost and a resistance grant are each stored as an amount plus an expiry
 * tick, so a repeat use overwrites them instead of stacking.
 */
package net.solnolia.radiolib.radiation;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Food/drink mechanics on finish-use: instant flush of current dose, plus a
// timed decay boost and/or timed resistance grant stored as amount + expiry
// tick in the player's persistent data.
@Mod.EventBusSubscriber(modid = "radiolib")
public class FoodHandler {

    static final String ROOT = "radlib";

    @SubscribeEvent
    public static void onUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Skips the client side, so the data changes only once per use.
        if (player.m_9236_().f_46443_) return;

        Map<RadType, FoodConfig.FoodEffect> cfg = FoodConfig.get(event.getItem().m_41720_());
        if (cfg == null) return;

        long now = player.m_9236_().m_46467_();
        CompoundTag data = player.getPersistentData().m_128469_(ROOT);

        for (Map.Entry<RadType, FoodConfig.FoodEffect> e : cfg.entrySet()) {
            RadType t = e.getKey();
            FoodConfig.FoodEffect fe = e.getValue();

            if (fe.flush > 0) {
                // The dose never goes below zero. For example, a dose of 12 with flush 5 leaves 7,
                // and flush 20 leaves 0.
                double dose = Math.max(0, data.m_128459_(t.doseKey()) - fe.flush);
                data.m_128347_(t.doseKey(), dose);
            }
            if (fe.decayBoost > 0 && fe.decayBoostSeconds > 0) {
                data.m_128347_("db_amt_" + t.shortId, fe.decayBoost);
                // The expiry is counted in game ticks. For example, 30 seconds starting at tick
                // 1000 lasts until tick 1600.
                data.m_128356_("db_until_" + t.shortId, now + fe.decayBoostSeconds * 20L);
            }
            if (fe.resistanceGrant > 0 && fe.resistanceSeconds > 0) {
                data.m_128347_("rb_amt_" + t.shortId, fe.resistanceGrant);
                data.m_128356_("rb_until_" + t.shortId, now + fe.resistanceSeconds * 20L);
            }
        }
        // Writes the tag back, because the one read above may be a new tag not yet attached when
        // the player had no data.
        player.getPersistentData().m_128365_(ROOT, data);
    }
}
