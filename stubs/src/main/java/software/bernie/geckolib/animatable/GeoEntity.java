// Stand-in for GeckoLib's GeoEntity: an animatable entity (its instance is keyed by the entity id).
package software.bernie.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable {
}
