// Stand-in for the parent's equipment item: a wearable item whose effects the parent defines by id.
package net.jalvoto.combat_styles.item;

import net.minecraft.world.item.Item;

public class EquipmentItem extends Item {
    public EquipmentItem(Properties properties) {
        super(properties);
    }
}
