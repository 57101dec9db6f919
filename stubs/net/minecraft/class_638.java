// Stand-in for Minecraft's ClientWorld.
package net.minecraft;

public record class_638(class_5321<class_638> method_27983, long method_8532, long method_8510, float rain, float thunder, class_5294 method_28103) {
    /**
     * Ignores tickDelta; World interpolates between ticks.
     */
    public float method_8478(float tickDelta) {
        return thunder;
    }

    public float method_8430(float tickDelta) {
        return rain;
    }
}
