package de.mrjulsen.mcdragonlib.client.ber;

import net.minecraft.class_4587;
import net.minecraft.class_4597;

/** Stand-in for DragonLib's block entity render context: what one frame of a block entity is drawn with. */
public record BERGraphics<T>(T blockEntity, class_4587 poseStack, class_4597 multiBufferSource, int packedLight) {}
