// Stand-in for Minecraft's BlockHitResult: a ray or body meeting a block face.
package net.minecraft.world.phys;

import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final boolean miss;

    /**
     * Takes no block position, unlike Minecraft's BlockHitResult, which also stores the BlockPos
     * that was hit.
     */
    public BlockHitResult(Vec3 location, Direction direction) {
        this(false, location, direction);
    }

    private BlockHitResult(boolean miss, Vec3 location, Direction direction) {
        super(location);
        this.miss = miss;
        this.direction = direction;
    }

    public static BlockHitResult miss(Vec3 location, Direction direction) {
        return new BlockHitResult(true, location, direction);
    }

    public Direction getDirection() { return direction; }

    @Override
    public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
