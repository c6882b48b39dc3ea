// Stand-in for Iron's Spells 'n Spellbooks: not the real code, written from the mod's calls so that it builds and runs.
package io.redspace.ironsspellbooks.entity.mobs.keeper;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** The Keeper; a summoned one (raised by the fire boss) has no owner link, only this flag. */
public class KeeperEntity extends Monster {
    private boolean summoned;

    public KeeperEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public boolean isSummoned() {
        return summoned;
    }

    public void setSummoned(boolean summoned) {
        this.summoned = summoned;
    }
}
