/*
 * On a main-hand right click with the geiger_counter item on the server, sends the player a header
 * line and then one chat line each for three radiation types. Each line reads the dose from the
 * persistent "radlib" tag and reads cap and resistance from the player's attributes. It then asks
 * DebuffConfig for the active stage and colours the dose and stage by that stage's name.
 */
package net.solnolia.radiolib.radiation;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

// Right-click the Geiger counter to see your exact levels: raw dose, active
// debuff stage and current resistance per radiation type.
@Mod.EventBusSubscriber(modid = "radiolib")
public class GeigerHandler {

    private static final ResourceLocation GEIGER =
            new ResourceLocation("radiolib", "geiger_counter");

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickItem event) {
        // The right-click event fires once per hand, so limiting it to the main hand gives one
        // report per click.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // Skips the client side, so the report is sent only once.
        if (event.getLevel().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ResourceLocation id = ForgeRegistries.ITEMS.getKey(event.getItemStack().m_41720_());
        if (id == null || !id.equals(GEIGER)) return;

        // A player with no stored data gets an empty tag, so every dose reads 0.0.
        CompoundTag data = player.getPersistentData().m_128469_("radlib");
        player.m_213846_(Component.m_237113_("\u2622 GEIGER COUNTER \u2622")
                .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        line(player, data, RadType.RAD, "Radiation");
        line(player, data, RadType.BIO, "Contamination");
        line(player, data, RadType.PSY, "Psychic");
    }

    private static void line(ServerPlayer player, CompoundTag data, RadType type, String label) {
        double dose = data.m_128459_(type.doseKey());
        double cap = player.m_21133_(RadAttributes.cap(type).get());
        double resistance = player.m_21133_(RadAttributes.resistance(type).get());
        // A null stage means no debuff applies and is shown as SAFE.
        DebuffConfig.Stage stage = DebuffConfig.activeStage(type, dose, cap);
        // Upper-casing lets colorFor match stage names however their case is written in the
        // config.
        String stageName = stage == null ? "SAFE" : stage.name.toUpperCase();

        ChatFormatting color = colorFor(stageName);
        // Dose and resistance show one decimal place; for example, 12.345 is shown as 12.3.
        Component text = Component.m_237113_(label + ": ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(String.format("%.1f", dose)).m_130940_(color))
                .m_7220_(Component.m_237113_(" [" + stageName + "]").m_130940_(color))
                .m_7220_(Component.m_237113_("  resist " + String.format("%.1f", resistance))
                        .m_130940_(ChatFormatting.AQUA));
        player.m_213846_(text);
    }

    /**
     * Stage names not listed here, such as "CRITICAL", are shown in white.
     */
    private static ChatFormatting colorFor(String stage) {
        return switch (stage) {
            case "SAFE" -> ChatFormatting.GREEN;
            case "LOW" -> ChatFormatting.YELLOW;
            case "MEDIUM" -> ChatFormatting.GOLD;
            case "HIGH" -> ChatFormatting.RED;
            case "ACUTE" -> ChatFormatting.DARK_RED;
            default -> ChatFormatting.WHITE;
        };
    }
}
