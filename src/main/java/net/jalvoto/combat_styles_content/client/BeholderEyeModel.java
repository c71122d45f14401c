/*
 * Gives GeckoLib the geometry, texture and animation locations for beholder eyes. Each getter
 * returns a shared constant and ignores the entity passed in, so every BeholderEyeEntity, great
 * eyes included, uses the same assets; any size difference comes only from the renderer's scale.
 */
package net.jalvoto.combat_styles_content.client;

import net.minecraft.resources.ResourceLocation;
import net.jalvoto.combat_styles_content.CombatStylesContent;
import net.jalvoto.combat_styles_content.entity.BeholderEyeEntity;

import software.bernie.geckolib.model.GeoModel;

public class BeholderEyeModel extends GeoModel<BeholderEyeEntity> {

    /**
     * Built once when the class loads, so every call returns the same instance.
     */
    private static final ResourceLocation MODEL =
            CombatStylesContent.id("geo/beholder_eye.geo.json");
    private static final ResourceLocation TEXTURE =
            CombatStylesContent.id("textures/entity/beholder_eye.png");

    private static final ResourceLocation ANIMATION =
            CombatStylesContent.id("animations/beholder_eye.animation.json");

    @Override
    public ResourceLocation getModelResource(BeholderEyeEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(BeholderEyeEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(BeholderEyeEntity animatable) {
        return ANIMATION;
    }
}
