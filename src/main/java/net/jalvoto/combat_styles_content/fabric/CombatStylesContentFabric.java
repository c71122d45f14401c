/*
 * Fabric's common entry point. It runs the shared content setup first. Then, only when the spell
 * power integration reports itself loaded, it registers the mod's built-in spell resource pack
 * from its own container and keeps that pack always enabled.
 */
package net.jalvoto.combat_styles_content.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.ResourceLocation;
import net.jalvoto.combat_styles.platform.SpellPowerAccess;
import net.jalvoto.combat_styles_content.CombatStylesContent;

public class CombatStylesContentFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        CombatStylesContent.init();

        // The pack is tied to this mod's container, so if the loader finds no container under
        // MOD_ID, no pack is registered.
        FabricLoader.getInstance().getModContainer(CombatStylesContent.MOD_ID).ifPresent(container -> {
            if (SpellPowerAccess.isLoaded()) {
                ResourceManagerHelper.registerBuiltinResourcePack(
                    ResourceLocation.fromNamespaceAndPath(CombatStylesContent.MOD_ID, CombatStylesContent.SPELL_PACK),
                    container,
                    ResourcePackActivationType.ALWAYS_ENABLED);
            }
        });
    }
}
