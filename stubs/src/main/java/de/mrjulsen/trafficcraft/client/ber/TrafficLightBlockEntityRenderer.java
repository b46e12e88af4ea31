package de.mrjulsen.trafficcraft.client.ber;

import de.mrjulsen.mcdragonlib.client.ber.BERGraphics;
import de.mrjulsen.trafficcraft.block.entity.TrafficLightBlockEntity;

/** Stand-in for TrafficCraft's traffic light renderer, whose renderBlock the mod's mixin injects into; it draws nothing itself. */
public class TrafficLightBlockEntityRenderer {
    public void renderBlock(BERGraphics<TrafficLightBlockEntity> graphics, float partialTick) {}
}
