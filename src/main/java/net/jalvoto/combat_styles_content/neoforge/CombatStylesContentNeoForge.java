/*
 * NeoForge entry point for the combat_styles_content mod id; the constructor just runs the shared
 * CombatStylesContent.init.
 */
package net.jalvoto.combat_styles_content.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.jalvoto.combat_styles_content.CombatStylesContent;

@Mod("combat_styles_content")
public class CombatStylesContentNeoForge {
    public CombatStylesContentNeoForge(final IEventBus eventBus, final ModContainer container) {
        CombatStylesContent.init();
    }
}
