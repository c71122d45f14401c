/*
 * Renders every content entity type through the providers the client entrypoint registered, into a
 * recording buffer source, and inspects the captured vertices. P is filled once per class after
 * Game.load. spawn and the two draw overloads form the shared path: spawn into the test's level,
 * build a renderer from the provider with a fresh context, render at a partial tick, and require a
 * balanced pose stack. The tests cover that each type draws, the eye's beam geometry and scale,
 * the eye model's resources and animation, the shuriken's near-camera hiding, and fading summons.
 */
package net.jalvoto.combat_styles_content.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntSupplier;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import dev.architectury.registry.client.level.entity.EntityRendererRegistry;
import net.jalvoto.combat_styles_content.Game;
import net.jalvoto.combat_styles_content.entity.*;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class RendererTest {
    static final Map<EntityType<?>, EntityRendererProvider<?>> P = new HashMap<>();
    static { Game.load(); EntityRendererRegistry.providers().forEach((k, v) -> P.put(k.get(), v)); }
    final EntityRendererProvider.Context ctx = new EntityRendererProvider.Context();
    final ServerLevel level = Game.level();

    <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T e = type.create(level);
        e.setPos(x, y, z);
        level.addFreshEntity(e);
        return e;
    }

    @SuppressWarnings("unchecked")
    <T extends Entity> RecordingBufferSource draw(EntityRenderer<T> r, T e, float pt) {
        PoseStack poses = new PoseStack();
        RecordingBufferSource out = new RecordingBufferSource();
        // 0xF000F0 is the full-bright packed light value, and the yaw passed is the entity's own.
        r.render(e, e.getYRot(), pt, poses, out, 0xF000F0);
        // Every push the renderer makes must be popped, or clear() fails and the message names the
        // renderer class.
        assertTrue(poses.clear(), "pose stack unbalanced by " + r.getClass().getSimpleName());
        return out;
    }

    @SuppressWarnings("unchecked")
    <T extends Entity> RecordingBufferSource draw(T e, float pt) {
        // Builds a fresh renderer from the provider for the entity's type on each call, so state a
        // renderer keeps does not carry between draws. The cast is unchecked because P holds
        // wildcard providers.
        return draw(((EntityRendererProvider<T>) P.get(e.getType())).create(ctx), e, pt);
    }

    @Test
    void eachRendererDrawsALiveEntityOfItsType() {
        // The camera follows a player far away at (50, 50), because a fresh shuriken draws nothing
        // next to the camera.
        ctx.getEntityRenderDispatcher().camera.follow(Game.player(level, 50, 50, null));
        P.keySet().forEach(type -> {
            Entity e = spawn((EntityType<Entity>) type, 0, 1, 0);
            // One level tick runs before drawing, so each entity has ticked once.
            level.tick();
            assertTrue(draw(e, 0.5f).vertexCount() > 0, "nothing drawn for " + EntityType.getKey(type));
        });
    }

    static List<BufferBuilder.Vertex> beam(RecordingBufferSource out) {
        // Collects vertices from every buffer whose texture path is textures/misc/beam.png, across
        // all render types.
        return out.buffers().entrySet().stream().filter(en -> en.getKey().texture().getPath().equals("textures/misc/beam.png"))
                .flatMap(en -> en.getValue().vertices().stream()).toList();
    }

    static float width(RecordingBufferSource out) {
        // Width is the largest absolute x among vertices drawn with a texture whose path contains
        // beholder_eye, or 0 if there are none; vertices are relative to the entity.
        return (float) out.buffers().entrySet().stream().filter(en -> en.getKey().texture().getPath().contains("beholder_eye"))
                .flatMap(en -> en.getValue().vertices().stream()).mapToDouble(v -> Math.abs(v.x)).max().orElse(0);
    }

    @Test
    void eyeDrawsItsBeamFromItsMuzzleToTheBeamEndAndGreatEyesLarger() {
        BeholderEyeEntity eye = spawn(ContentEntities.BEHOLDER_EYE.get(), 100, 2, 100);
        // Without a beam end set, the eye draws no beam vertices.
        RecordingBufferSource plain = draw(eye, 0f);
        assertTrue(beam(plain).isEmpty());
        // The end lies 6 blocks along x at the eye's height, so relative to the eye it sits near
        // (6, 0, 0), which the checks below expect.
        eye.setBeamEnd(new Vec3(106, 2, 100));
        // twice: the second frame uses the root bone the first one found
        BeholderEyeRenderer shared = new BeholderEyeRenderer(ctx);
        for (int frame = 0; frame < 2; frame++) {
            List<BufferBuilder.Vertex> beam = beam(draw(shared, eye, 0f));
            assertFalse(beam.isEmpty());
            assertTrue(beam.stream().anyMatch(v -> Math.hypot(v.x - 6, v.z) < 0.5 && Math.abs(v.y) < 0.5), "beam misses its end");
            // The first beam vertex lies within 1.2 blocks of the eye horizontally, and the whole
            // beam stays in a box from x = −1.2 to 6.5.
            assertTrue(Math.hypot(beam.get(0).x, beam.get(0).z) < 1.2 && beam.stream().allMatch(v -> v.x > -1.2 && v.x < 6.5
                    && Math.abs(v.z) < 1.2 && Math.abs(v.y) < 1.5), "beam starts off the eye");
        }
        float small = width(draw(shared, eye, 0f));
        BeholderEyeEntity greatEye = spawn(ContentEntities.GREAT_EYE.get(), 0, 2, 0);
        float great = width(draw(shared, greatEye, 0f));
        // With the same shared renderer, the great eye must draw about 1.9 times as wide as the
        // plain one, the ratio 1.14 / 0.6.
        assertEquals(1.14 / 0.6, great / small, 0.01);
        greatEye.setBeamEnd(new Vec3(6, 2, 0));
        for (BeholderEyeEntity e : List.of(eye, greatEye)) {
            List<BufferBuilder.Vertex> b = beam(draw(shared, e, 0f));
            // The midpoint of the first two beam vertices, moved to world space by the entity's
            // position, must match muzzle() to within 1e-4 for both eye sizes.
            assertEquals(0, e.muzzle().distanceTo(e.position().add((b.get(0).x + b.get(1).x) / 2, (b.get(0).y + b.get(1).y) / 2,
                    (b.get(0).z + b.get(1).z) / 2)), 1e-4, "beam starts off the muzzle of " + e.getType());
        }
    }

    @Test
    void eyeModelNamesShippedResourcesAndItsControllerPlays() {
        BeholderEyeEntity eye = spawn(ContentEntities.BEHOLDER_EYE.get(), 0, 2, 0);
        BeholderEyeModel model = new BeholderEyeModel();
        // Each model, texture and animation id must resolve to a classpath file under
        // assets/namespace/path.
        for (var id : List.of(model.getModelResource(eye), model.getTextureResource(eye), model.getAnimationResource(eye)))
            assertNotNull(getClass().getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath()), id.toString());
        assertTrue(model.getBakedModel(model.getModelResource(eye)).getBone("bone").isPresent());
        // Drawing once sets up the eye's animation manager, so the controllers are read only after
        // it.
        draw(eye, 0f);
        var controllers = eye.getAnimatableInstanceCache().getManagerForId(eye.getId()).getAnimationControllers().values();
        assertFalse(controllers.isEmpty());
        controllers.forEach(c -> assertNotNull(c.getCurrentRawAnimation(), "controller plays nothing the animation file has"));
    }

    @Test
    void freshShurikenHidesNextToTheCameraOnly() {
        ShurikenEntity s = spawn(ContentEntities.SHURIKEN.get(), 0, 1, 0);
        // A player one block away has the fresh shuriken hidden; at ten blocks it draws.
        ctx.getEntityRenderDispatcher().camera.follow(Game.player(level, 1, 0, null));
        assertEquals(0, draw(s, 0f).vertexCount());
        ctx.getEntityRenderDispatcher().camera.follow(Game.player(level, 10, 0, null));
        assertTrue(draw(s, 0f).vertexCount() > 0);
    }

    void fadesOut(Entity e, Runnable begin, IntSupplier fade) {
        begin.run();
        // Ticks at most 20 times until fadeTicks drops to 1, so a fade that never progresses fails
        // the assertion instead of looping forever.
        for (int i = 0; i < 20 && fade.getAsInt() > 1; i++) level.tick();
        assertEquals(1, fade.getAsInt());
        RecordingBufferSource nearlyGone = draw(e, 0.5f);
        assertTrue(nearlyGone.vertexCount() > 0);
        // Alpha runs to 255, so every vertex must be below a quarter opacity.
        assertTrue(nearlyGone.buffers().values().stream().flatMap(b -> b.vertices().stream()).allMatch(v -> v.alpha() < 64),
                "fading " + EntityType.getKey(e.getType()) + " stays opaque");
    }

    @Test
    void fadingSummonsTurnTranslucentAndFullyFadedOnesDrawNothing() {
        WraithEntity w = spawn(ContentEntities.WRAITH.get(), 0, 1, 0);
        fadesOut(w, w::beginFade, w::fadeTicks);
        // Once the fade ends, a draw at a full partial tick yields no vertices for the wraith and
        // the skull. The eye is faded through dismiss, and only its translucent stage is checked.
        assertEquals(0, draw(w, 1f).vertexCount());
        KamikazeSkullEntity k = spawn(ContentEntities.KAMIKAZE_SKULL.get(), 0, 1, 0);
        fadesOut(k, k::beginFade, k::fadeTicks);
        assertEquals(0, draw(k, 1f).vertexCount());
        BeholderEyeEntity eye = spawn(ContentEntities.BEHOLDER_EYE.get(), 0, 2, 0);
        fadesOut(eye, eye::dismiss, eye::fadeTicks);
    }
}
