// Stand-in for GeckoLib's AnimationController: asks its handler each frame which animation to play.
package software.bernie.geckolib.animation;

import java.util.Set;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    private final int transitionLength;
    private final AnimationStateHandler<T> handler;
    private RawAnimation current;
    private RawAnimation requested;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public void setAnimation(RawAnimation animation) {
        requested = animation;
    }

    /** The animation playing, or null when stopped (handler said STOP, or an animation was missing). */
    public RawAnimation getCurrentRawAnimation() {
        return current;
    }

    /**
     * Stand-in only (the renderer's per-frame step): runs the handler; plays what it set when every stage
     * names an animation in {@code known}, else stops.
     */
    public PlayState process(AnimationState<T> state, Set<String> known) {
        requested = null;
        PlayState result = handler.handle(state.withController(this));
        RawAnimation next = result == PlayState.CONTINUE ? requested : null;
        if (next != null && !next.getAnimationStages().stream().allMatch(s -> known.contains(s.animationName()))) {
            next = null;
        }
        current = next;
        return next == null ? PlayState.STOP : PlayState.CONTINUE;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
