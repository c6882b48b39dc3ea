// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.core.registries;

import javax.annotation.Nullable;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;

/** The vanilla registries; entries register from their class's static fields, loaded on first lookup. */
public class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = reg(Registries.ENTITY_TYPE, "world.entity.EntityType");
    public static final Registry<Item> ITEM = reg(Registries.ITEM, "world.item.Items");
    public static final Registry<MobEffect> MOB_EFFECT = reg(Registries.MOB_EFFECT, "world.effect.MobEffects");
    public static final Registry<Attribute> ATTRIBUTE = reg(Registries.ATTRIBUTE, "world.entity.ai.attributes.Attributes");
    public static final Registry<SoundEvent> SOUND_EVENT = reg(Registries.SOUND_EVENT, "sounds.SoundEvents");
    public static final Registry<MenuType<?>> MENU = reg(Registries.MENU, null);

    private static <T> Registry<T> reg(ResourceKey<Registry<T>> key, @Nullable String bootstrap) {
        return new MappedRegistry<>(key, bootstrap == null ? null : "net.minecraft." + bootstrap);
    }

    /** The registry with this key (vanilla, Iron's, NeoForge's...), or null if none was created. */
    @Nullable
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        return MappedRegistry.byKey(key);
    }
}
