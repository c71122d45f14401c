/*
 * Drives the projectile-behaviour hooks end to end. launch() spawns a shuriken through
 * ProjectileLaunches.spawnFrom with the given hook uses, and run() ticks the level so the hooks
 * act as the star flies, strikes and lands. After fixed tick counts the tests read positions,
 * health, fire, cooldowns and star state, and a few call modifyDamage or onLand directly. The
 * zombies start at 20 health, so each expected health value encodes the damage dealt. Strikes made
 * through ProjectileStrikes.strikeOne stand for a hook's own strike, which on-hit effects must
 * ignore.
 */
package net.jalvoto.combat_styles_content.entity;

import static net.jalvoto.combat_styles_content.entity.ModifierHooksTest.hook;
import static net.jalvoto.combat_styles_content.entity.ModifierHooksTest.json;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import net.jalvoto.combat_styles.affix.AffixEffects;
import net.jalvoto.combat_styles.affix.ProjectileLaunches;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomRegistry;
import net.jalvoto.combat_styles.custom.CustomUse;
import net.jalvoto.combat_styles.damage.DamageSpec;
import net.jalvoto.combat_styles.entity.AbilityCaster;
import net.jalvoto.combat_styles.equipment.EquipmentDefinition;
import net.jalvoto.combat_styles.equipment.GateScope;
import net.jalvoto.combat_styles.equipment.Gates;
import net.jalvoto.combat_styles.equipment.ProjectileCopies;
import net.jalvoto.combat_styles.equipment.TriggeredEffect;
import net.jalvoto.combat_styles_content.Game;
import net.jalvoto.combat_styles_content.enchantment.ContentEnchantments;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ProjectileHooksTest {
    static final String NS = "combat_styles_content:";
    final ServerLevel level = Game.level();

    /** Every tooltip line of the hook, as ModifierHooksTest.tip gives it, joined by ";", common key prefix dropped. */
    static String tip(String key, String options) {
        StringJoiner out = new StringJoiner(";");
        for (int i = 0; i < hook(key).tooltip(json(options)).size(); i++) {
            out.add(ModifierHooksTest.tip(hook(key), options, i).replace("tooltip.combat_styles_content.", ""));
        }
        return out.toString();
    }

    /** The parent's launch of an effect's shuriken from the owner (at aim, else along its look) with hook uses key, options, ... */
    ShurikenEntity launch(Player owner, LivingEntity aim, String... uses) {
        List<CustomUse> box = new ArrayList<>();
        // The uses come in pairs: a hook path, then its options JSON. An odd count throws when it
        // reaches the missing options.
        for (int i = 0; i < uses.length; i += 2) box.add(new CustomUse(NS + uses[i], json(uses[i + 1])));
        // Only the first projectile that spawnFrom returns is given back.
        return (ShurikenEntity) ProjectileLaunches.spawnFrom(level, owner, owner, aim,
                new AffixEffects.Projectile(NS + "shuriken_projectile", 1, 1.5F, 0F, box), 4F, true).get(0);
    }

    /** Ticks the level: the parent calls each tracked projectile's hooks as it ticks. */
    void run(int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    @Test
    void shurikenDressesArmsAndVolleysTheStarAndScalesItsDamage() {
        Player owner = Game.player(level, 0, 0, Game.item("shuriken"));
        ItemStack held = owner.getMainHandItem();
        var enchantments = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        held.enchant(enchantments.getHolderOrThrow(ContentEnchantments.VOLLEY), 4);
        held.enchant(enchantments.getHolderOrThrow(ContentEnchantments.RICOCHET), 1);
        Zombie first = Game.zombie(level, 0, 4);
        Game.zombie(level, 3, 5);
        // A pitch of 60 aims well below horizontal, so the star meets the floor at once and its
        // bounce shows after one tick.
        owner.setXRot(60);
        // The item option swaps the displayed item to the golden shuriken. Since that is not the
        // held item, the star is not armed.
        ShurikenEntity named = launch(owner, null, "shuriken", "{\"item\":\"combat_styles_content:golden_shuriken\",\"bounces\":1}");
        owner.setXRot(0);
        assertSame(Game.item("golden_shuriken"), named.getItem().getItem());
        assertTrue(named.weapon().isEmpty(), "not the swung item: not armed");
        run(1);
        assertTrue(!named.isRemoved() && named.getDeltaMovement().y > 0, "bounced off the floor");
        named.discard();

        // This star is aimed at the first zombie. Size 2 is expected to give a box 1 wide, and
        // pierce 3 is expected in the saved data under "Pierce".
        ShurikenEntity star = launch(owner, first, "shuriken", "{\"pierce\":3,\"spin_speed\":-20,\"size\":2,\"bounces\":1}");
        assertSame(Game.item("shuriken"), star.getItem().getItem());
        assertEquals(-20F, star.spin());
        assertEquals(1F, star.getBbWidth(), 1e-6);
        assertEquals(0.4, star.getY(), 1e-6, "box centred on the owner's middle");
        assertEquals(3, star.saveWithoutId(new CompoundTag()).getInt("Pierce"));
        // Without an item option, the star carries a stack matching the held item as its weapon.
        assertTrue(ItemStack.isSameItemSameComponents(held, star.weapon()));

        run(6);
        assertEquals(1, level.getEntitiesOfClass(ShurikenEntity.class, new AABB(-30, -5, -30, 30, 30, 30))
                .stream().filter(ProjectileCopies::isCopy).count(), "volley copy loosed");
        CustomHook shuriken = hook("shuriken");
        // A star actor hitting the first zombie takes 8 down to 6, one ricochet by the message. An
        // actor that is not a star leaves 8 unchanged.
        assertEquals(6F, shuriken.modifyDamage(new CustomContext(null, owner, star, first), 8F), 1e-6, "one ricochet");
        assertEquals(8F, shuriken.modifyDamage(new CustomContext(null, owner, first, first), 8F));
    }

    @Test
    void voidWellAnchorsGrowsPullsPulsesAndEnds() {
        Player owner = Game.player(level, 0, 0, null);
        // A pitch of 90 throws straight down, so the well settles within hurt_radius of near and
        // within the pull radius of far.
        owner.setXRot(90);
        Zombie near = Game.zombie(level, 1, 0), far = Game.zombie(level, 0, 4);
        ShurikenEntity well = launch(owner, null, "void_well", "{\"grow_to\":3,\"grow_ticks\":10,\"duration_ticks\":30,"
                + "\"radius\":5,\"pull\":0.2,\"damage_spec\":5,\"hurt_radius\":2}");
        // After 12 ticks the well has finished its 10-tick growth to size 3. Far, which started at
        // z 4 inside the 5-block radius, has been dragged below 3.5, and near has taken exactly
        // one 5-damage pulse, from 20 to 15.
        run(12);
        assertTrue(well.anchored());
        assertEquals(3F, well.size(), 1e-6);
        assertTrue(far.getZ() < 3.5, "dragged toward the well");
        assertEquals(15F, near.getHealth(), 1e-6, "one pulse a revolution");
        // The 37 ticks in total pass the 30-tick duration, so the well is gone.
        run(25);
        assertTrue(well.isRemoved());
    }

    @Test
    void orbitCirclesScorchesThenLaunchesAlongTheLook() {
        Player owner = Game.player(level, 0, 0, null);
        Zombie foe = Game.zombie(level, 0, -2);
        ShurikenEntity star = launch(owner, null, "orbit", "{\"orbit_ticks\":20,\"radius\":2,\"scorch_every_ticks\":1,"
                + "\"scorch_radius\":1,\"damage_spec\":3,\"ignite_seconds\":2}");
        run(10);
        assertTrue(star.orbiting());
        // Mid-orbit the star is 2 blocks from the owner's vertical axis at height 1. The foe at z
        // -2 has not been touched yet.
        assertEquals(2, Math.hypot(star.getX(), star.getZ()), 1e-3);
        assertEquals(1, star.getY(), 1e-6);
        assertEquals(20F, foe.getHealth());
        run(12);
        // By tick 22 the orbit has passed the foe, hurting and igniting it. The star has then left
        // orbit and moves along +z, the owner's unrotated look, faster than 1.5 a tick.
        assertTrue(foe.getHealth() < 20F && foe.isOnFire(), "scorched in passing");
        assertFalse(star.orbiting());
        assertTrue(star.getDeltaMovement().z > 1.5, "launched along the owner's look");
    }

    @Test
    void solarBrandLatchesBrandsPulsesThenEnds() {
        Player owner = Game.player(level, 0, 0, null);
        Zombie foe = Game.zombie(level, 0, 3);
        ShurikenEntity star = launch(owner, foe, "solar_brand", "{\"duration_ticks\":20,\"pulse_every_ticks\":5,\"damage_spec\":2}");
        // After 8 ticks the star has latched onto the foe, and the owner's SolarBrands entry
        // points at it. The star hovers 0.6 above the foe's head.
        run(8);
        assertSame(foe, star.latchedTarget());
        assertSame(foe, SolarBrands.of(owner).target());
        assertEquals(foe.getY() + foe.getBbHeight() + 0.6, star.getY(), 1e-6);
        // 21 ticks pass the 20-tick duration. The brand is cleared together with the star, and 20
        // - 14 = 6 is three pulses of 2.
        run(13);
        assertTrue(star.isRemoved());
        assertNull(SolarBrands.of(owner), "cleared with the star, before it would lapse");
        assertEquals(14F, foe.getHealth(), 1e-6, "pulses at ages 5, 10, 15");
    }

    @Test
    void burstStrikesFoesAroundOnHitAndLanding() {
        Player owner = Game.player(level, 0, 0, null);
        Zombie struck = Game.zombie(level, 0, 5), near = Game.zombie(level, 1.5, 5), far = Game.zombie(level, 0, -12);
        // With hits_target false, the struck zombie keeps its health but still catches fire. Near,
        // 1.5 blocks away inside radius 3, takes 4 damage.
        launch(owner, struck, "burst", "{\"radius\":3,\"damage_spec\":4,\"hits_target\":false,\"ignite_seconds\":2}");
        // With on_hit false, hitting far deals no burst damage. The landing burst is then checked
        // by calling onLand directly at far's position.
        ShurikenEntity star = launch(owner, far, "burst", "{\"damage_spec\":4,\"on_hit\":false}");
        run(3);
        assertEquals(20F, struck.getHealth());
        assertTrue(struck.isOnFire() && near.isOnFire());
        assertEquals(16F, near.getHealth());
        run(6);
        assertTrue(star.isRemoved(), "struck far");
        assertEquals(20F, far.getHealth());
        CustomHook burst = hook("burst");
        star.setPos(far.position());
        // on_land false suppresses the landing burst, while the default options deal 4, taking far
        // from 20 to 16.
        burst.onLand(new CustomContext(json("{\"damage_spec\":4,\"on_land\":false}"), owner, star, null), star);
        assertEquals(20F, far.getHealth());
        burst.onLand(new CustomContext(json("{\"damage_spec\":4}"), owner, star, null), star);
        assertEquals(16F, far.getHealth());
    }

    @Test
    void returningStarIsCaughtByItsOwnerOrDropsAtItsThrowPoint() {
        Player owner = Game.player(level, 0, 0, Game.item("shuriken"));
        // Past range 4 the star turns back toward the owner at speed 1 and is caught within 16
        // ticks.
        ShurikenEntity star = launch(owner, null, "returning", "{\"range\":4,\"return_speed\":1}");
        run(6);
        assertTrue(ReturningHook.returning(star));
        assertTrue(star.getDeltaMovement().z < 0, "turned for home");
        run(10);
        assertTrue(star.isRemoved(), "caught");

        Player thrower = Game.player(level, 20, 0, null);
        thrower.setXRot(20);
        // return_to origin sends the blade back to where it was thrown. Moving the thrower 10
        // blocks away shows it does not follow him: it ends dropped, not removed, within 2 blocks
        // of the throw point.
        ShurikenEntity blade = launch(thrower, null, "returning", "{\"return_to\":\"origin\",\"range\":50}");
        Vec3 from = blade.position();
        thrower.teleportTo(30, 0, 0);
        run(30);
        assertTrue(blade.dropped() && !blade.isRemoved());
        assertTrue(Math.hypot(blade.getX() - from.x, blade.getZ() - from.z) < 2, "dropped at the throw point");
    }

    @Test
    void summonQuickenCutsSummonCooldownsOnPlainHitsOnly() {
        Player owner = Game.player(level, 0, 0, null);
        Zombie foe = Game.zombie(level, 0, 3), other = Game.zombie(level, 3, 0);
        BeholderEyeEntity eye = ContentEntities.BEHOLDER_EYE.get().create(level);
        eye.configure(owner, null, 4F, 0);
        level.addFreshEntity(eye);
        AbilityCaster caster = eye.caster();
        // caster.begin leaves cooldownLeft(0) at 100, the value the quicken ratio acts on.
        caster.begin("x", 1, 100, 0, eye.position());
        ShurikenEntity sure = launch(owner, foe, "summon_quicken", "{\"chance\":1,\"ratio\":0.5}");
        // A hook's own strike must not quicken, and neither does the chance-0 star, so the
        // cooldown stays at 100.
        assertTrue(ProjectileStrikes.strikeOne(sure, owner, DamageSpec.ofFlat(1F), other));
        launch(owner, other, "summon_quicken", "{\"chance\":0,\"ratio\":0.5}");
        assertEquals(100, caster.cooldownLeft(0), "not by a hook's strike");
        // The sure star (chance 1, ratio 0.5) then hits its foe and halves 100 to 50, once.
        run(3);
        assertTrue(sure.isRemoved());
        assertEquals(50, caster.cooldownLeft(0), "halved once, by the sure hit");
    }

    @Test
    void shadowStepPutsTheOwnerJustBehindTheStar() {
        Player owner = Game.player(level, 0, 0, null);
        Zombie foe = Game.zombie(level, 0, 5);
        ShurikenEntity star = launch(owner, foe, "shadow_step", "{}");
        // A hook's own strike must not move the owner.
        assertTrue(ProjectileStrikes.strikeOne(star, owner, DamageSpec.ofFlat(1F), Game.zombie(level, 9, 9)));
        assertEquals(0, owner.position().length(), 1e-9, "no step from a hook's strike");
        run(4);
        assertTrue(star.isRemoved());
        // After the real hit, the owner stands 0.6 from the star on the side it came from, so past
        // z 2 toward the foe.
        assertEquals(0.6, owner.position().distanceTo(star.position()), 0.01);
        assertTrue(owner.getZ() > 2, "stepped toward the foe");
        CustomHook step = hook("shadow_step");
        star.setPos(9, 0, 9);
        star.setDeltaMovement(Vec3.ZERO);
        // With the star at rest at (9,0,9), onLand is expected to put the owner exactly on it.
        step.onLand(new CustomContext(null, owner, star, null), star);
        assertEquals(0, owner.position().distanceTo(new Vec3(9, 0, 9)), 1e-9);
    }

    @Test
    void backstabAddsItsBonusAgainstAirborneTargetsOrFromBehind() {
        Zombie foe = Game.zombie(level, 0, 0);
        Player owner = Game.player(level, 0, 3, null);
        level.tick();
        CustomHook backstab = hook("backstab");
        CustomContext ctx = new CustomContext(null, owner, null, foe);
        // At z 3 the owner is in front of the grounded foe, so no bonus applies. From z -3 the
        // default 25% turns 8 into 10, and bonus 0.5 turns it into 12.
        assertEquals(8F, backstab.modifyDamage(ctx, 8F), "in front, grounded");
        owner.teleportTo(0, 0, -3);
        assertEquals(10F, backstab.modifyDamage(ctx, 8F), 1e-6, "from behind");
        assertEquals(12F, backstab.modifyDamage(new CustomContext(json("{\"bonus\":0.5}"), owner, null, foe), 8F), 1e-6);
        owner.teleportTo(0, 0, 3);
        foe.setOnGround(false);
        // Back in front, an airborne foe still gets the 25% bonus.
        assertEquals(10F, backstab.modifyDamage(ctx, 8F), 1e-6, "airborne");
        // With no owner the damage stays at its base.
        assertEquals(8F, backstab.modifyDamage(new CustomContext(null, null, null, foe), 8F));
    }

    @Test
    void tooltipsTellWhatEachHookDoes() {
        // pierce 1 selects the pierce_one line and rehit true selects bounces_rehit. Empty options
        // give no lines at all.
        assertEquals("shuriken.pierce_one|1;shuriken.bounces_rehit|2", tip("shuriken", "{\"pierce\":1,\"bounces\":2,\"rehit\":true}"));
        assertEquals("shuriken.pierce|3;shuriken.bounces|1", tip("shuriken", "{\"pierce\":3,\"bounces\":1}"));
        assertEquals("", tip("shuriken", "{}"));
        // With defaults, void_well shows 3|2 and 5|4, and it has no pulse line without a
        // damage_spec.
        assertEquals("void_well.anchor|3|2;void_well.pull|5|4", tip("void_well", "{}"));
        assertEquals("void_well.anchor|2|1;void_well.pull|6|3;void_well.pulse|4|1.5", tip("void_well",
                "{\"grow_to\":2,\"grow_ticks\":20,\"radius\":6,\"duration_ticks\":60,\"damage_spec\":4}"));
        assertEquals("orbit|3;orbit.scorch|2|3;orbit.launch", tip("orbit", "{\"damage_spec\":2}"));
        // Without a damage_spec, orbit has no scorch line, and 20 orbit ticks show as 1.
        assertEquals("orbit|1;orbit.launch", tip("orbit", "{\"orbit_ticks\":20}"));
        assertEquals("solar_brand|10;solar_brand.pulse|1|0.5;solar_brand.homing|2",
                tip("solar_brand", "{\"damage_spec\":1,\"bonus_damage_spec\":2}"));
        assertEquals("solar_brand|1", tip("solar_brand", "{\"duration_ticks\":20}"));
        assertEquals("burst.hit|2.5|3;burst.ignite|2", tip("burst", "{\"on_land\":false,\"damage_spec\":3,\"ignite_seconds\":2}"));
        // With on_hit false and no damage_spec, the land line carries an empty second argument.
        assertEquals("burst.land|4|", tip("burst", "{\"on_hit\":false,\"radius\":4}"));
        assertEquals("burst|2.5|1.5", tip("burst", "{\"damage_spec\":1.5}"));
        assertEquals("returning|10", tip("returning", "{}"));
        assertEquals("returning|8;returning.origin|2", tip("returning", "{\"range\":8,\"return_to\":\"origin\"}"));
        assertEquals("summon_quicken|50|10", tip("summon_quicken", "{}"));
        assertEquals("shadow_step", tip("shadow_step", "{}"));
        assertEquals("backstab|25", tip("backstab", "{}"));
        // Checks the rendered English text itself, not only the translation key.
        assertEquals("+25% damage to airborne foes or from behind", hook("backstab").tooltip(json("{}")).get(0).getString());
    }
}
