// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player: name, inventory (main hand = selected slot), armor, off hand; stays in the level when dead. */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final ItemStack[] armorAndOffhand = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        setUUID(uuid);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1).add(Attributes.MOVEMENT_SPEED, 0.1)
                // Iron's (present in this host) gives every player its mana attributes.
                .add(io.redspace.ironsspellbooks.api.registry.AttributeRegistry.MAX_MANA)
                .add(io.redspace.ironsspellbooks.api.registry.AttributeRegistry.MANA_REGEN);
    }

    @Override
    public Component getName() { return Component.literal(name); }

    public String getScoreboardName() { return name; }

    public Inventory getInventory() { return inventory; }

    /** A status-bar (overlay) or chat message to this player; ServerPlayer and LocalPlayer record it. */
    public void displayClientMessage(Component message, boolean overlay) {
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : armorAndOffhand[slot.ordinal() - 1];
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.selected, stack);
        else armorAndOffhand[slot.ordinal() - 1] = stack;
    }

    /** Dead players are not removed: they wait for the host's respawn. */
    @Override
    protected void tickDeath() {
        deathTime++;
    }
}
