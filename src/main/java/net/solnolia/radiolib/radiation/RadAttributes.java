/*
 * Registers five ranged attributes per radiation type under radiolib and adds each one to
 * EntityType.f_20532_, so RadTracker can read them per type through the accessor methods. The
 * static block runs when the class first loads. It hooks the deferred register to the mod event
 * bus and fills five EnumMaps with registry objects named <shortId>_resistance, _cap, _decay_mult,
 * _intake_mult and _emission. The attribute modification handler later resolves those objects, so
 * the registry must already have fired.
 */
package net.solnolia.radiolib.radiation;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Per-type registration: Resistance, Cap, Decay Multiplier, Intake Multiplier, Emission. Added to players. */
@Mod.EventBusSubscriber(modid = "radiolib", bus = Mod.EventBusSubscriber.Bus.MOD)
public class RadAttributes {

    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "radiolib");

    private static final Map<RadType, RegistryObject<Attribute>> RES = new EnumMap<>(RadType.class);
    private static final Map<RadType, RegistryObject<Attribute>> CAP = new EnumMap<>(RadType.class);
    private static final Map<RadType, RegistryObject<Attribute>> DECAY = new EnumMap<>(RadType.class);
    private static final Map<RadType, RegistryObject<Attribute>> INTAKE = new EnumMap<>(RadType.class);
    private static final Map<RadType, RegistryObject<Attribute>> EMISSION = new EnumMap<>(RadType.class);

    static {
        // The register is attached to the mod bus before any entry is added, in the same static
        // block.
        ATTRIBUTES.register(FMLJavaModLoadingContext.get().getModEventBus());
        for (RadType t : RadType.values()) {
            // Defaults and ranges: resistance 0 within 0 to 1024; cap 0 within 0 to 1,000,000;
            // decay and intake multipliers 1 within 0 to 1024; emission 0 within 0 to 1,000,000.
            // With three types this makes fifteen attributes.
            RES.put(t,  reg(t.shortId + "_resistance", 0.0,    0.0, 1024));
            CAP.put(t,  reg(t.shortId + "_cap",        0.0,    0.0, 1_000_000));
            DECAY.put(t, reg(t.shortId + "_decay_mult", 1.0,   0.0, 1024));
            INTAKE.put(t, reg(t.shortId + "_intake_mult", 1.0, 0.0, 1024));
            EMISSION.put(t, reg(t.shortId + "_emission", 0.0, 0.0, 1_000_000));
        }
    }

    private static RegistryObject<Attribute> reg(String name, double def, double min, double max) {
        // The supplier delays building the attribute until the registry fires. The translation key
        // is attribute.radiolib.<name>, and m_22084_(true) is applied to each attribute.
        return ATTRIBUTES.register(name, () ->
                new RangedAttribute("attribute.radiolib." + name, def, min, max).m_22084_(true));
    }

    /**
     * Each map holds an entry for every RadType, so these lookups never return null; calling get()
     * on the result needs registration to have happened.
     */
    public static RegistryObject<Attribute> resistance(RadType t) { return RES.get(t); }
    public static RegistryObject<Attribute> cap(RadType t) { return CAP.get(t); }
    public static RegistryObject<Attribute> decayMult(RadType t) { return DECAY.get(t); }
    public static RegistryObject<Attribute> intakeMult(RadType t) { return INTAKE.get(t); }
    public static RegistryObject<Attribute> emission(RadType t) { return EMISSION.get(t); }

    @SubscribeEvent
    public static void onAttributeModification(EntityAttributeModificationEvent event) {
        // All fifteen attributes are resolved here, which relies on the deferred register having
        // already populated them.
        for (RadType t : RadType.values()) {
            add(event, RES.get(t).get());
            add(event, CAP.get(t).get());
            add(event, DECAY.get(t).get());
            add(event, INTAKE.get(t).get());
            add(event, EMISSION.get(t).get());
        }
    }

    private static void add(EntityAttributeModificationEvent event, Attribute a) {
        // The has check keeps an attribute that the entity type already carries from being added a
        // second time.
        if (!event.has(EntityType.f_20532_, a)) event.add(EntityType.f_20532_, a);
    }
}
