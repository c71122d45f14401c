/*
 * Client-side NeoForge listener that binds a renderer to each custom entity type during renderer
 * registration. Registration calls get() on the ContentEntities holders, so those types must
 * already be registered. BeholderEyeRenderer serves both eye entities, and ShurikenRenderer serves
 * both the shuriken and its shard.
 */
package net.jalvoto.combat_styles_content.neoforge.client;

import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.jalvoto.combat_styles_content.client.BeholderEyeRenderer;
import net.jalvoto.combat_styles_content.client.BoneShardRenderer;
import net.jalvoto.combat_styles_content.client.KamikazeSkullRenderer;
import net.jalvoto.combat_styles_content.client.ShurikenRenderer;
import net.jalvoto.combat_styles_content.client.WraithRenderer;
import net.jalvoto.combat_styles_content.entity.ContentEntities;

/**
 * Dist.CLIENT keeps this subscriber from loading on dedicated servers, which lack the client
 * rendering classes.
 */
@EventBusSubscriber(modid = "combat_styles_content", value = Dist.CLIENT)
public final class CombatStylesContentNeoForgeClient {
    private CombatStylesContentNeoForgeClient() {}

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The raw EntityType cast turns off generic checking of each type against its renderer
        // constructor, so each pairing must be kept matching by hand.
        event.registerEntityRenderer((EntityType) ContentEntities.WRAITH.get(), WraithRenderer::new);
        event.registerEntityRenderer((EntityType) ContentEntities.BEHOLDER_EYE.get(), BeholderEyeRenderer::new);
        event.registerEntityRenderer((EntityType) ContentEntities.GREAT_EYE.get(), BeholderEyeRenderer::new);
        event.registerEntityRenderer((EntityType) ContentEntities.SHURIKEN.get(), ShurikenRenderer::new);
        event.registerEntityRenderer((EntityType) ContentEntities.SHURIKEN_SHARD.get(), ShurikenRenderer::new);
        event.registerEntityRenderer((EntityType) ContentEntities.BONE_SHARD.get(), BoneShardRenderer::new);
        event.registerEntityRenderer((EntityType) ContentEntities.KAMIKAZE_SKULL.get(), KamikazeSkullRenderer::new);
    }
}
