/*
 * Checks that grantByCommandOnly set in the file reaches both ShadowConfig and
 * ModGameRules.commandOnly(), while maxAttunedPlayers, which is not set, keeps its default of 0.
 */
package com.renlanix.shadowsz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlanix.shadowsz.config.ShadowConfig;

import org.junit.jupiter.api.Test;

/** A2: a value in config/shadowsz-common.toml reaches ShadowConfig; absent keys keep defaults. */
class ConfigFileTest extends HostTest {
    @Override
    protected String config() {
        return "[shadows.attunement]\ngrantByCommandOnly = true\n";
    }

    @Test
    void fileValueIsRead() {
        assertTrue(ModGameRules.commandOnly());
        assertTrue(ShadowConfig.GRANT_BY_COMMAND_ONLY.get());
        assertEquals(0, ShadowConfig.MAX_ATTUNED_PLAYERS.get());
    }
}
