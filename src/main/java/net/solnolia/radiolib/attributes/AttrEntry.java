/*
 * Holds one item's configured attribute modifiers as ordered lists keyed by slot id;
 * AttributeConfig fills it while parsing and AttributeApplier reads one slot's list to replace
 * that slot's modifiers.
 */
package net.solnolia.radiolib.attributes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** One item's modifiers, grouped by equipment-slot id (e.g. "mainhand", "head"). */
public class AttrEntry {

    public static class Mod {
        public final String attribute;
        public final double amount;
        public final AttributeModifier.Operation operation;
        public final String uuid; // nullable -> deterministic UUID generated when applied

        public Mod(String attribute, double amount, AttributeModifier.Operation operation, String uuid) {
            this.attribute = attribute;
            this.amount = amount;
            this.operation = operation;
            this.uuid = uuid;
        }

        public Mod(String attribute, double amount, AttributeModifier.Operation operation) {
            this(attribute, amount, operation, null);
        }
    }

    /**
     * Order follows the config file, and a slot present with an empty list is different from an
     * absent slot, which forSlot reports as null.
     */
    public final Map<String, List<Mod>> slots = new LinkedHashMap<>();

    public List<Mod> forSlot(String slot) {
        return slots.get(slot);
    }

    /**
     * Returns the live list and creates it on first use, so callers append to it directly.
     */
    public List<Mod> getOrCreate(String slot) {
        return slots.computeIfAbsent(slot, s -> new ArrayList<>());
    }
}
