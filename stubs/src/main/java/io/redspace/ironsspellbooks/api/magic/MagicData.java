// Stand-in for Iron's Spells 'n Spellbooks: not the real code, written from the mod's calls so that it builds and runs.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Per-entity magic state by UUID: mana, cooldowns, the running continuous cast; cleared at server stop. */
public class MagicData {
    /**
     * Each entity's state is kept in this static map by UUID until the server stops, unlike
     * Iron's, which keeps it on the entity as a data attachment. Here an entry is made on the
     * first lookup, starting with mana at the entity's max-mana attribute.
     */
    private static final Map<UUID, MagicData> DATA = new HashMap<>();

    static {
        NeoForge.EVENT_BUS.addListener(PlayerTickEvent.Post.class, e -> {
            MagicData data = DATA.get(e.getEntity().getUUID());
            if (data != null) data.tickCast(e.getEntity());
        });
        NeoForge.EVENT_BUS.addListener(ServerStoppingEvent.class, e -> DATA.clear());
    }

    private float mana;
    private final Map<ResourceLocation, Long> cooldownUntil = new HashMap<>();
    private LivingEntity caster;
    private AbstractSpell castingSpell;
    private int castingLevel;
    private int castTicksLeft;

    public static MagicData getPlayerMagicData(LivingEntity entity) {
        return DATA.computeIfAbsent(entity.getUUID(), id -> {
            MagicData data = new MagicData();
            AttributeInstance max = entity.getAttribute(AttributeRegistry.MAX_MANA);
            data.mana = max == null ? 0 : (float) max.getValue();
            return data;
        });
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        this.mana = mana;
    }

    public boolean isCasting() {
        return castingSpell != null;
    }

    public long getCooldownLeft(AbstractSpell spell, long gameTime) {
        return Math.max(0, cooldownUntil.getOrDefault(spell.getSpellResource(), 0L) - gameTime);
    }

    public void startCooldown(AbstractSpell spell, long gameTime) {
        cooldownUntil.put(spell.getSpellResource(), gameTime + spell.getCooldownTicks());
    }

    public void startCast(LivingEntity caster, AbstractSpell spell, int spellLevel) {
        this.caster = caster;
        castingSpell = spell;
        castingLevel = spellLevel;
        castTicksLeft = spell.getCastTime(spellLevel);
    }

    /** One server tick of a continuous cast; it ends (and cools down) after castTime ticks or once its caster is gone. */
    private void tickCast(LivingEntity entity) {
        if (castingSpell == null || entity.level().isClientSide) return;
        AbstractSpell spell = castingSpell;
        boolean live = entity == caster && entity.isAlive();
        if (live && castTicksLeft-- > 0) {
            spell.onServerCastTick(entity.level(), castingLevel, entity, this);
        }
        if (!live || castTicksLeft <= 0) {
            castingSpell = null;
            caster = null;
            startCooldown(spell, entity.level().getGameTime());
        }
    }
}
