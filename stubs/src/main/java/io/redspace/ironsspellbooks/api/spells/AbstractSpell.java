// Stand-in for Iron's Spells 'n Spellbooks: not the real code, written from the mod's calls so that it builds and runs.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A spell; {@link #attemptCast} checks cooldown and mana, then casts (CONTINUOUS ticks via MagicData). */
public abstract class AbstractSpell {
    protected int baseManaCost;
    protected int manaCostPerLevel;
    protected int baseSpellPower;
    protected int spellPowerPerLevel;
    protected int castTime;

    public abstract ResourceLocation getSpellResource();

    public abstract DefaultConfig getDefaultConfig();

    public abstract CastType getCastType();

    public abstract AnimationHolder getCastStartAnimation();

    public boolean allowLooting() {
        return true;
    }

    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of();
    }

    public int getManaCost(int spellLevel) {
        return baseManaCost + manaCostPerLevel * (spellLevel - 1);
    }

    public int getCastTime(int spellLevel) {
        return castTime;
    }

    public int getCooldownTicks() {
        // Here the cooldown comes straight from the spell's DefaultConfig, unlike Iron's, where
        // the server config can override each spell's cooldown. For example, 15 seconds gives 300
        // ticks.
        return (int) (getDefaultConfig().cooldownSeconds * 20);
    }

    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        return true;
    }

    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
    }

    public void onServerCastTick(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
    }

    /** Casts this spell for {@code caster} on the server; false (with an action-bar reason) when refused. */
    public boolean attemptCast(LivingEntity caster, int spellLevel, CastSource source) {
        Level level = caster.level();
        if (level.isClientSide) return false;
        MagicData data = MagicData.getPlayerMagicData(caster);
        int cost = source == CastSource.SCROLL ? 0 : getManaCost(spellLevel);
        String refusal = data.isCasting() ? "Already casting."
                : data.getCooldownLeft(this, level.getGameTime()) > 0 ? "That spell is on cooldown."
                : data.getMana() < cost ? "Not enough mana." : null;
        if (refusal != null) {
            if (caster instanceof Player player) {
                player.displayClientMessage(Component.literal(refusal).withStyle(ChatFormatting.RED), true);
            }
            return false;
        }
        if (!checkPreCastConditions(level, spellLevel, caster, data)) return false;
        data.setMana(data.getMana() - cost);
        if (getCastType() == CastType.CONTINUOUS) {
            data.startCast(caster, this, spellLevel);
        } else {
            onCast(level, spellLevel, caster, source, data);
            data.startCooldown(this, level.getGameTime());
        }
        return true;
    }
}
