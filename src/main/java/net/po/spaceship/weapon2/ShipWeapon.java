package net.po.spaceship.weapon2;

public class ShipWeapon extends net.po.spaceship.weapon.Weapon {
    protected ShipWeapon(int tex) {
        super(tex);
    }

    // Cost grows with the pooled ammo and, when a sprite is attached, with its size.
    @Override
    public float getCost() {
        // Example: baseCost 3, size 160, count 10, frameScale 1 gives 12. Without a sprite it
        // gives 8.
        return settings != null ? (baseCost + settings.frameIndex / 80f + saveData.selectedShip * 0.7f) * frameScale : (baseCost + saveData.selectedShip * 0.5f) * frameScale;
    }
}
