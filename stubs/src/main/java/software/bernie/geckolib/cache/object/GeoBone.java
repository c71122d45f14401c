// Stand-in for GeckoLib's GeoBone: a named, pivoted bone with boxes and children; remembers where it was drawn.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Matrix4f;
import org.joml.Vector3d;

public class GeoBone {
    private final String name;
    /**
     * Pivot and rotation are fixed at construction here; in GeckoLib they have setters, and
     * animations rewrite them each frame.
     */
    private final float pivotX, pivotY, pivotZ;
    private final float rotX, rotY, rotZ;
    private final List<GeoBone> children = new ArrayList<>();
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private final Matrix4f worldSpaceMatrix = new Matrix4f();

    /** Pivot in pixels; rotation in radians. */
    public GeoBone(String name, float pivotX, float pivotY, float pivotZ,
                   float rotX, float rotY, float rotZ) {
        this.name = name;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
        this.rotX = rotX;
        this.rotY = rotY;
        this.rotZ = rotZ;
    }

    public String getName() {
        return name;
    }

    public List<GeoBone> getChildBones() {
        return children;
    }

    public List<ModelPart.Cube> getCubes() {
        return cubes;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotZ() {
        return pivotZ;
    }

    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public void setWorldSpaceMatrix(Matrix4f matrix) {
        worldSpaceMatrix.set(matrix);
    }

    /** The bone's pivot in world coordinates, as of its last draw. */
    public Vector3d getWorldPosition() {
        return new Vector3d(worldSpaceMatrix.m30(), worldSpaceMatrix.m31(), worldSpaceMatrix.m32());
    }
}
