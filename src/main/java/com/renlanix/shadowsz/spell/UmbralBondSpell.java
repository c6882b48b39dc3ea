/*
 * Defines a single-level instant spell that binds one of the caster's shadows to the creature in
 * the caster's line of sight. checkPreCastConditions and onCast each call aimedWard and
 * ShadowSummoner.pickShadowToBind themselves, so the target and the shadow are looked up twice per
 * cast. The precondition turns each failure into a message above the hotbar. onCast announces the
 * bond only when bindGuardian returns true. aimedWard first traces blocks to find how far the
 * player can see, then searches for entities only along that shortened ray.
 */
package com.renlanix.shadowsz.spell;

import com.renlanix.shadowsz.entity.ShadowEntity;
import com.renlanix.shadowsz.shadow.ShadowData;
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

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Binds one of the caster's shadows to guard the creature the caster looks at. The bond and its
 * upkeep (manifesting at threats, fading after 12000 ticks) live in ShadowSummoner.
 */
@AutoSpellConfig
public class UmbralBondSpell extends AbstractSpell {
    /**
     * Returned by getSpellResource. Its path matches the tooltip's translation key.
     */
    private static final ResourceLocation SPELL_ID = ResourceLocation.fromNamespaceAndPath("shadowsz", "umbral_bond");
    /** How far along the caster's view a ward can be picked. */
    private static final double RANGE = 32.0;

    /** Single tier: 40 mana, 10 s cooldown. */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(ModSchools.UMBRAL_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(10)
            .build();

    /**
     * With no per-level growth and a max level of 1, each cast costs a flat 40 mana.
     */
    public UmbralBondSpell() {
        this.baseManaCost = 40;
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
        return List.of(Component.translatable("ui.shadowsz.umbral_bond_info"));
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // Checked before the mana is spent, so a cast with nothing to bind costs nothing. Only an
        // attuned server player can bind.
        if (!(entity instanceof ServerPlayer player)) return false;
        // The reasons are tested in order: attunement, then target, then a free shadow. Only the
        // first one that fails is shown.
        String refusal = null;
        // aimedWard runs before the attunement test. Its result is used only by the later
        // branches.
        LivingEntity ward = aimedWard(player);
        if (!ShadowSummoner.isAttuned(player)) {
            refusal = "You haven't bound the shadows to you yet.";
        } else if (ward == null) {
            refusal = "No creature in sight to bind a shadow to.";
        } else if (ShadowSummoner.pickShadowToBind(player, ward) == null) {
            refusal = "You have no free shadow to bind.";
        }
        if (refusal != null) {
            // The message shows above the hotbar, and the false return cancels the cast, so no
            // mana is spent.
            player.displayClientMessage(Component.literal(refusal).withStyle(ChatFormatting.RED), true);
            return false;
        }
        return true;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (entity instanceof ServerPlayer player) {
            // Looked up again rather than carried over from the precondition, because the player
            // may have turned between the check and the cast.
            LivingEntity ward = aimedWard(player);
            // data stays null whenever ward is null, and bindGuardian gets both.
            ShadowData data = ward == null ? null : ShadowSummoner.pickShadowToBind(player, ward);
            if (ShadowSummoner.bindGuardian(player, data, ward)) {
                // data.name is read only after bindGuardian returns true. An empty name prints as
                // "A shadow". For example, a shadow named Igris bound to a mob named Bob prints
                // "Igris now guards Bob."
                player.displayClientMessage(Component.literal((data.name.isEmpty() ? "A shadow" : data.name)
                        + " now guards " + ward.getName().getString() + ".")
                        .withStyle(ChatFormatting.DARK_PURPLE), true);
            }
        }
        // The base onCast runs whether or not the bond took.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * The living creature on the caster's line of sight, up to the first solid block: not the
     * caster, not a shadow and not a wild shadow.
     */
    @Nullable
    private static LivingEntity aimedWard(ServerPlayer player) {
        // The eye position and the view direction give the ray along which the ward is picked.
        Vec3 eye = player.getEyePosition();
        Vec3 view = player.getViewVector(1.0F);
        // Block collision shapes count as obstacles and fluids are ignored, so water does not
        // shorten the reach.
        HitResult blockHit = player.level().clip(new ClipContext(eye, eye.add(view.scale(RANGE)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // With a wall 10 blocks ahead, dist is 10 and creatures behind the wall cannot be picked.
        // With no block hit, dist stays at 32.
        double dist = blockHit.getType() == HitResult.Type.MISS ? RANGE : blockHit.getLocation().distanceTo(eye);
        // The broad search area: the player's box stretched along the view by dist and padded by 1
        // block on every side. getEntityHitResult only tests entities inside it.
        AABB searchBox = player.getBoundingBox().expandTowards(view.scale(dist)).inflate(1.0D);
        // getEntityHitResult returns the candidate nearest to the eye whose box the ray crosses.
        // Shadows are excluded both by the ShadowEntity type and by ShadowSummoner.isShadow.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player.level(), player, eye,
                eye.add(view.scale(dist)), searchBox,
                e -> e instanceof LivingEntity && e != player && e.isPickable() && !e.isSpectator()
                        && !(e instanceof ShadowEntity) && !ShadowSummoner.isShadow(e));
        // The cast to LivingEntity cannot fail, because the filter lets only LivingEntity
        // instances through.
        return hit != null ? (LivingEntity) hit.getEntity() : null;
    }
}
