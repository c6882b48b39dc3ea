// Stand-in for Iron's Spells 'n Spellbooks and the optional mods (Mowzie's Mobs, Monster Expansion, Legendary Monsters, Born in Chaos, Block Factory's Bosses, Cataclysm): not the real code, written from the mod's calls so that it builds and runs.
package standin;

import com.bobmowzie.mowziesmobs.server.entity.effects.EntityMagicEffect;
import com.bobmowzie.mowziesmobs.server.entity.effects.EntitySolarBeam;
import com.bobmowzie.mowziesmobs.server.entity.effects.EntitySunstrike;
import com.bobmowzie.mowziesmobs.server.entity.umvuthana.EntityUmvuthanaMinion;
import com.bobmowzie.mowziesmobs.server.entity.umvuthana.EntityUmvuthi;

import io.redspace.ironsspellbooks.entity.mobs.SummonedZombie;
import io.redspace.ironsspellbooks.entity.mobs.keeper.KeeperEntity;
import io.redspace.ironsspellbooks.entity.mobs.wizards.fire_boss.FireBossEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.saksolm.monsterexpansion.entity.custom.AbstractLargeMonster;

/** Entity types (and Obsession) of Iron's and the optional mods, registered when this class loads. */
public final class ExtraMobs {
    public static final EntityType<KeeperEntity> KEEPER = type("irons_spellbooks:keeper", KeeperEntity::new, 0.9F, 2.4F);
    public static final EntityType<FireBossEntity> FIRE_BOSS = type("irons_spellbooks:fire_boss", FireBossEntity::new, 0.6F, 1.8F);
    public static final EntityType<SummonedZombie> SUMMONED_ZOMBIE = type("irons_spellbooks:summoned_zombie", SummonedZombie::new, 0.6F, 1.95F);

    /**
     * Mowzie's Mobs registers these spell effects in the misc category; here they take the monster
     * category and monster attributes like every type below.
     */
    public static final EntityType<EntityMagicEffect> ICE_BREATH = type("mowziesmobs:ice_breath", EntityMagicEffect::new, 0.1F, 0.1F);
    public static final EntityType<EntitySunstrike> SUNSTRIKE = type("mowziesmobs:sunstrike", EntitySunstrike::new, 0.1F, 0.1F);
    public static final EntityType<EntitySolarBeam> SOLAR_BEAM = type("mowziesmobs:solar_beam", EntitySolarBeam::new, 0.1F, 0.1F);
    public static final EntityType<EntityUmvuthanaMinion> UMVUTHANA_MINION = type("mowziesmobs:umvuthana_minion", EntityUmvuthanaMinion::new, 0.6F, 1.7F);
    public static final EntityType<EntityUmvuthi> UMVUTHI = type("mowziesmobs:umvuthi", EntityUmvuthi::new, 1.5F, 3.2F);

    public static final EntityType<AbstractLargeMonster> RAKOTH = type("monsterexpansion:rakoth", AbstractLargeMonster::new, 3.0F, 3.0F);
    public static final EntityType<LegendaryMob> CLOUD_GOLEM = type("legendary_monsters:cloud_golem", LegendaryMob::new, 1.5F, 3.0F);
    public static final EntityType<Plain> OBLITERATOR_CLONE = type("legendary_monsters:the_obliterator_clone", Plain::new, 0.9F, 2.5F);

    public static final EntityType<Plain> BONESCALLER = type("born_in_chaos_v1:supreme_bonescaller", Plain::new, 0.7F, 2.2F);
    public static final EntityType<Plain> BONE_IMP = type("born_in_chaos_v1:bone_imp", Plain::new, 0.5F, 0.9F);
    /**
     * Holder.direct carries no registry key, unlike the reference holder through which the real
     * effect is reached, so code that reads the effect's id from this holder gets none.
     */
    public static final Holder<MobEffect> OBSESSION = Holder.direct(BuiltInRegistries.MOB_EFFECT.register(
            ResourceLocation.parse("born_in_chaos_v1:obsession"), new MobEffect(MobEffectCategory.HARMFUL, 0x7A1010) {}));

    public static final EntityType<Boss> YETI = type("block_factorys_bosses:yeti", Boss::new, 1.8F, 3.0F);
    public static final EntityType<Boss> INFERNAL_DRAGON = type("block_factorys_bosses:infernal_dragon", Boss::new, 5.0F, 3.5F);

    public static final EntityType<Plain> IGNIS = type("cataclysm:ignis", Plain::new, 1.6F, 3.0F);

    /** Loads this class, which registers everything above. */
    public static void register() {}

    /**
     * Each type goes straight into the built-in registry when this class loads, not through the
     * real mods' registration. Every one also gets the default monster attributes instead of its
     * own mod's attribute set.
     */
    private static <T extends Entity> EntityType<T> type(String id, EntityType.EntityFactory<T> factory, float w, float h) {
        EntityType<T> type = BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse(id),
                EntityType.Builder.of(factory, MobCategory.MONSTER).sized(w, h).build(id));
        DefaultAttributes.put(type, Monster.createMonsterAttributes().build());
        return type;
    }

    /** A mob found by registry id only (Born in Chaos, Cataclysm). */
    public static class Plain extends Monster {
        public Plain(EntityType<? extends Monster> type, Level level) {
            super(type, level);
        }
    }

    /** A Legendary Monsters mob: it keeps a spawn anchor. */
    public static class LegendaryMob extends Monster {
        private BlockPos spawnBlockPos;

        public LegendaryMob(EntityType<? extends Monster> type, Level level) {
            super(type, level);
        }

        public BlockPos getSpawnBlockPos() {
            return spawnBlockPos;
        }

        public void setSpawnBlockPos(BlockPos pos) {
            this.spawnBlockPos = pos;
        }
    }

    /** A Block Factory's Bosses boss: it starts in its opening cinematic; its rage round-trips as "is_enraged". */
    public static class Boss extends Monster {
        private boolean cinematic = true;
        public int enraged;
        /** Its boss bar (with music), shown to every player of its level each tick. */
        public final net.minecraft.server.level.ServerBossEvent bossEvent = new net.minecraft.server.level.ServerBossEvent(
                net.minecraft.network.chat.Component.literal("Boss"), net.minecraft.world.BossEvent.BossBarColor.RED,
                net.minecraft.world.BossEvent.BossBarOverlay.PROGRESS);

        public Boss(EntityType<? extends Monster> type, Level level) {
            super(type, level);
            bossEvent.setPlayBossMusic(true);
        }

        @Override
        protected void serverAiStep() {
            super.serverAiStep();
            ((net.minecraft.server.level.ServerLevel) level()).players().forEach(bossEvent::addPlayer);
        }

        public boolean isCinematic() {
            return cinematic;
        }

        public void setCinematic(boolean cinematic) {
            this.cinematic = cinematic;
        }

        @Override
        protected void addAdditionalSaveData(CompoundTag tag) {
            super.addAdditionalSaveData(tag);
            tag.putInt("is_enraged", enraged);
        }

        @Override
        protected void readAdditionalSaveData(CompoundTag tag) {
            super.readAdditionalSaveData(tag);
            enraged = tag.getInt("is_enraged");
        }
    }
}
