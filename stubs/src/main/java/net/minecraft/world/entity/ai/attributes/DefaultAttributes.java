// Stand-in for Minecraft: not the real code, written from the mod's calls so that it builds and runs.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

/** Attribute suppliers per entity type: vanilla ones here, mod ones put by the loader. */
public class DefaultAttributes {
    /**
     * A mutable map that put can change at any time, unlike vanilla, which builds an immutable map
     * once.
     */
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        put(EntityType.PLAYER, Player.createAttributes().build());
        AttributeSupplier monster = Monster.createMonsterAttributes().build();
        // These types share one generic monster supplier here, while vanilla gives each its own
        // values, such as spider max health 16.
        for (EntityType<?> t : new EntityType<?>[]{EntityType.ZOMBIE, EntityType.SKELETON, EntityType.CREEPER,
                EntityType.SPIDER, EntityType.WITCH, EntityType.VEX, EntityType.SLIME, EntityType.PIGLIN, EntityType.ZOMBIFIED_PIGLIN,
                EntityType.HOGLIN, EntityType.ZOGLIN}) put(t, monster);
        put(EntityType.ZOMBIE, Monster.createMonsterAttributes().add(Attributes.ARMOR, 2).add(Attributes.ATTACK_DAMAGE, 3).build());
        put(EntityType.WITCH, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 26).build());
        put(EntityType.WARDEN, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 500).add(Attributes.ATTACK_DAMAGE, 30).build());
        put(EntityType.HOGLIN, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 40).add(Attributes.ATTACK_DAMAGE, 6).build());
        put(EntityType.IRON_GOLEM, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 100).add(Attributes.ATTACK_DAMAGE, 15).build());
        put(EntityType.SNOW_GOLEM, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 4).build());
        put(EntityType.COW, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10).build());
        put(EntityType.HORSE, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 20).build());
    }

    @Nullable
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        return SUPPLIERS.get(type);
    }

    /** Sets (or replaces) the supplier of a type. */
    public static void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
}
