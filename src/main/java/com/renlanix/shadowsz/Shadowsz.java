/*
 * Wires the mod into NeoForge at load. The constructor hands each deferred registry to the mod
 * event bus, subscribes two attribute listeners, and registers the common config and the gamerule.
 * Registry contents only exist after the bus fires its registration events, so the registered
 * holders are read in the attribute listeners, which run later on the same bus.
 */
package com.renlanix.shadowsz;

import com.renlanix.shadowsz.config.ShadowConfig;
import com.renlanix.shadowsz.effect.ModEffects;
import com.renlanix.shadowsz.entity.ModEntities;
import com.renlanix.shadowsz.entity.ShadowEntity;
import com.renlanix.shadowsz.inventory.ModMenus;
import com.renlanix.shadowsz.item.ModItems;
import com.renlanix.shadowsz.shadow.ModAttachments;
import com.renlanix.shadowsz.spell.ModSchools;
import com.renlanix.shadowsz.spell.ModSpells;

import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;

@Mod(Shadowsz.MODID)
public class Shadowsz {
    public static final String MODID = "shadowsz";

    /**
     * NeoForge supplies the mod's own event bus and container, and nothing registered here can be
     * used until that bus runs its registry events.
     */
    public Shadowsz(IEventBus modBus, ModContainer modContainer) {
        ModEntities.ENTITY_TYPES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModEffects.EFFECTS.register(modBus);

        // Attachments, schools, per-school attributes and spells.
        ModAttachments.ATTACHMENT_TYPES.register(modBus);
        ModSchools.ATTRIBUTES.register(modBus);
        ModSchools.SCHOOLS.register(modBus);
        ModSpells.SPELLS.register(modBus);

        modBus.addListener(this::onAttributeCreate);
        modBus.addListener(this::onAttributeModify);

        modContainer.registerConfig(ModConfig.Type.COMMON, ShadowConfig.SPEC);

        // Server-wide switches under /gamerule.
        ModGameRules.register();
    }

    /**
     * Gives the shadow entity type its default attribute set, built by
     * ShadowEntity.createAttributes.
     */
    private void onAttributeCreate(EntityAttributeCreationEvent event) {
        event.put(ModEntities.SHADOW.get(), ShadowEntity.createAttributes().build());
    }

    /** Make sure the two school attributes exist on players. */
    private void onAttributeModify(EntityAttributeModificationEvent event) {
        // The has check before each add keeps the attribute from being added a second time when
        // players already carry it.
        if (!event.has(EntityType.PLAYER, ModSchools.UMBRAL_SPELL_POWER)) {
            event.add(EntityType.PLAYER, ModSchools.UMBRAL_SPELL_POWER);
        }
        if (!event.has(EntityType.PLAYER, ModSchools.UMBRAL_MAGIC_RESIST)) {
            event.add(EntityType.PLAYER, ModSchools.UMBRAL_MAGIC_RESIST);
        }
    }
}
