package com.mojang.blaze3d.vertex;

/**
 * Stand-in for the game renderer's matrix stack; the hook renderer stand-in draws in world
 * coordinates, so it holds nothing.
 */
public class PoseStack {
}
