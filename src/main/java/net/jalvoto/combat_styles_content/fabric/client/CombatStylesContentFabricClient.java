/*
 * Client-side Fabric entry point that maps each content entity type to the renderer that draws it,
 * through Architectury's renderer registry, using constructor references as renderer factories.
 */
package net.jalvoto.combat_styles_content.fabric.client;

import dev.architectury.registry.client.level.entity.EntityRendererRegistry;

import net.fabricmc.api.ClientModInitializer;
import net.jalvoto.combat_styles_content.client.BeholderEyeRenderer;
import net.jalvoto.combat_styles_content.client.BoneShardRenderer;
import net.jalvoto.combat_styles_content.client.KamikazeSkullRenderer;
import net.jalvoto.combat_styles_content.client.ShurikenRenderer;
import net.jalvoto.combat_styles_content.client.WraithRenderer;
import net.jalvoto.combat_styles_content.entity.ContentEntities;

public class CombatStylesContentFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(ContentEntities.WRAITH, WraithRenderer::new);
        EntityRendererRegistry.register(ContentEntities.BEHOLDER_EYE, BeholderEyeRenderer::new);
        // GREAT_EYE reuses the beholder eye renderer, so a change to BeholderEyeRenderer alters
        // how both entity types are drawn.
        EntityRendererRegistry.register(ContentEntities.GREAT_EYE, BeholderEyeRenderer::new);
        EntityRendererRegistry.register(ContentEntities.SHURIKEN, ShurikenRenderer::new);
        // Shuriken shards share ShurikenRenderer with full shurikens in the same way, so edits
        // there affect both.
        EntityRendererRegistry.register(ContentEntities.SHURIKEN_SHARD, ShurikenRenderer::new);
        EntityRendererRegistry.register(ContentEntities.BONE_SHARD, BoneShardRenderer::new);
        // An entity type added to ContentEntities gets a client renderer from this initializer
        // only if it also gets its own registration line here.
        EntityRendererRegistry.register(ContentEntities.KAMIKAZE_SKULL, KamikazeSkullRenderer::new);
    }
}
