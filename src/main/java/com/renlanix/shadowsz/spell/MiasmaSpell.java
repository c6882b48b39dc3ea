/*
 * Continuous umbral spell that heals the caster's own damaged shadows while it is channelled. The
 * channel can last up to 200 ticks. On each server tick it searches a box around the caster, keeps
 * only the caster's living, hurt shadows, and drops any that are more than RADIUS away. Each
 * remaining shadow is healed by HEAL_PER_TICK, with particles every fourth tick. The pre-cast
 * check tests attunement only; it does not go through ScrollSpells or a config switch.
 */
package com.renlanix.shadowsz.spell;

import com.renlanix.shadowsz.shadow.ShadowSummoner;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.AutoSpellConfig;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Channeled aura that slowly heals the caster's own summoned shadows around them. */
@AutoSpellConfig
public class MiasmaSpell extends AbstractSpell {
    private static final ResourceLocation SPELL_ID = ResourceLocation.fromNamespaceAndPath("shadowsz", "miasma");
    /**
     * Used twice: to inflate the search box and as the true distance limit checked in the loop.
     */
    private static final double RADIUS = 10.0;
    /**
     * The heal amount is the same at every spell level; onServerCastTick does not read spellLevel.
     */
    private static final float HEAL_PER_TICK = 0.15f; // 3 hp/s per shadow in range

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.UNCOMMON)
            .setSchoolResource(ModSchools.UMBRAL_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(15)
            .build();

    public MiasmaSpell() {
        this.baseManaCost = 20;
        this.manaCostPerLevel = 4;
        this.baseSpellPower = 3;
        this.spellPowerPerLevel = 1;
        // 200 ticks caps the continuous channel at ten seconds.
        this.castTime = 200;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return SPELL_ID;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public boolean allowLooting() {
        return false;
    }

    @Override
    public CastType getCastType() {
        return CastType.CONTINUOUS;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(Component.translatable("ui.shadowsz.miasma_info"));
    }

    /**
     * A caster that is not a ServerPlayer skips the attunement test and passes.
     */
    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        if (entity instanceof ServerPlayer player && !ShadowSummoner.isAttuned(player)) {
            player.displayClientMessage(Component.literal("You haven't bound the shadows to you yet.")
                    .withStyle(ChatFormatting.RED), true);
            return false;
        }
        return true;
    }

    @Override
    public void onServerCastTick(Level level, int spellLevel, LivingEntity entity, @Nullable MagicData playerMagicData) {
        if (level.isClientSide) {
            return;
        }
        // The inflated box is a cheap first filter; its corners reach past RADIUS, so the loop
        // checks distance again.
        AABB area = entity.getBoundingBox().inflate(RADIUS);
        double radiusSqr = RADIUS * RADIUS;
        // Shadows already at full health are left out, so they get neither healing nor particles.
        for (Mob mob : level.getEntitiesOfClass(Mob.class, area,
                m -> ShadowSummoner.isShadow(m) && entity.getUUID().equals(ShadowSummoner.getOwnerId(m))
                        && m.isAlive() && m.getHealth() < m.getMaxHealth())) {
            // Example: a shadow offset 9 blocks on both x and z is inside the box, but at about
            // 12.7 blocks away it is skipped.
            if (entity.distanceToSqr(mob) > radiusSqr) {
                continue;
            }
            mob.heal(HEAL_PER_TICK);
            // The check uses the caster's tickCount, so particles appear every fourth tick: two
            // witch particles at 60% of the mob's height.
            if (level instanceof ServerLevel server && entity.tickCount % 4 == 0) {
                server.sendParticles(ParticleTypes.WITCH, mob.getX(), mob.getY() + mob.getBbHeight() * 0.6,
                        mob.getZ(), 2, 0.2, 0.3, 0.2, 0.0);
            }
        }
    }
}
