/*
 * Checks that the mod loads through the host. The shadow entity, menus, effect, attachment, school
 * and spells must all resolve, along with the attributes, network payloads, chunk ticket
 * controller, gamerule and both command roots. Without a config file the defaults must apply.
 */
package com.renlanix.shadowsz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlanix.shadowsz.config.ShadowConfig;
import com.renlanix.shadowsz.effect.ModEffects;
import com.renlanix.shadowsz.entity.ModEntities;
import com.renlanix.shadowsz.inventory.ModMenus;
import com.renlanix.shadowsz.shadow.ModAttachments;
import com.renlanix.shadowsz.shadow.ModChunkLoading;
import com.renlanix.shadowsz.spell.ModSchools;
import com.renlanix.shadowsz.spell.ModSpells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

/** A1: the mod loads through the host. */
class LoadingTest extends HostTest {
    @Test
    void everyRegistrationResolves() {
        assertEquals(ResourceLocation.fromNamespaceAndPath("shadowsz", "shadow"),
                BuiltInRegistries.ENTITY_TYPE.getKey(ModEntities.SHADOW.get()));
        assertNotNull(ModMenus.SHADOW_STORAGE.get());
        assertNotNull(ModMenus.SHADOW_EQUIPMENT.get());
        assertNotNull(ModEffects.AURA_OF_THE_MONARCH.get());
        assertNotNull(ModAttachments.PLAYER_SHADOWS.get());
        assertNotNull(ModSchools.UMBRAL.get());
        for (var spell : List.of(ModSpells.MIASMA, ModSpells.UMBRAL_BOND, ModSpells.AURA_OF_THE_MONARCH,
                ModSpells.SHADOW_EYES, ModSpells.DISMISS_WILD_SHADOWS, ModSpells.SHADOW_STORAGE)) {
            // Each spell's registry id must equal the resource the spell reports, and the spell
            // registry must find it by that id.
            assertEquals(spell.getId(), spell.get().getSpellResource());
            assertNotNull(SpellRegistry.getSpell(spell.getId()));
        }
        // An entity type in the monsterexpansion namespace has to resolve through the host's
        // registries.
        assertTrue(EntityType.byString("monsterexpansion:rakoth").isPresent());
        var shadow = ModEntities.SHADOW.get().create(level());
        assertNotNull(shadow.getAttribute(Attributes.MAX_HEALTH));
        assertNotNull(player.getAttribute(ModSchools.UMBRAL_SPELL_POWER));
        // The resist attribute must be present on the player with a value of exactly 1.0.
        assertEquals(1.0, player.getAttribute(ModSchools.UMBRAL_MAGIC_RESIST).getValue());
        // The exact count means adding or removing a payload requires changing this number.
        assertEquals(8, PayloadRegistrar.PAYLOADS.size());
        assertTrue(TicketController.REGISTERED.contains(ModChunkLoading.CONTROLLER));
        assertNotNull(ModGameRules.RESTRICT_POWERS);
        assertFalse(player.server.getGameRules().getBoolean(ModGameRules.RESTRICT_POWERS));
        assertEquals(1, host.command(player, "shadowsz grant Steve"));
        // Steve is in no party here; the check is only that shparty is registered, since an
        // unregistered root would send "Unknown or incomplete command".
        host.command(player, "shparty leave");
        assertFalse(heard(player, "Unknown or incomplete command"));
    }

    @Test
    void configDefaultsWithoutFile() {
        assertFalse(ShadowConfig.GRANT_BY_COMMAND_ONLY.get());
    }
}
