/*
 * Instant umbral spell that removes the caster's wild shadows. It has one level, 25 mana and a 20
 * second cooldown. Before casting, ScrollSpells.canCast decides whether the cast may go ahead,
 * using the WILD_SHADOWS_SCROLL config switch. The removal itself is done by
 * ShadowSummoner.despawnWildShadows.
 */
package com.renlanix.shadowsz.spell;

import com.renlanix.shadowsz.config.ShadowConfig;
import com.renlanix.shadowsz.shadow.ShadowSummoner;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.AutoSpellConfig;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Dismisses the caster's wild shadows. */
@AutoSpellConfig
public class DismissWildShadowsSpell extends AbstractSpell {
    /**
     * Same path as this spell's registration name in ModSpells.
     */
    private static final ResourceLocation SPELL_ID = ResourceLocation.fromNamespaceAndPath("shadowsz",
            "dismiss_wild_shadows");

    /**
     * Max level 1, so the per-level mana and power fields set in the constructor are zero.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.UNCOMMON)
            .setSchoolResource(ModSchools.UMBRAL_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(20)
            .build();

    /**
     * castTime 0 matches the INSTANT cast type.
     */
    public DismissWildShadowsSpell() {
        this.baseManaCost = 25;
        this.manaCostPerLevel = 0;
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 0;
        this.castTime = 0;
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
        return CastType.INSTANT;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ONE_HANDED_HORIZONTAL_SWING_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(Component.translatable("ui.shadowsz.dismiss_wild_shadows_info"));
    }

    /**
     * Fails for any caster that is not a server player, and for an unattuned player or a disabled
     * scroll; the player gets a red action-bar message in those last two cases.
     */
    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        return ScrollSpells.canCast(entity, ShadowConfig.WILD_SHADOWS_SCROLL.get());
    }

    /**
     * Only server players trigger the despawn, but super.onCast runs for every caster, after the
     * despawn.
     */
    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (entity instanceof ServerPlayer player) {
            ShadowSummoner.despawnWildShadows(player);
        }
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }
}
