/*
 * Defines a single-level instant spell that gives an attuned server player the aura effect for
 * DURATION_TICKS. checkPreCastConditions runs first: it refuses any caster that is not a
 * ServerPlayer, and it refuses an unattuned player with a message saying why. onCast then adds the
 * effect and passes on to the base class. The other overrides return fixed values that the
 * spellbook framework reads: identity, config, cast type, animation and tooltip.
 */
package com.renlanix.shadowsz.spell;

import com.renlanix.shadowsz.effect.ModEffects;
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

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Gives the caster the Aura of the Monarch. While it lasts, ShadowEvents raises mobs killed within
 * 20 blocks as temporary shadows, and purges them when it ends.
 */
@AutoSpellConfig
public class AuraOfTheMonarchSpell extends AbstractSpell {
    /**
     * The key the spell framework uses for this spell, returned by getSpellResource. Its path
     * matches the one used in the tooltip's translation key.
     */
    private static final ResourceLocation SPELL_ID = ResourceLocation.fromNamespaceAndPath("shadowsz",
            "aura_of_the_monarch");
    /** 60 s of aura per cast. */
    private static final int DURATION_TICKS = 1200;

    /** Single tier: 80 mana, 120 s cooldown. */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(ModSchools.UMBRAL_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(120)
            .build();

    /**
     * Both per-level increments are 0 and the max level is 1, so the cost stays at 80 mana and the
     * power at 1. A castTime of 0 matches the INSTANT cast type.
     */
    public AuraOfTheMonarchSpell() {
        this.baseManaCost = 80;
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
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(Component.translatable("ui.shadowsz.aura_of_the_monarch_info"));
    }

    /**
     * Returning false stops the cast before it goes through. The true flag on displayClientMessage
     * shows the text above the hotbar rather than in chat.
     */
    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // Only attuned server players command the aura's shadows.
        if (!(entity instanceof ServerPlayer player)) return false;
        // A server player who is not yet attuned gets a reason instead of a silent refusal.
        if (!ShadowSummoner.isAttuned(player)) {
            player.displayClientMessage(Component.literal("You haven't bound the shadows to you yet.")
                    .withStyle(ChatFormatting.RED), true);
            return false;
        }
        return true;
    }

    /**
     * The effect counts its 1200 ticks from this cast. super.onCast runs after the effect is
     * added, so the framework's own cast handling still takes place.
     */
    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // A recast refreshes the duration.
        entity.addEffect(new MobEffectInstance(ModEffects.AURA_OF_THE_MONARCH, DURATION_TICKS));
        // Left to the base class: whatever the framework does after a successful cast.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }
}
