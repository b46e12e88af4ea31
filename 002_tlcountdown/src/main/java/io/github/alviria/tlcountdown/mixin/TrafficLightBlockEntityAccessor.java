/*
 * Exposes the traffic light block entity's ticker field through a getter, reached by casting the
 * entity to this interface.
 */
package io.github.alviria.tlcountdown.mixin;

import de.mrjulsen.trafficcraft.block.entity.TrafficLightBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TrafficLightBlockEntity.class)
public interface TrafficLightBlockEntityAccessor {
    /**
     * remap is off because the field belongs to the traffic light mod, not to Minecraft.
     */
    @Accessor(value = "ticker", remap = false)
    int tlcountdown$getTicker();
}
