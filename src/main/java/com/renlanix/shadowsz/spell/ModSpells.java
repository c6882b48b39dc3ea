/*
 * Registers the mod's six spells in the spellbook spell registry under the shadowsz namespace.
 * Each name becomes the spell's id path, and each constructor reference builds one instance when
 * the register fires.
 */
package com.renlanix.shadowsz.spell;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSpells {
    public static final DeferredRegister<AbstractSpell> SPELLS = DeferredRegister.create(SpellRegistry.SPELL_REGISTRY_KEY,
            "shadowsz");

    /**
     * The name must match the path of SPELL_ID inside each spell class, as it does for miasma and
     * dismiss_wild_shadows.
     */
    public static final DeferredHolder<AbstractSpell, AbstractSpell> MIASMA =
            SPELLS.register("miasma", MiasmaSpell::new);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> UMBRAL_BOND =
            SPELLS.register("umbral_bond", UmbralBondSpell::new);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> AURA_OF_THE_MONARCH =
            SPELLS.register("aura_of_the_monarch", AuraOfTheMonarchSpell::new);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> SHADOW_EYES =
            SPELLS.register("shadow_eyes", ShadowEyesSpell::new);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> DISMISS_WILD_SHADOWS =
            SPELLS.register("dismiss_wild_shadows", DismissWildShadowsSpell::new);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> SHADOW_STORAGE =
            SPELLS.register("shadow_storage", ShadowStorageSpell::new);
}
