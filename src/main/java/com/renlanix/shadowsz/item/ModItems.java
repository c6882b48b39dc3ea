/*
 * Holds the "shadowsz" item register; no items are registered in this code.
 */
package com.renlanix.shadowsz.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, "shadowsz");
}
