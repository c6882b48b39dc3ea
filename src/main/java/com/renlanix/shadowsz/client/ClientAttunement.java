/*
 * Opens the attunement prompt on the client, replacing whatever screen is showing with a fresh
 * AttunementPromptScreen.
 */
package com.renlanix.shadowsz.client;

import com.renlanix.shadowsz.client.screen.AttunementPromptScreen;

import net.minecraft.client.Minecraft;

/** Client-side: opens the attunement prompt screen. */
public final class ClientAttunement {

    private ClientAttunement() {}

    public static void openPrompt() {
        Minecraft.getInstance().setScreen(new AttunementPromptScreen());
    }
}
