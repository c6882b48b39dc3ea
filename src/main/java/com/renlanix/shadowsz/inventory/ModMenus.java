/*
 * Registers the mod's two menu types under the "shadowsz" namespace. Each is created through
 * IMenuTypeExtension, so on the client the menu is rebuilt by its fromNetwork factory from the
 * extra data the server wrote when opening it.
 */
package com.renlanix.shadowsz.inventory;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "shadowsz");

    // IMenuTypeExtension carries extra data from menu open on the server to
    // screen construction on the client.
    public static final DeferredHolder<MenuType<?>, MenuType<ShadowStorageMenu>> SHADOW_STORAGE =
            MENUS.register("shadow_storage",
                    () -> IMenuTypeExtension.create(ShadowStorageMenu::fromNetwork));

    public static final DeferredHolder<MenuType<?>, MenuType<ShadowEquipmentMenu>> SHADOW_EQUIPMENT =
            MENUS.register("shadow_equipment",
                    () -> IMenuTypeExtension.create(ShadowEquipmentMenu::fromNetwork));
}
