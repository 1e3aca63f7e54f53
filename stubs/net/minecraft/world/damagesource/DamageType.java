// Stand-in for Minecraft's DamageType: its death message id.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
