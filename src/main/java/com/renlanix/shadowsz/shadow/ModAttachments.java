package com.renlanix.shadowsz.shadow;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Entity data attachments for the shadow system. {@link PlayerShadows} is
 * serialized with the player and copied over on death.
 */
public class ModAttachments {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "shadowsz");

    /**
     * serializable gives each player a fresh empty PlayerShadows by default. copyOnDeath carries
     * shadows, storage and level over to the respawned player.
     */
    public static final Supplier<AttachmentType<PlayerShadows>> PLAYER_SHADOWS =
            ATTACHMENT_TYPES.register("player_shadows",
                    () -> AttachmentType.serializable(PlayerShadows::new).copyOnDeath().build());
}
