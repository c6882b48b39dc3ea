package com.renlanix.shadowsz.compat;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

/**
 * Soft-compatibility bridge for L_Ender's Cataclysm (registry namespace {@code cataclysm}). Its
 * mobs are matched by registry id only; with the mod absent nothing matches.
 *
 * <p>Cataclysm's attackers run their own logic on the result of the hit they deal (follow-ups,
 * grabs, healing), so a shadow of theirs must see its hit really land: ShadowEvents leaves such a
 * hit alone instead of cancelling and re-dealing it, and adds the shadow bonus on the damage
 * itself.</p>
 */
public final class Cataclysm {
    private static final String NAMESPACE = "cataclysm";

    private Cataclysm() {}

    /** Whether the attacker is a Cataclysm mob. */
    public static boolean needsRealHurtResult(Mob attacker) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(attacker.getType());
        return id != null && id.getNamespace().equals(NAMESPACE);
    }
}
