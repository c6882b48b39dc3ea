/*
 * Defines a single-level instant spell whose casts pass through ScrollSpells.canCast with the
 * Shadow Storage scroll's config switch and then go to ShadowSummoner.castShadowStorage. The spell
 * keeps no state of its own between casts. Telling a first cast from a quick second one is left to
 * castShadowStorage. The other overrides return fixed values that the spell framework reads.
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

/**
 * Scroll form of the Shadow Storage key: one cast toggles whether the caster's shadows collect
 * items, a second cast within 100 ticks opens the shared storage instead.
 */
@AutoSpellConfig
public class ShadowStorageSpell extends AbstractSpell {
    /**
     * Returned by getSpellResource. Its path matches the tooltip's translation key.
     */
    private static final ResourceLocation SPELL_ID = ResourceLocation.fromNamespaceAndPath("shadowsz", "shadow_storage");

    /** Single tier: 10 mana. The 1 s cooldown leaves room for the second cast within 100 ticks. */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.UNCOMMON)
            .setSchoolResource(ModSchools.UMBRAL_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(1)
            .build();

    /**
     * A flat 10 mana per cast, with no per-level growth and no cast time. The 1 s cooldown is 20
     * ticks, so a follow-up cast can come anywhere from tick 20 to tick 100 after the first.
     */
    public ShadowStorageSpell() {
        this.baseManaCost = 10;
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
        return List.of(Component.translatable("ui.shadowsz.shadow_storage_info"));
    }

    /**
     * The scroll switch is read fresh from the config on each check.
     */
    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // Attunement, then the Shadow Storage scroll switch; only server players pass.
        return ScrollSpells.canCast(entity, ShadowConfig.SHADOW_STORAGE_SCROLL.get());
    }

    /**
     * Every cast makes the same call. The spell passes no flag to say which cast this is.
     */
    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Only a ServerPlayer reaches castShadowStorage. Other casters get just the base onCast.
        if (entity instanceof ServerPlayer player) {
            ShadowSummoner.castShadowStorage(player);
        }
        // Called after the storage action whether or not it ran.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }
}
