package net.jalvoto.combat_styles_content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import net.jalvoto.combat_styles.custom.CustomRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import org.junit.jupiter.api.Test;

class StartupTest {
    @Test
    void fabricEntryRegistersHooksAndEntityTypes() {
        Game.load();
        assertNotNull(CustomRegistry.get("combat_styles_content:shuriken"));
        assertEquals(7, BuiltInRegistries.ENTITY_TYPE.keySet().stream()
                .filter(id -> id.getNamespace().equals(CombatStylesContent.MOD_ID)).count());
    }
}
