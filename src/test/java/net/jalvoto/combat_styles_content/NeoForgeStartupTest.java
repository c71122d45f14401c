/*
 * Boots the host with only the add-on's own id among loaded mods, so the parent is absent. It then
 * loads through the NeoForge entrypoint while standard error is captured. The not-installed
 * warning must appear, yet init still registers everything, and the renderer map the load returns
 * passes StartupTest's shared checks.
 */
package net.jalvoto.combat_styles_content;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import dev.architectury.platform.Platform;
import host.ExampleHost;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;

class NeoForgeStartupTest {
    @Test
    @SuppressWarnings("unchecked")
    void modConstructorRunsInitLogsTheMissingParentAndClientPairsRenderers() throws Exception {
        ExampleHost.boot();
        Platform.setLoadedMods(CombatStylesContent.MOD_ID);
        String err = StartupTest.logOf(ExampleHost::loadNeoForge);
        assertTrue(err.contains("Combat Styles is not installed; content will not load"), err);
        StartupTest.assertInitRan();
        StartupTest.assertRenderers((Map<EntityType<?>, EntityRendererProvider<?>>) StartupTest.loaded);
    }
}
