// Stand-in for the parent mod's EquipmentDefinition: an item id's effects; none unless the host defines one.
package net.jalvoto.combat_styles.equipment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public record EquipmentDefinition(String id, Map<String, TriggeredEffect> effects) {
    private static final Map<String, EquipmentDefinition> DEFINED = new ConcurrentHashMap<>();

    /** Host's part: the definition the parent would read from its data. */
    public static void define(EquipmentDefinition definition) {
        DEFINED.put(definition.id(), definition);
    }

    public static EquipmentDefinition byId(String id) {
        return id == null ? null : DEFINED.get(id);
    }
}
